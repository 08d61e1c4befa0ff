/*
 * Runs the program as an applet. The constructor prepares the tag library and look and feel. init
 * attaches to the enclosing browser frame, runs the "applet" initializer, takes the application
 * and main panel beans, places the panel in the content pane and rebuilds menus from the command
 * manager. start then loads the construction named by the "construction" parameter and calls a
 * script on the host page. start relies on the application field that init sets.
 */
package rus.sketchpad.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.components.helpers.BorderLayoutEx;
import rus.sketchpad.gui.initializers.IProgramInitializer;
import rus.sketchpad.gui.initializers.InitializerFactory;
import rus.sketchpad.helpers.AutoResizer;
import rus.sketchpad.helpers.io.URLResource;
import rus.sketchpad.view.ViewHelpers;
import rus.sketchpad.view.ViewUtils;

public class SketchpadApplet extends JApplet
{
  private static final Log log = LogFactory.getLog(SketchpadApplet.class);

  // при успешном старте аплета пытаемся выполнить скрипт на странице с именем appletWasStarted,
  // а если оно не определено, игнорируем ошибку  
  public static final String APPLET_WAS_STARTED = "appletWasStarted()";

  /**
   * Set by init from the "application" bean; stays null if init fails before that point.
   */
  protected IApplicationGlobal application;

  private SketchpadMainPanel mainPanel;

  public SketchpadApplet() throws
      ClassNotFoundException, IllegalAccessException, InstantiationException, UnsupportedLookAndFeelException
  {
    GuiUtils.initTagLibrary();
    GuiUtils.setupLAF();
  }

  public void init()
  {
    try
    {
      // May be null if the applet has no Frame ancestor; the value is passed on as is.
      Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
      GuiUtils.setRootFrame(frame);

      IProgramInitializer programInitializer =
          InitializerFactory.getProgramInitializer("applet");
      programInitializer.doInitialize();
      application = (IApplicationGlobal) programInitializer.getBean("application");
      // The layout must be set and the panel added before rebuildGui, which works on this applet
      // and this panel.
      mainPanel = (SketchpadMainPanel) programInitializer.getBean("main-panel");
      getContentPane().setLayout(new BorderLayoutEx());
      getContentPane().add(mainPanel, BorderLayout.CENTER);
      ViewUtils.rebuildGui(application.getViewManager().getCommandManager(), this, mainPanel);
      AutoResizer.initialize(application);
    }
    catch (Exception e)
    {
      log.error("Error in initialize", e);
      ViewHelpers.showErrorDialog(SketchpadResources.formatMessage("error.applet-startup",
          GuiUtils.getRootCause(e)));
    }
  }

  public void start()
  {
    final String construction = this.getParameter("construction");
    // Without the parameter nothing is loaded and the host page is not notified.
    if (construction != null)
    {
      final URL base = this.getDocumentBase();
      try
      {
        // The parameter is resolved against the page's document base, so a relative name is looked
        // up next to the page.
        URLResource resource = new URLResource(base, construction);
        application.getWorkbook().load(resource);
      }
      catch (Exception e)
      {
        log.error("Error loading construction from '" + construction + "'", e);
        ViewHelpers.showErrorDialog(SketchpadResources.formatMessage("error.loading-construction",
            construction, GuiUtils.getRootCause(e)));
      }
      // Attempted even when loading failed above.
      try
      {
          application.executeHostCommand(APPLET_WAS_STARTED);
      }
      catch (Throwable e)
      {
        log.warn("Tried to inform host page -- failed:" + e.getMessage());
      }
    }
  }

  public void stop()
  {
  }

  /**
   * Each row is name, type and description; only the "construction" parameter is declared.
   */
  public String[][] getParameterInfo()
  {
    String[][] result =
    {
      {"construction", "url", "url of construction to show"},
    };
    return result;
  }
}
