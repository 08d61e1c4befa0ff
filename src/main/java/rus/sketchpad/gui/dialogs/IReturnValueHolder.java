package rus.sketchpad.gui.dialogs;

/**
 * An interface for dialogs that return value
 */
public interface IReturnValueHolder {
    /**
     * The value the dialog produced; its type and meaning depend on the dialog.
     */
    public Object getReturnValue();
}
