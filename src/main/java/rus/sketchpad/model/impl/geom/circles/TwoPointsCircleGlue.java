/*
 * Keeps a circle centered on one point and passing through another, the radius being the distance
 * between them. Parents are registered as center point then radius point, the order substitute
 * uses when reloading its fields; both fields are protected and open to subclasses.
 */
package rus.sketchpad.model.impl.geom.circles;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

/**
 * CircleObject controlled by center point and radius point
 */
public class TwoPointsCircleGlue extends AbstractDependentGlue {
  protected IPointObject centerPoint;
  protected IPointObject radiusPoint;

  public TwoPointsCircleGlue(IPointObject center, IPointObject radius) {
    super("circle-glue:two-points");
    centerPoint = center;
    radiusPoint = radius;
    addParent(centerPoint);
    addParent(radiusPoint);
  }

  public TwoPointsCircleGlue(ILoadNode node) throws StorageException {
    super(node, "circle-glue:two-points");
    centerPoint = (IPointObject) node.subNode("center-point").getObject();
    radiusPoint = (IPointObject) node.subNode("radius-point").getObject();
    addParent(centerPoint);
    addParent(radiusPoint);
  }

  public Class getParentType(int index) {
    if (index < 2) return IPointObject.class;
    throw new IllegalArgumentException("Index should be < 2 but got " + index);
  }

  public void validate() {
    CircleObject circle = (CircleObject) getControlledObject();
    Vector2D center = centerPoint.getVector();
    // Center (1,1) and radius point (4,5) give offset (3,4) and radius 5; the center is set even
    // when the radius turns out to be zero.
    Vector2D radius = (radiusPoint.getVector()).diff(center);
    circle.setCenter(center);
    double r = radius.abs();
    // Coincident points give r = 0, which marks the circle invalid instead.
    if (r > 0)
      circle.setRadius(r);
    else circle.markInvalid();
  }

  public boolean isDepends(ICanvasObject object) {
    return centerPoint == object || radiusPoint == object || centerPoint.isDepends(object) ||
        radiusPoint.isDepends(object);
  }

  public boolean isParentsValid() {
    return centerPoint.isValid() && radiusPoint.isValid();
  }

  /**
   * Drags on either point pass through unchanged.
   */
  public Vector2D transferMovement(ICanvasObject object, Vector2D movement) {
    return movement;
  }

  public boolean substitute(ICanvasObject object1, ICanvasObject object2) {
    // Substituting one parent with the other would leave a single point as both center and radius
    // point, so the swap is refused with a localized message before any parent changes.
    if (object1 == centerPoint && object2 == radiusPoint || object1 == radiusPoint && object2 == centerPoint) {
      throw new SubstituteException(SketchpadResources.getString("error.substitute.circle-same-points"));
    }
    if (!replaceParent(object1, object2)) return false;
    // After the swap, fields are re-read from parent positions 0 and 1, and then the controlled
    // object's hierarchy is invalidated.
    centerPoint = (IPointObject) getParentsInternal().get(0);
    radiusPoint = (IPointObject) getParentsInternal().get(1);
    getControlledObject().invalidateHierarchy(object1, object2);
    return true;
  }

  public void save(IStoreNode storenode) throws StorageException {
    super.save(storenode);
    storenode.subNode("center-point").put(centerPoint);
    storenode.subNode("radius-point").put(radiusPoint);
  }
}
