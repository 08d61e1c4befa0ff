/*
 * Fits an arc through three points: the center comes from Utils.circleCenter, the radius is the
 * first point's distance from it, and the angle order of the middle point decides which way the
 * arc runs.
 */
package rus.sketchpad.model.impl.geom.circles;

import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;

/**
 * ArcObject controlled by three points
 */
public class ThreePointsArcGlue extends AbstractThreePointsArcGlue {
  public ThreePointsArcGlue(IPointObject p1, IPointObject p2, IPointObject p3) {
    super(p1, p2, p3, "arc-glue:three-points");
  }

  public ThreePointsArcGlue(ILoadNode node) throws StorageException {
    super(node, "arc-glue:three-points");
  }

  public void validate() {
    ArcObject arc = (ArcObject) getControlledObject();
    final Vector2D p1 = firstPoint.getVector();
    final Vector2D p2 = secondPoint.getVector();
    final Vector2D p3 = thirdPoint.getVector();
    Vector2D center = Utils.circleCenter(p1, p2, p3);
    if (center == null) {
      arc.markInvalid();
      return;
    }
    arc.setCenter(center);
    double r = p1.distance(center);
    if (r == 0) {
      arc.markInvalid();
      return;
    }
    arc.setRadius(r);

    double as = p1.diff(center).phi();
    double am = p2.diff(center).phi();
    double ae = p3.diff(center).phi();

    // If as, am and ae are already in order, the arc runs from first to third. If as is above ae
    // and am lies outside [ae, as], 2π is added to the end, so as = 5, am = 6, ae = 1 give 5 to 1
    // + 2π. Otherwise the two ends swap.
    if (as <= am && am <= ae) {
      arc.setAngleStart(as);
      arc.setAngleEnd(ae);
    } else
      if (as > ae && (am > as || am < ae)) {
        arc.setAngleStart(as);
        arc.setAngleEnd(ae + 2 * Math.PI);
      } else {
        arc.setAngleStart(ae);
        arc.setAngleEnd(as);
      }
  }
}
