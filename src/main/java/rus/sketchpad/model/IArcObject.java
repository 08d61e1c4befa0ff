package rus.sketchpad.model;

/**
 * An arc represented as a parametric curve over the angle.
 */
public interface IArcObject extends IParametricCurveObject {
    Vector2D getCenter();

    double getRadius();

    double getAngleStart();

    double getAngleEnd();

    /**
     * @return extent of angle
     */
    double getAngleExtent();

    /**
     * Returns angle for given parameter
     *
     * @param param
     * @return angle
     */
    double toAngle(double param);

    /**
     * @param coordinate
     * @return angle from center
     */
    double toAngle(Vector2D coordinate);

    /**
     * Maps an angle to a curve parameter, the opposite direction of toAngle(double param).
     */
    double toParametric(double angle);
}
