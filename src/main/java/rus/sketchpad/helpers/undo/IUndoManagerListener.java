/*
 * Callback contract with separate notifications for changes to the undo stack and to the redo
 * stack.
 */
package rus.sketchpad.helpers.undo;

public interface IUndoManagerListener {

    void undoStackChanged();

    void redoStackChanged();

}
