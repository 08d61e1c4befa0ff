/*
 * Labelable angle given by its center and its start, end and extent values.
 */
package rus.sketchpad.model;

public interface IAngleObject extends ILabelable {
    double getEnd();

    double getStart();

    double getExtent();

    Vector2D getCenter();
}
