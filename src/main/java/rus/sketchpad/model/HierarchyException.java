/*
 * Unchecked exception for object hierarchy errors; the object constructors build the message from
 * the object's string form, with or without a cause.
 */
package rus.sketchpad.model;

public final class HierarchyException extends RuntimeException {

    public HierarchyException(final String message) {
        super(message);
    }

    public HierarchyException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public HierarchyException(final ICanvasObject object) {
        super("Hierarchy error for object " + object);
    }

    public HierarchyException(final ICanvasObject object, final Throwable cause) {
        super("Hierarchy error for object " + object, cause);
    }
}
