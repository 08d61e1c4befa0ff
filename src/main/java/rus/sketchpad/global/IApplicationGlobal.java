/*
 * Contract for the application-wide object that hands out the root frame, settings, workbook,
 * action dispatcher, mode settings, view manager, global factory and scripting context, and offers
 * services to open URLs, send mail, evaluate host commands and show help. SketchpadApplication
 * implements it.
 */
package rus.sketchpad.global;

import java.awt.Frame;
import java.io.IOException;
import java.net.URL;

import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.helpers.help.IHelpBroker;
import rus.sketchpad.helpers.scripting.IScriptingContext;
import rus.sketchpad.storage.ApplicationSettings;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.Settings;

public interface IApplicationGlobal {
	public Frame getRootFrame();

	public Settings getGlobalSettings();

	public ApplicationSettings getApplicationSettings();

	public ConstructionDefaults getConstructionDefaults();

	public IWorkbook getWorkbook();

	public IActionDispatcher getActionDispatcher();

	public ModeSettings getModeSettings();

	public IViewManager getViewManager();

	public IGlobalFactory getGlobalFactory();

	public IScriptingContext getGlobalContext();

	public boolean openURL(URL url);

	public boolean sendMail(String address, String from, String subject, String body) throws IOException, InterruptedException;

	public Object executeHostCommand(String command);

	public void showHelp(String topic);

	public IHelpBroker getHelpBroker();
}
