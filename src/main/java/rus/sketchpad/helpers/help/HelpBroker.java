/*
 * Maps help identifiers to URLs and opens them through the application's IApplicationGlobal. Each
 * constructor reads a mapping XML document (as a URL, a parsed Document or a root Element) and
 * passes it on to configure. configure resolves each map element's location against the base URL
 * and stores it under its help-id. create builds the base URL from the global settings and loads
 * the mapping from a classpath resource. A separate static slot holds a default instance, which
 * must be filled with setDefaultInstance before getDefaultInstance is called.
 */
package rus.sketchpad.helpers.help;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.storage.ILoadNode;

public class HelpBroker implements IHelpBroker {
    private static final Log log = LogFactory.getLog(HelpBroker.class);

    /**
     * Maps each help-id string to its resolved URL. Only configure fills it, so it is complete
     * once any constructor returns.
     */
    private final Map helpMap = new HashMap(50);
    private final URL baseUrl;
    private final IApplicationGlobal global;

    private static HelpBroker defaultInstance = null;

    public HelpBroker(URL baseUrl, IApplicationGlobal global, URL dataUrl) throws IOException, JDOMException {
        this(baseUrl, global, new SAXBuilder().build(dataUrl));
    }

    public HelpBroker(URL baseUrl, IApplicationGlobal global, Document doc) throws MalformedURLException {
        this(baseUrl, global, doc.getRootElement());
    }

    /**
     * baseUrl is assigned before configure runs because every location is resolved against it.
     */
    public HelpBroker(URL baseUrl, IApplicationGlobal global, Element root) throws MalformedURLException {
        this.baseUrl = baseUrl;
        this.global = global;
        configure(root);
    }

    private void configure(Element root) throws MalformedURLException {
        for (Iterator it = root.getChildren("map").iterator(); it.hasNext();) {
            Element elem = (Element) it.next();

            String helpId = elem.getAttributeValue("help-id");
            String location = elem.getAttributeValue("location");

            // A repeated help-id aborts construction with IllegalArgumentException instead of
            // overwriting the earlier entry.
            if (helpMap.containsKey(helpId)) {
                throw new IllegalArgumentException(
                        "Can't parse help file content, dublicate id: '" + helpId + "'");
            }
            // A relative location such as topics/a.html against base .../help/index.html becomes
            // .../help/topics/a.html; an absolute location ignores the base.
            URL helpUrl = new URL(baseUrl, location);
            helpMap.put(helpId, helpUrl);

            log.debug("mapped '" + helpId + "' -> '" + helpUrl + "'");
        }
    }

    /**
     * An unknown id throws from getHelpURL before openURL is reached; the boolean is whatever
     * openURL returns.
     */
    public boolean showHelp(String helpId) {
        return global.openURL(getHelpURL(helpId));
    }

    public URL getHelpURL(String helpId) {
        // A null id means the help start page, so the base URL is returned without a map lookup.
        if (helpId == null) return baseUrl;

        URL result = (URL) helpMap.get(helpId);
        if (result == null) {
            throw new IllegalArgumentException("Can't map help-id:'" + helpId + "'");
        }
        return result;
    }

    public static IHelpBroker create(IApplicationGlobal global) throws IOException, JDOMException {
        ILoadNode node = global.getGlobalSettings().getLoadNode().subNode("help");

        String urlStr = node.subNode("help-url").getString(null);
        log.info("helpURL:" + urlStr);
        URL baseUrl;
        // help-url in the settings takes precedence. Otherwise help-folder, defaulting to
        // ./help/index.html, becomes an absolute file URL, and any failure there falls back to a
        // fixed web URL.
        if (urlStr != null) {
            baseUrl = new URL(urlStr);
        } else {
            String defaultFolder = node.subNode("help-folder").getString("./help/index.html");
            try {
                baseUrl = new File(defaultFolder).getAbsoluteFile().toURL();
            } catch (Throwable th) {
                log.warn(th);
                baseUrl = new URL("http://docs.example/help/index.html");
            }
        }

        // The broker built here is not registered as the default instance.
        return new HelpBroker(baseUrl, global, HelpBroker.class.getResource("/resources/help-content.xml"));
    }

    public static HelpBroker getDefaultInstance() {
        if (defaultInstance == null) {
            throw new IllegalStateException("No one HelpBroker instance was created yet!");
        }
        return defaultInstance;
    }

    /**
     * Returns the previous default, or null if none was set; passing null clears the slot.
     */
    public static HelpBroker setDefaultInstance(HelpBroker instance) {
        HelpBroker old = defaultInstance;
        defaultInstance = instance;
        return old;
    }
}
