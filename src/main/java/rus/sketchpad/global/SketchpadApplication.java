/*
 * Central application object wiring the shared services: workbook, view manager, action
 * dispatcher, settings, global factory, scripting context and help broker. The constructor hands
 * itself to the dispatcher, the workbook and the scripting context, and stores itself in a static
 * field read by getApplication. The applet flag decides whether URLs and mail go through the
 * applet context or a desktop browser launcher. Host commands are evaluated as JavaScript in the
 * page through JSObject, reached by reflection.
 */
package rus.sketchpad.global;

import java.applet.Applet;
import java.awt.Frame;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.JDOMException;

import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.helpers.WebBrowser;
import rus.sketchpad.helpers.help.HelpBroker;
import rus.sketchpad.helpers.help.IHelpBroker;
import rus.sketchpad.helpers.scripting.IScriptingContext;
import rus.sketchpad.storage.ApplicationSettings;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.Settings;
import rus.sketchpad.view.ViewHelpers;

public final class SketchpadApplication implements IApplicationGlobal {
	private static final Log log = LogFactory.getLog(SketchpadApplication.class);

	/**
	 * The arguments are address, sender, encoded subject and encoded body. Only subject and body
	 * are URL-encoded by sendMail.
	 */
	public static final MessageFormat MAILTO_URL_FORMAT =
		new MessageFormat("mailto:{0}?from={1}&subject={2}&body={3}");
	/**
	 * Charset that URLEncoder uses for the mail subject and body.
	 */
	public static final String MAIL_ENCODING = "Cp1251";

	private final IHelpBroker helpBroker;

	private final IWorkbook workbook;

	private final IViewManager viewManager;

	private final IActionDispatcher actionDispatcher;

	private final Settings globalSettings;

	private final ApplicationSettings applicationSettings;

	private final ConstructionDefaults constructionDefaults;

	private final ModeSettings modeSettings;

	private final IGlobalFactory globalFactory;

	private final IScriptingContext scriptingContext;

	/**
	 * Chooses the applet or desktop route in openURL and sendMail.
	 */
	private final boolean applet;

	/**
	 * Last constructed instance, assigned in the constructor; it stays null until one exists.
	 */
	private static SketchpadApplication application;

	public SketchpadApplication(
		IGlobalFactory globalFactory, IViewManager viewManager,
		IWorkbook workbook, IActionDispatcher actionDispatcher,
		Settings globalSettings, ModeSettings modeSettings,
		IScriptingContext scriptingContext, boolean applet)
		throws IOException, JDOMException {
		this.applet = applet;
		this.globalFactory = globalFactory;
		this.globalSettings = globalSettings;
        // Both derived settings objects are built over the same globalSettings.
        this.applicationSettings = new ApplicationSettings(this.globalSettings);
		this.constructionDefaults = new ConstructionDefaults(this.globalSettings);
		this.viewManager = viewManager;
		this.actionDispatcher = actionDispatcher;
        // The dispatcher gets this back reference before the constructor has finished.
        this.actionDispatcher.setApplication(this);
		this.scriptingContext = scriptingContext;
		// Registers this object as the scope of the scripting context under the name
		// "application".
		this.scriptingContext.setName("application");
		this.scriptingContext.setScopeObject(this);
		this.workbook = workbook;
		this.workbook.setApplication(this);
		this.modeSettings = modeSettings;

		// Assigned before HelpBroker.create runs, so getApplication already returns this instance
		// during that call.
		application = this;

		this.helpBroker = HelpBroker.create(this);
	}

	public IScriptingContext getGlobalContext() {
		return scriptingContext;
	}

    public ApplicationSettings getApplicationSettings() {
        return applicationSettings;
    }

	public ConstructionDefaults getConstructionDefaults() {
		return constructionDefaults;
	}

	public Frame getRootFrame() {
		return GuiUtils.getRootFrame();
	}

	public Settings getGlobalSettings() {
		return globalSettings;
	}

	public IActionDispatcher getActionDispatcher() {
		return actionDispatcher;
	}

	public IViewManager getViewManager() {
		return viewManager;
	}

	public IWorkbook getWorkbook() {
		return workbook;
	}

	public ModeSettings getModeSettings() {
		return modeSettings;
	}

	public IGlobalFactory getGlobalFactory() {
		return globalFactory;
	}

	/**
	 * Evaluates command as JavaScript in the page hosting the applet that contains the view
	 * canvas, and returns the result.
	 */
	public Object executeHostCommand(String command) {
		try {
			// Returns null when the canvas is not inside an applet, which leads to the exception
			// below.
			Applet application = (Applet) SwingUtilities.getAncestorOfClass(Applet.class, viewManager.getViewCanvas().getComponent());
			if (null != application) {
				// Loading JSObject by name lets this class compile and load without the browser
				// plugin classes. If the class is missing, its ClassNotFoundException is rethrown.
				Class JSObjectClass = Class.forName("netscape.javascript.JSObject");
				Method getWindowMethod = JSObjectClass.getMethod("getWindow", new Class[] {Applet.class});
				Method callMethod = JSObjectClass.getMethod("call", new Class[] {String.class, Object[].class});
				Method evalMethod = JSObjectClass.getMethod("eval", new Class[] {String.class});
				// getWindow is static, hence the null target; eval is then invoked on the returned
				// window object.
				Object window = getWindowMethod.invoke(null, new Object[] {application});
				log.info(command);
				Object value = evalMethod.invoke(window, new Object[] {
 command});
				log.info(" -> '" + value + "'");

				return value;
			}
			else throw new Exception("Can't find Applet ancestor");
		}
		catch (Throwable e) {
			// Every failure is rethrown unchanged, including checked reflection exceptions and the
			// missing-applet exception. Errors thrown inside eval arrive wrapped in
			// InvocationTargetException by Method.invoke.
			throw SketchpadApplication.<RuntimeException>sneakyThrow(e);
		}
	}

	/** Rethrows any throwable unchanged, without declaring it */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public boolean openURL(URL url) {
		// In an applet the URL opens in a new window through showDocument, and true is returned
		// once the call comes back.
		if (applet) {
			try {
				Applet application = (Applet) SwingUtilities.getAncestorOfClass(Applet.class, viewManager.getViewCanvas().getComponent());
				application.getAppletContext().showDocument(url, "_blank");
				return true;
			}
			catch (Throwable e) {
				// Errors are shown in a dialog with their root cause, and the method falls through
				// to return false.
				ViewHelpers.showErrorDialog(
					SketchpadResources.formatMessage("error.opening-url", url, GuiUtils.getRootCause(e)));
			}
		}
		else {
			try {
				// Outside an applet the result comes from the desktop browser launcher.
				return WebBrowser.launchBrowser(url.toExternalForm());
			}
			catch (Throwable e) {
			   ViewHelpers.showErrorDialog(
					SketchpadResources.formatMessage("error.opening-url", url, GuiUtils.getRootCause(e)));
			}
		}
		return false;
	}

	public boolean sendMail(String address, String from, String subject, String body)
		throws IOException, InterruptedException {
		// URLEncoder turns spaces into "+", so each "+" is replaced with %20. For example, "hi
		// there" becomes "hi+there" and then "hi%20there"; a literal plus is already %2B and is
		// left alone.
		String enBody = URLEncoder.encode(body, MAIL_ENCODING).replaceAll("\\+", "%20");
		String enSubject = URLEncoder.encode(subject, MAIL_ENCODING).replaceAll("\\+", "%20");
		if (applet) {
			// The applet route goes through openURL, so failures become an error dialog and false.
			// The desktop route below calls the launcher directly, without that dialog.
			return openURL(new URL(MAILTO_URL_FORMAT.format(new Object[] {address, from, enSubject, enBody})));
		}
		else {
			return WebBrowser.launchBrowser(new URL(MAILTO_URL_FORMAT.format(new Object[] {address, from, enSubject, enBody})).toExternalForm());
		}
	}

	public void showHelp(String topic) {
		try {
			// A false result reports that the topic cannot be opened; an exception shows its
			// message and is logged.
			if (!helpBroker.showHelp(topic)) {
				ViewHelpers.showErrorDialog(GuiUtils.getRootFrame(), SketchpadResources.formatMessage("error.help.cant-open", topic));
			}
		}
		catch (Exception e) {
			ViewHelpers.showErrorDialog(GuiUtils.getRootFrame(), e.getMessage());
			log.error("Error opening help '" + topic + "'", e);
		}
	}

	public IHelpBroker getHelpBroker() {
		return helpBroker;
	}

    /**
     * Returns null until an instance has been constructed, and afterwards the most recently
     * constructed one.
     */
    public static SketchpadApplication getApplication() {
        return application;
    }
}
