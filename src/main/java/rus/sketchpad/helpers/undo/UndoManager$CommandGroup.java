/*
 * Collects the commands done between two breakpoints into one unit that UndoManager pushes on its
 * undo stack. Applying the group replaces each command with the inverse its own apply() returns
 * and flips undoMode, so the same object alternates between undoing and redoing. Savepoints sit
 * among the commands: rolling one back undoes and drops everything after it. All of them are
 * removed before the group is applied.
 */
package rus.sketchpad.helpers.undo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import rus.sketchpad.helpers.Commons;

final class UndoManager$CommandGroup

    implements UndoManager.IUndoableCommand, UndoManager.IDescriptable

{

    public boolean setDescription(String description)
    {
        // Returns false only when both descriptions already equal the new one, which lets
        // UndoManager skip firing the event.
        if (Commons.nullSafeEquals(description, undoDescription) && Commons.nullSafeEquals(description, redoDescription))
        {
            return false;
        } else
        {
            undoDescription = description;
            redoDescription = description;
            return true;
        }
    }

    public boolean setDescription(String undoDescription, String redoDescription)
    {
        if (Commons.nullSafeEquals(undoDescription, this.undoDescription) && Commons.nullSafeEquals(redoDescription, this.redoDescription))
        {
            return false;
        } else
        {
            this.undoDescription = undoDescription;
            this.redoDescription = redoDescription;
            return true;
        }
    }

    public String getDescription()
    {
        // undoMode is true until the first apply(), so the chosen label names the action the next
        // apply() would perform.
        String description = undoMode ? undoDescription : redoDescription;
        if (description != null)
        {
            return description;
        } else
        {
            return (new StringBuffer()).append("in process:").append(size()).append(" actions (").append(commands.isEmpty() ? "" : commands.get(0)).toString();
        }
    }

    public void addCommand(UndoManager.IUndoableCommand c)
    {
        commands.add(c);
    }

    public UndoManager$Savepoint addSavepoint()
    {
        // After an apply() the list holds inverse commands, so savepoints are accepted only before
        // that.
        if (!undoMode)
        {
            throw new IllegalStateException("Can't add savepoints in 'redo' mode");
        } else
        {
            UndoManager$Savepoint sp = new UndoManager$Savepoint(this);
            commands.add(sp);
            return sp;
        }
    }

    void rollbackSavepoint(UndoManager$Savepoint sp)
    {
        if (this != sp.group)
        {
            throw new IllegalStateException((new StringBuffer()).append("Savepoint is not applicable to the current group:").append(((UndoManager$Savepoint) (sp)).group).append(" <> ").append(this).toString());
        }
        int index = commands.indexOf(sp);
        if (index < 0)
        {
            throw new IllegalStateException((new StringBuffer()).append("Can't find savepoint ").append(sp).toString());
        }
        // undo from the last command back down to the savepoint, removing each entry
        int i = commands.size() - 1;
        do
        {
            // The savepoint's own slot is index, so it is removed too: with [a, sp, b, c], rolling
            // back sp applies c, then b, and leaves [a].
            if (i < index)
            {
                return;
            }
            Object obj = commands.get(i);
            if (obj instanceof UndoManager$Savepoint)
            {
                ((UndoManager$Savepoint)obj).deactivate();
            } else
            {
                UndoManager.IUndoableCommand c = (UndoManager.IUndoableCommand)obj;
                // The inverse returned here is dropped because the entry is removed right after.
                c.apply();
            }
            commands.remove(i);
            i--;
        } while (true);
    }

    public void clearSavepoints()
    {
        Iterator i = commands.iterator();
        do
        {
            if (!i.hasNext())
            {
                return;
            }
            Object obj = i.next();
            if (obj instanceof UndoManager$Savepoint)
            {
                ((UndoManager$Savepoint)obj).deactivate();
                i.remove();
            }
        } while (true);
    }

    public boolean empty()
    {
        return commands.isEmpty();
    }

    public int size()
    {
        return commands.size();
    }

    public UndoManager.IUndoableCommand apply()
    {
        // Savepoints are not commands, so they must be gone before every element is cast and
        // applied below.
        clearSavepoints();
        // Reversing makes [a, b] run as b then a and be stored as [b', a']. The next apply()
        // reverses that again, so a' runs before b'.
        Collections.reverse(commands);
        ListIterator i = commands.listIterator();
        do
        {
            if (!i.hasNext())
            {
                break;
            }
            UndoManager.IUndoableCommand c = (UndoManager.IUndoableCommand)i.next();
            i.set(c.apply());
        } while (true);
        undoMode = !undoMode;
        return this;
    }

    private UndoManager$CommandGroup()
    {
        commands = new ArrayList();
        undoDescription = null;
        redoDescription = null;
        undoMode = true;
    }

    UndoManager$CommandGroup(UndoManager$1 marker)
    {
        this();
    }

    private final List commands;
    private String undoDescription;
    private String redoDescription;
    private boolean undoMode;


}
