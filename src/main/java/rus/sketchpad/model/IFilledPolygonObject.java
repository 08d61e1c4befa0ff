/*
 * Labelable geometric object given by a list of points and a center.
 */
package rus.sketchpad.model;

import java.util.List;

public interface IFilledPolygonObject extends IGeomObject, ILabelable {
    public Vector2D getCenter();

    public List getPoints();
}
