package rus.sketchpad.model;

/**
 * Contain the common methods to all geometric objects such as point, line, arc etc.
 */
public interface IGeomObject extends ICanvasObject {
}
