package rus.sketchpad.helpers.undo;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps two bounded stacks of command groups. currentGroup collects new commands until a
 * breakpoint, undo or redo closes it.
 */
public final class UndoManager {

    private static final Log log = LogFactory.getLog(UndoManager.class);

    private final UndoManager$CommandStack undoStack;
    private final UndoManager$CommandStack redoStack;
    private UndoManager$CommandGroup currentGroup = null;
    private UndoListenersList listeners = new UndoListenersList(10);

    /**
     * maxHistoryLength counts groups, not commands; beyond it, the oldest groups are dropped
     * silently.
     */
    public UndoManager(int maxHistoryLength) {
        undoStack = new UndoManager$CommandStack(maxHistoryLength);
        redoStack = new UndoManager$CommandStack(maxHistoryLength);
    }

    public List getUndoHistory() {
        return undoStack.getView();
    }
    public List getRedoHistory() {
        return redoStack.getView();
    }

    /**
     * Sets descriptions for undo+redo operations of the current group,
     * rises UndoStackChanged() event if they have changed.
     */
    public void setCurrentGroupDescription(String description) {
        // The event fires only when a description actually changed.
        if (currentGroup!=null && currentGroup.setDescription(description)) {
            listeners.fireUndoStackChanged();
        }
    }

    /**
     * Sets descriptions for undo+redo operations of the current group,
     * rises UndoStackChanged() event if they have changed.
     */
    public void setCurrentGroupDescription(String undoDescription, String redoDescription) {
        if (currentGroup!=null && currentGroup.setDescription(undoDescription, redoDescription)) {
            listeners.fireUndoStackChanged();
        }
    }

    /**
     * Does a command and adds it to the current group, if current group is not set then makes a new one,
     * and rises UndoStackChangedEvent. If a new group is made while the redo stack is not empty
     * then the redo stack is cleared and RedoStackChangedEvent is risen.
     */
    public void doCommand(IUndoableCommand c) {
        if (currentGroup==null) {
            // if we are adding a new action that means the user is moving forward
            // so the 'redo' path is cancelled
            if (!redoStack.empty()) {
                redoStack.clear();
                listeners.fireRedoStackChanged();
            }
            // we create new group as IUndoableCommand for the undoStack and set it as current
            currentGroup = new UndoManager$CommandGroup(null);
            undoStack.push(currentGroup);
        } else {
            assert redoStack.empty() : "Redo stack should be empty when current command is not null";
        }
        // apply performs the command and returns its inverse. The group stores inverses, so
        // applying the group undoes everything in it.
        currentGroup.addCommand( c.apply() );
        listeners.fireUndoStackChanged();
    }

    /**
     * @return Savepoint object whose rollback() undoes all operations added after it.
     * Savepoints always belong to the current group. If there is no currentGroup it will be created
     */
    public ISavepoint addSavepoint() {
        if (currentGroup==null) {
            // if we are adding a new action that means the user is moving forward
            // so the 'redo' path is cancelled
            if (!redoStack.empty()) {
                redoStack.clear();
                listeners.fireRedoStackChanged();
            }
            // we create new group as IUndoableCommand for the undoStack and set it as current
            currentGroup = new UndoManager$CommandGroup(null);
            undoStack.push(currentGroup);
        } else {
            assert redoStack.empty() : "Redo stack should be empty when current command is not null";
        }
        // The current group is never in redo mode here, because undo and redo reset currentGroup
        // before applying any group.
        UndoManager$Savepoint sp = currentGroup.addSavepoint();
        listeners.fireUndoStackChanged();
        return sp;
    }

    /**
     * Sets all current actions as one transation for 'undo' operation or for 'redo' operations.
     * When the user do undo() or redo() actions, actions from the same transaction are modified together.
     */
    public void addBreakpoint() {
        // An empty group stays current, so the next command joins it and no event fires. Clearing
        // savepoints stops them from rolling back into a closed group.
        if (currentGroup!=null && !currentGroup.empty()) {
            currentGroup.clearSavepoints();
            listeners.fireUndoStackChanged();
            currentGroup = null;
        }
    }

    /**
     * @see #addBreakpoint()
     * @see #setCurrentGroupDescription(String)
     */
    public void addBreakpoint(String description) {
        if (currentGroup!=null && !currentGroup.empty()) {
            currentGroup.clearSavepoints();
            // Unlike addBreakpoint(), this fires an event only if the description changed.
            setCurrentGroupDescription(description);
            currentGroup = null;
        }
    }

    /**
     * @see #addBreakpoint(String)
     */
    public void addBreakpoint(String undoDescription, String redoDescription) {
        if (currentGroup!=null && !currentGroup.empty()) {
            currentGroup.clearSavepoints();
            setCurrentGroupDescription(undoDescription, redoDescription);
            currentGroup = null;
        }
    }

    /**
     * @see #canUndo(int)
     */
    public boolean canUndo() {return canUndo(1);}
    /**
     * can do undo with the specified depth
     * @param depth which should be greater than 0
     * @return can do undo with current undo history depth
     */
    public boolean canUndo(int depth) {
        // Depth counts groups; a depth of 0 or less always returns true.
        return undoStack.size()>=depth;
    }
    /**
     * Removes the most upper operation from the undo stack and puts it to the redo stack's end.
     * Fires <code>UndoStackChanged()</code> and <code>RedoStackChanged()</code> events.
     */
    public void undo() {undo(1);}
    /**
     * The same as <code>undo()</code> but pull out the operations with the specified args depth.
     * If depth==0 throws exception.
     * @throws IllegalStateException when depth==0
     * @see #undo
     */
    public void undo(int depth) {
        if (depth==0) {
            throw new IllegalStateException("Depth can't be 0");
        }
        // Closes the current group, so the next command starts a new group and clears the redo
        // stack.
        this.currentGroup = null;
        // Depth is not checked against the stack size. Running out throws from pop after earlier
        // groups were already moved, and a negative depth moves nothing but still fires both
        // events.
        for (int i=0; i<depth; i++) {
            // For a group, apply returns the same group with its mode flipped, ready to be redone.
            IUndoableCommand c = ((IUndoableCommand)undoStack.pop()).apply();
            redoStack.push(c);
        }
        listeners.fireUndoStackChanged();
        listeners.fireRedoStackChanged();
    }

    public boolean canRedo() {return canRedo(1);}
    public boolean canRedo(int depth) {
        return redoStack.size()>=depth;
    }
    /**
     * Removes the most upper operation from the redo stack and puts it to the undo stack's end.
     * Fires <code>UndoStackChanged()</code> and <code>RedoStackChanged()</code> events.
     */
    public void redo() {redo(1);}

    /**
     * The same as <code>redo()</code> but pull out the operations with the specified args depth.
     * If depth==0 throws exception.
     * @throws IllegalStateException when depth==0
     * @see #redo
     */
    public void redo(int depth) {
        if (depth==0) {
            throw new IllegalStateException("Depth can't be 0");
        }
        this.currentGroup = null;
        for (int i=0; i<depth; i++) {
            IUndoableCommand c = ((IUndoableCommand)redoStack.pop()).apply();
            undoStack.push(c);
        }
        listeners.fireUndoStackChanged();
        listeners.fireRedoStackChanged();
    }

    public void addChangeListener(IUndoManagerListener l) {
        listeners.add(l);
    }
    public void removeChangeListener(IUndoManagerListener l) {
        listeners.remove(l);
    }

    /**
     * Overflow check: the 101st push into a 100-entry stack drops the oldest entry. The assertions
     * run only with assertions enabled.
     */
    public static void main(String[] args) {
        UndoManager$CommandStack stack = new UndoManager$CommandStack(100);
        for (int i=0; i<100; i++) {
            stack.push(new AddObjectCommand(null, null));
            assert stack.size() == i+1 : "Stack:" + stack.size() + " <> " + (i+1);
        }
        stack.push(new AddObjectCommand(null,null));
        List actions = stack.getView();
        assert actions.size() == stack.size() : "Stack:" + stack.size() + " <> " + actions.size();
    }

    public interface IUndoableCommand
    {

        public abstract IUndoableCommand apply();
    }

    public interface IDescriptable
    {

        /**
         * @return group description
         */
        public abstract String getDescription();
    }
}
