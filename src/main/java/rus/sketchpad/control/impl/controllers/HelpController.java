/*
 * Runs the help actions. The command whose action id is ABOUT_ID opens the about dialog. Any other
 * command routed here passes its hint as a topic id to the application's help broker.
 * initializeActionCommand registers both commands with the dispatcher, and execute tells them
 * apart by the identity of the event's command.
 */
package rus.sketchpad.control.impl.controllers;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.AbstractActionController;
import rus.sketchpad.control.impl.commands.SimpleActionCommand;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.dialogs.AboutDialog;
import rus.sketchpad.view.ViewHelpers;

public class HelpController extends AbstractActionController {
	
	private final static Log LOG = LogFactory.getLog(HelpController.class);
	
	public final static String TYPE_ID 		= "help";
	public final static String ABOUT_ID 	= "about";
	public final static String ABOUT_HINT 	= "about";
	
	private SimpleActionCommand aboutCommand;
	private SimpleActionCommand helpCommand;
	
	public HelpController() {
		super(TYPE_ID);
	}

	@Override
	protected void initializeActionCommand() {
		// The help command uses the controller's type id as its action id and "main-index" as its
		// hint, so invoking it asks the broker for that topic.
		helpCommand  = SimpleActionCommand.createCommand(getActionDispatcher(), this.getTypeID(), this.getTypeID(), "main-index");
		aboutCommand = SimpleActionCommand.createCommand(getActionDispatcher(), ABOUT_ID, TYPE_ID, ABOUT_HINT);
	}

	@Override
	public void execute(ActionControllerEvent event) {
		// Compared by reference, so only the instance created in initializeActionCommand opens the
		// about dialog.
		if (event.getActionCommand() == aboutCommand) {
			(new AboutDialog()).setVisible(true);
		} else {
			String id = (String)event.getHint();
			try {
				getApplication().getHelpBroker().showHelp(id);
			} catch (Exception e) {
				LOG.error("Error in showing help", e);
				ViewHelpers.showErrorDialog(SketchpadResources.formatMessage("error.showing-help", id, GuiUtils.getRootCause(e)));
			}
		}
	}
}
