/*
 * Curve mapping parameters to coordinates and back, with a range, validity check, tangent and
 * containment test.
 */
package rus.sketchpad.model;

public interface IParametricCurveObject extends IGeomObject, ILabelable {
    Vector2D toCoordinate(double param);

    double toParametric(Vector2D coordinate);

    double getRangeUpper();

    double getRangeLower();

    boolean isParameterValid(double param);

    Vector2D tangent(double param);

    boolean contains(Vector2D coordinate);

}
