/*
 * Labelable geometric point whose position is read as a vector.
 */
package rus.sketchpad.model;

public interface IPointObject extends IGeomObject, ILabelable {
    public Vector2D getVector();
}
