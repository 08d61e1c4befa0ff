/*
 * Runs SketchpadApplet inside a desktop JFrame, with this class acting as both the applet's stub
 * and its context. main collects the parameters in one of two ways: from a single "-construction"
 * argument, or by scanning an HTML page's first applet tag attributes and every param tag. It then
 * builds the host on the Swing thread and sets the stub before init() and start(), so getParameter
 * and getDocumentBase already answer during init. Parameter names are stored lower-cased and
 * looked up lower-cased, which makes lookups case-insensitive.
 */
package rus.sketchpad.gui;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import rus.sketchpad.helpers.WebBrowser;

/**
 * A stand-in for a browser's applet host (no applet host is served here): a frame holding
 * {@link SketchpadApplet} with an AppletStub that gives the document base and the parameters, then
 * init() and start(); as its AppletContext it opens documents in the system's browser ({@link WebBrowser}).
 * The parameters are those of an exported page's &lt;applet&gt;/&lt;param&gt; tags, or a construction given
 * on the command line.
 * <pre>
 * SketchpadAppletHost PAGE.html
 * SketchpadAppletHost -construction FILE
 * </pre>
 */
public class SketchpadAppletHost implements AppletStub, AppletContext
{
  /**
   * Matches only the opening applet tag; its attributes, such as width and height, go into the
   * same map as the param tags.
   */
  private static final Pattern APPLET_TAG = Pattern.compile("<applet\\b[^>]*>", Pattern.CASE_INSENSITIVE);
  private static final Pattern PARAM_TAG = Pattern.compile("<param\\b[^>]*>", Pattern.CASE_INSENSITIVE);
  /**
   * Only double-quoted values are recognised; an attribute with an unquoted or single-quoted value
   * is skipped without notice.
   */
  private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

  private final URL documentBase;
  private final Map parameters;
  private final Applet applet;

  public SketchpadAppletHost(URL documentBase, Map parameters, Applet applet)
  {
    this.documentBase = documentBase;
    this.parameters = parameters;
    this.applet = applet;
  }

  public static void main(String[] args) throws Exception
  {
    if (args.length == 0)
    {
      System.out.println("usage: SketchpadAppletHost PAGE.html | -construction FILE");
      return;
    }
    final Map parameters = new HashMap();
    final URL base;
    // The construction form needs a file name after the flag; a lone "-construction" has length 1
    // and is read as a page path in the else branch.
    if ("-construction".equals(args[0]) && args.length > 1)
    {
      // The current directory becomes the document base, so relative names resolve against it.
      base = new File(".").getAbsoluteFile().toURI().toURL();
      parameters.put("construction", args[1]);
    }
    else
    {
      File page = new File(args[0]);
      // The page's own URL is the document base and also the code base, so relative references
      // resolve next to the page.
      base = page.getAbsoluteFile().toURI().toURL();
      String html = new String(Files.readAllBytes(page.toPath()), "UTF-8");
      Matcher applet = APPLET_TAG.matcher(html);
      // Applet attributes are added before the params, so a param whose lower-cased name equals an
      // attribute name overrides that attribute.
      if (applet.find())
      {
        parameters.putAll(attributes(applet.group()));
      }
      for (Matcher param = PARAM_TAG.matcher(html); param.find();)
      {
        Map attributes = attributes(param.group());
        // Each param tag needs a name attribute for toLowerCase to work; a later tag with the same
        // name replaces an earlier one.
        parameters.put(((String) attributes.get("name")).toLowerCase(), attributes.get("value"));
      }
    }

    // invokeAndWait builds and shows the UI on the event dispatch thread, and main returns only
    // after init() and start() have run.
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        try
        {
          SketchpadApplet applet = new SketchpadApplet();
          // The stub must be in place before init(), because the applet's getParameter and
          // getDocumentBase go through it.
          applet.setStub(new SketchpadAppletHost(base, parameters, applet));
          JFrame frame = new JFrame("Sketchpad applet");
          frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
          frame.getContentPane().add(applet);
          // Width and height come from the applet tag when present and default to 800 by 600
          // otherwise, which covers every -construction run; a non-numeric value throws
          // NumberFormatException.
          frame.setSize(size(parameters.get("width"), 800), size(parameters.get("height"), 600));
          frame.setVisible(true);
          applet.init();
          applet.start();
          // Lays out the components that init() added to the already visible frame.
          frame.validate();
        }
        catch (Exception e)
        {
          throw new RuntimeException(e);
        }
      }
    });
  }

  /**
   * Collects each name="value" pair of one tag, with the name lower-cased and the value as
   * written; a repeated name keeps its last value.
   */
  private static Map attributes(String tag)
  {
    Map result = new HashMap();
    for (Matcher m = ATTRIBUTE.matcher(tag); m.find();)
    {
      result.put(m.group(1).toLowerCase(), m.group(2));
    }
    return result;
  }

  private static int size(Object value, int def)
  {
    return value == null ? def : Integer.parseInt((String) value);
  }

  public boolean isActive()
  {
    return true;
  }

  public URL getDocumentBase()
  {
    return documentBase;
  }

  /**
   * The code base is the document base, so resources are resolved against the page location or the
   * current directory.
   */
  public URL getCodeBase()
  {
    return documentBase;
  }

  public String getParameter(String name)
  {
    return (String) parameters.get(name.toLowerCase());
  }

  public AppletContext getAppletContext()
  {
    return this;
  }

  public void appletResize(int width, int height)
  {
  }

  public void showDocument(URL url)
  {
    showDocument(url, "_self");
  }

  /**
   * The target is ignored: every document opens in the system browser, and a failed launch
   * surfaces as a RuntimeException.
   */
  public void showDocument(URL url, String target)
  {
    try
    {
      WebBrowser.launchBrowser(url.toExternalForm());
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * The name is ignored; the one hosted applet is returned for any name.
   */
  public Applet getApplet(String name)
  {
    return applet;
  }

  public Enumeration<Applet> getApplets()
  {
    return Collections.enumeration(Collections.singletonList(applet));
  }

  /**
   * The context loads no audio clips or images; these return null, and the stream methods below
   * store nothing.
   */
  public AudioClip getAudioClip(URL url)
  {
    return null;
  }

  public Image getImage(URL url)
  {
    return null;
  }

  public void showStatus(String status)
  {
  }

  public void setStream(String key, InputStream stream)
  {
  }

  public InputStream getStream(String key)
  {
    return null;
  }

  public Iterator<String> getStreamKeys()
  {
    return Collections.emptyIterator();
  }
}
