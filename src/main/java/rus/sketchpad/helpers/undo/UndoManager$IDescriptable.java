package rus.sketchpad.helpers.undo;

public interface UndoManager$IDescriptable
{

    /**
     * @return group description
     */
    public abstract String getDescription();
}
