package rus.sketchpad.model;

/**
 * Glue that can move the object it controls.
 */
public interface IMovableGlue extends IGlue {
    /**
     * Returns a Vector2D, matching the signature of ICanvasObject.move.
     */
    Vector2D move(Vector2D movement);
}
