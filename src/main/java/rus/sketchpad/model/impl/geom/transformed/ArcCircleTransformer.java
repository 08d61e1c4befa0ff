/*
 * Maps an arc or circle through an affine transform by transforming three points, the center and
 * the points at parameters 0 and 1, and rebuilding the target from their images. The radius is the
 * distance from the new center to the new start point, so a non-uniform scale or shear still gives
 * a circle, not an ellipse. An ArcObject target also gets recomputed start and end angles; any
 * other target is cast to CircleObject and gets only a center and a radius.
 */
package rus.sketchpad.model.impl.geom.transformed;

import java.awt.geom.AffineTransform;

import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.circles.ArcObject;
import rus.sketchpad.model.impl.geom.circles.CircleObject;

public class ArcCircleTransformer implements IObjectTransformer {
  public void transform(IGeomObject source, AffineTransform transform, IGeomObject target) {
    final IArcObject arc = (IArcObject) source;
    final Vector2D center = arc.getCenter();
    final Vector2D start = arc.toCoordinate(0);
    final Vector2D end = arc.toCoordinate(1);
    final double[] points = {
        center.x, center.y,
        start.x, start.y,
        end.x, end.y
    };
    // All three points are transformed in place in one call; the array holds x,y pairs in center,
    // start, end order, which the indices below rely on.
    transform.transform(points, 0, points, 0, 3);
    final Vector2D newCenter = new Vector2D(points[0], points[1]);
    final Vector2D newStart = new Vector2D(points[2], points[3]);
    final Vector2D newEnd = new Vector2D(points[4], points[5]);
    final double radius = newCenter.distance(newStart);
    if (target instanceof ArcObject) {
      final ArcObject arcTarget = (ArcObject) target;
      arcTarget.setCenter(newCenter);
      arcTarget.setRadius(radius);
      // Both angles are taken from the new center to the mapped endpoints and normalized by
      // Utils.normalize, so they describe the arc as drawn after the transform.
      final double angleStart = Utils.normalize(newStart.diff(newCenter).phi());
      final double angleEnd = Utils.normalize(newEnd.diff(newCenter).phi());
      // a mirroring transform reverses the direction of the arc
      if (transform.getDeterminant() > 0) {
        arcTarget.setAngleStart(angleStart);
        arcTarget.setAngleEnd(angleEnd);
      } else {
        arcTarget.setAngleStart(angleEnd);
        arcTarget.setAngleEnd(angleStart);
      }
    } else {
      final CircleObject circleTarget = (CircleObject) target;
      circleTarget.setCenter(newCenter);
      circleTarget.setRadius(radius);
    }
  }

  public Class getOperableType() {
    return CircleObject.class;
  }
}
