/*
 * Lets the user switch the Swing look and feel while the application runs. initialize adds one
 * command per installed look and feel to an existing command group, and each command carries that
 * look and feel's class name as its hint. execute applies the hint, then refreshes the UI so
 * components that already exist pick up the new look.
 */
package rus.sketchpad.control.impl.controllers;

import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.CommandManager;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.AbstractActionController;
import rus.sketchpad.control.impl.commands.SimpleActionCommand;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.view.ViewHelpers;

/**
 * You can change L&F of whole application with this controller 
 */
public class ChangeLAFController extends AbstractActionController
{
    private static final Log log = LogFactory.getLog(ChangeLAFController.class);

    public static final String TYPE_ID = "change-laf";
    public static final String GROUP_ID = TYPE_ID + "-group";

    public ChangeLAFController()
    {
        super(TYPE_ID);
    }

    public void initialize(IApplicationGlobal app)
    {
        super.initialize(app);
        UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();

        CommandManager commandManager = getApplication().getViewManager().getCommandManager();
        // Without a registered group of this id, the loop is skipped and no look-and-feel commands
        // are created.
        if (commandManager.isGroup(GROUP_ID))
        {
            CommandGroup group = commandManager.getGroup(GROUP_ID);
            for (int i = 0; i < lafs.length; i++)
            {
                UIManager.LookAndFeelInfo laf = lafs[i];

                // The class name is the hint that execute later casts back to a String, while the
                // readable name becomes the visible text.
                SimpleActionCommand command = SimpleActionCommand.createAnonymousCommand(getActionDispatcher(), TYPE_ID,
                        laf.getClassName());
                command.getDefaultFace(true).setText(laf.getName());
                group.add(command);
            }

        }
    }

    public void execute(ActionControllerEvent event)
    {
        try
        {
            UIManager.setLookAndFeel((String) event.getHint());
            // Setting the look and feel does not restyle components that already exist, so the UI
            // is refreshed right after.
            GuiUtils.updateAllUIs();
        } catch (Exception e)
        {
            ViewHelpers.showErrorDialog(GuiUtils.getRootFrame(), "Can't change L&F:" + e.getMessage());
            log.error("Error in changing L&F", e);
        }
    }
}
