/*
 * Keeps a circle centered on a point, with a radius equal to a segment's length, so the circle
 * follows both objects. Parents are registered as center point then segment, and that order is
 * what getParentType and substitute rely on.
 */
package rus.sketchpad.model.impl.geom.circles;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class PointSegmentCircleGlue extends AbstractDependentGlue {
  private IPointObject centerPoint;
  private ILineObject segment;

  public PointSegmentCircleGlue(IPointObject center, ILineObject radius) {
    super("circle-glue:point-radius");
    centerPoint = center;
    segment = radius;
    addParent(centerPoint);
    addParent(segment);
  }

  public PointSegmentCircleGlue(ILoadNode node) throws StorageException {
    super(node, "circle-glue:point-radius");
    centerPoint = (IPointObject) node.subNode("center-point").getObject();
    // The segment is stored under the key "otrezok", the same key save writes.
    segment = (ILineObject) node.subNode("otrezok").getObject();
    addParent(centerPoint);
    addParent(segment);
  }

  public Class getParentType(int index) {
    if (index == 0) return IPointObject.class;
    else if (index == 1) return ILineObject.class;
    throw new IllegalArgumentException("Index should be < 2 but got " + index);
  }

  public void validate() {
    CircleObject circle = (CircleObject) getControlledObject();
    Vector2D center = centerPoint.getVector();
    // Radius is the distance between the segment's parameters 0 and 1: ends at (0,0) and (3,4)
    // give radius 5.
    double radius = segment.toCoordinate(0).diff(segment.toCoordinate(1)).abs();
    // A zero radius marks the circle invalid and returns before the center is set.
    if (radius==0) {
      circle.markInvalid();
      return;
    }
    circle.setCenter(center);
    circle.setRadius(radius);
  }

  public boolean isDepends(ICanvasObject object) {
    return centerPoint == object || segment == object || centerPoint.isDepends(object) || segment.isDepends(object);
  }

  public boolean isParentsValid() {
    return centerPoint.isValid() && segment.isValid();
  }

  public Vector2D transferMovement(ICanvasObject object, Vector2D movement) {
    // Only dragging the center point moves the circle; movement coming through the segment becomes
    // zero.
    if (object == centerPoint) {
      return movement;
    } else {
      return Vector2D.ZERO;
    }
  }

  public boolean substitute(ICanvasObject object1, ICanvasObject object2) {
    if (!replaceParent(object1, object2)) return false;
    // Fields are re-read from parent positions 0 and 1 after the swap.
    centerPoint = (IPointObject) getParentsInternal().get(0);
    segment = (ILineObject) getParentsInternal().get(1);
    getControlledObject().invalidateHierarchy(object1, object2);
    return true;
  }

  public void save(IStoreNode storenode) throws StorageException {
    super.save(storenode);
    storenode.subNode("center-point").put(centerPoint);
    storenode.subNode("otrezok").put(segment);
  }
}
