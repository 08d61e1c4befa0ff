package rus.sketchpad.gui.commands;

import javax.swing.JPopupMenu;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.AbstractVisitor;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.CommandManager;
import org.pietschy.command.SpecialCommandGroup;

import rus.sketchpad.gui.components.helpers.PopupList;

/**
 * Drop-down of steps (undo-list, redo-list): the front button runs the front command,
 * the arrow opens a PopupList of the members, where picking the n-th runs it.
 * The group property "caption" is the message key of the list's caption ({0} = number of steps).
 */
public class ListCommandGroup extends SpecialCommandGroup
{
    static private final Log log = LogFactory.getLog(ListCommandGroup.class);

    public ListCommandGroup(CommandManager commandManager, String id)
    {
        super(commandManager, id);
    }

    protected JPopupMenu createDropDownPopup()
    {
        final PopupList popup = new PopupList(getProperty("caption", "gui.steps.caption"));
        acceptVisitor(new AbstractVisitor(AbstractVisitor.SHALLOW) {
            public void visit(ActionCommand command)
            {
                popup.getListModel().addItem(command);
            }

            public void visit(CommandGroup group)
            {
                conditionallyVisitChildren(group);
            }
        });
        return popup;
    }
}
