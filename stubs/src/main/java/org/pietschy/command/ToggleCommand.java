/* Stand-in for GUI Commands (org.pietschy.command), written from Sketchpad's callers. */
package org.pietschy.command;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A command with a selected state, shown as check-box items in menus and toggle buttons in toolbars.
 * Executing it does not toggle it: subclasses decide in handleExecute; the buttons follow setSelected.
 */
public abstract class ToggleCommand extends ActionCommand {
    private boolean selected;

    public ToggleCommand(CommandManager commandManager) {
        super(commandManager);
    }

    public ToggleCommand(CommandManager commandManager, String id) {
        super(commandManager, id);
    }

    protected abstract void handleSelection(boolean selected);

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            handleSelection(selected);
            if (selected) {
                for (Iterator i = new ArrayList(parentGroups).iterator(); i.hasNext();) {
                    ((CommandGroup) i.next()).memberSelected(this);
                }
            }
        }
        updateButtons();
    }

    boolean isSelectedState() {
        return selected;
    }
}
