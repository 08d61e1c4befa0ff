package rus.sketchpad.gui.commands;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.AbstractVisitor;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.CommandManager;
import org.pietschy.command.SpecialCommandGroup;

import rus.sketchpad.gui.components.helpers.ColorPopupGrid;

/**
 * Drop-down grid of colours (color-table): the front button runs the front command, the arrow opens
 * a ColorPopupGrid of the members (face "dropdown") with the "colors-more" command on top.
 * The group property "caption" is the message key of the grid's info line ({0} = colour name).
 */
public class GridCommandGroup extends SpecialCommandGroup
{
    static private final Log log = LogFactory.getLog(GridCommandGroup.class);

    public GridCommandGroup(CommandManager commandManager, String id)
    {
        super(commandManager, id);
    }

    protected JPopupMenu createDropDownPopup()
    {
        final ColorPopupGrid grid = new ColorPopupGrid(getProperty("caption", "gui.colors.caption"), getDefaultFace().getText());
        ActionCommand more = getCommandManager().getCommand(ColorPopupGrid.COLORS_MORE);
        if (more != null) {
            grid.add(createItem(more));
        }
        acceptVisitor(new AbstractVisitor(AbstractVisitor.SHALLOW) {
            public void visit(ActionCommand command)
            {
                grid.add(createItem(command));
            }

            public void visit(CommandGroup group)
            {
                conditionallyVisitChildren(group);
            }
        });
        return grid;
    }

    private static JMenuItem createItem(ActionCommand command)
    {
        JMenuItem item = new JMenuItem();
        command.attach(item, "dropdown");
        return item;
    }
}
