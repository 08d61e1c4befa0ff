/*
 * Drives an arc that follows a circle's center and radius and spans from the first point's angle
 * to the second's, each angle taken from that point's offset from the center. The three parents
 * are registered in the order circle, first point, second point, and getParentType and substitute
 * depend on those positions.
 */
package rus.sketchpad.model.impl.geom.circles;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

/**
 * Arc controlled by circle and 2 its points
 */
public class CircleTwoPointsArcGlue extends AbstractDependentGlue {
  private ICircleObject circle;
  private IPointObject firstPoint;
  private IPointObject secondPoint;

  public CircleTwoPointsArcGlue(ICircleObject circle, IPointObject p1, IPointObject p2) {
    super("arc-glue:circle-two-points");
    this.circle = circle;
    firstPoint = p1;
    secondPoint = p2;
    addParent(this.circle);
    addParent(firstPoint);
    addParent(secondPoint);
  }

  public CircleTwoPointsArcGlue(ILoadNode node) throws StorageException {
    super(node, "arc-glue:circle-two-points");
    circle = (ICircleObject) node.subNode("circle").getObject();
    firstPoint = (IPointObject) node.subNode("first-point").getObject();
    secondPoint = (IPointObject) node.subNode("second-point").getObject();
    addParent(this.circle);
    addParent(firstPoint);
    addParent(secondPoint);
  }

  public void validate() {
    ArcObject arc = (ArcObject) getControlledObject();
    Vector2D p1 = firstPoint.getVector();
    Vector2D p2 = secondPoint.getVector();
    Vector2D center = circle.getCenter();
    // The center is handed on before the null check; when the circle has no center, the radius and
    // angles are left as they were.
    arc.setCenter(center);
    if (center == null) {
      return;
    }
    arc.setRadius(circle.getRadius());

    // Only the directions of the points matter, so points lying off the circle still set the
    // angles through phi().
    double as = p1.diff(center).phi();
    double ae = p2.diff(center).phi();

    arc.setAngleStart(as);
    arc.setAngleEnd(ae);
  }

  public Class getParentType(int index) {
    if (index == 0) return ICircleObject.class;
    else if (index < 3) return IPointObject.class;
    throw new IllegalArgumentException("Index can be <3, but got " + index);
  }

  /**
   * True for a direct parent or for anything a parent depends on.
   */
  public boolean isDepends(ICanvasObject object) {
    return circle == object || firstPoint == object || secondPoint == object ||
        circle.isDepends(object) || firstPoint.isDepends(object) ||
        secondPoint.isDepends(object);
  }

  public boolean isParentsValid() {
    return circle.isValid() && firstPoint.isValid() && secondPoint.isValid();
  }

  /**
   * Drags on any parent pass through unchanged.
   */
  public Vector2D transferMovement(ICanvasObject object, Vector2D movement) {
    return movement;
  }

  public boolean substitute(ICanvasObject object1, ICanvasObject object2) {
    if (!replaceParent(object1, object2)) return false;
    try {
      // Fields are reloaded from parent positions 0 to 2 after the swap; a replacement of the
      // wrong type raises ClassCastException, which is rethrown as SubstituteException.
      circle = (ICircleObject) getParentsInternal().get(0);
      firstPoint = (IPointObject) getParentsInternal().get(1);
      secondPoint = (IPointObject) getParentsInternal().get(2);
      return true;
    } catch (ClassCastException e) {
      throw new SubstituteException(getControlledObject(), object1, object2, e);
    }
  }

  public void save(IStoreNode storenode) throws StorageException {
    super.save(storenode);
    storenode.subNode("circle").put(circle);
    storenode.subNode("first-point").put(firstPoint);
    storenode.subNode("second-point").put(secondPoint);
  }
}
