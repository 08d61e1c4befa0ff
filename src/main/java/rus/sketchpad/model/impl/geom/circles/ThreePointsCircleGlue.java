/*
 * Sets a circle through three points, using the center from Utils.circleCenter and the distance
 * from it to the first point as the radius.
 */
package rus.sketchpad.model.impl.geom.circles;

import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;

/**
 * CircleObject controlled by three points
 */
public class ThreePointsCircleGlue extends AbstractThreePointsArcGlue {

  public ThreePointsCircleGlue(IPointObject p1, IPointObject p2, IPointObject p3) {
    super(p1, p2, p3, "circle-glue:three-points");
  }

  public ThreePointsCircleGlue(ILoadNode node) throws StorageException {
    super(node, "circle-glue:three-points");
  }

  public void validate() {
    AbstractArcObject circle = (AbstractArcObject) getControlledObject();
    final Vector2D p1 = firstPoint.getVector();
    Vector2D center = Utils.circleCenter(p1, secondPoint.getVector(), thirdPoint.getVector());
    // A null center or a zero radius marks the circle invalid and stops before the radius is set.
    if (center == null) {
      circle.markInvalid();
      return;
    }
    circle.setCenter(center);
    double r = center.distance(p1);
    if (r==0) {
      circle.markInvalid();
      return;
    }
    circle.setRadius(r);
  }
}
