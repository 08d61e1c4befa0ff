package rus.sketchpad.helpers.undo;

public interface UndoManager$IUndoableCommand
{

    public abstract UndoManager$IUndoableCommand apply();
}
