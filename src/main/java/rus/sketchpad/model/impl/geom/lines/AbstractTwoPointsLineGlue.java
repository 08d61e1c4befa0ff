/*
 * Keeps a line's position tied to two point parents. validate puts the origin on the first point
 * and sets the tangent to the second point minus the first, so parameter 0 falls on the first
 * point and parameter 1 on the second. The parents are registered first point then second, and
 * substitute relies on that order when it reads them back by index after a replacement.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class AbstractTwoPointsLineGlue extends AbstractDependentGlue {

  protected IPointObject firstPoint;
  protected IPointObject secondPoint;

  public AbstractTwoPointsLineGlue(IPointObject p1, IPointObject p2, String typeId) {
    super(typeId);
    firstPoint = p1;
    secondPoint = p2;
    addParent(firstPoint);
    addParent(secondPoint);
  }

  public AbstractTwoPointsLineGlue(ILoadNode n, String typeId) throws StorageException {
    super(n, typeId);
    firstPoint = (IPointObject) n.subNode("first-point").getObject();
    secondPoint = (IPointObject) n.subNode("second-point").getObject();
    addParent(firstPoint);
    addParent(secondPoint);
  }

  public Class getParentType(int i) {
    if (i < 2) {
      return IPointObject.class;
    }
    throw new IllegalArgumentException("Index should be < 2 but got " + i);
  }

  /**
   * If the two points coincide (labs() of the difference is 0), the line is marked invalid and
   * keeps its previous origin and tangent. For example, points (1,2) and (4,6) give origin (1,2)
   * and tangent (3,4).
   */
  public void validate() {
    LineObject me = (LineObject) getControlledObject();
    Vector2D a = firstPoint.getVector();
    Vector2D b = secondPoint.getVector();
    Vector2D diff = b.diff(a);
    if (diff.labs() == 0) {
      me.markInvalid();
      return;
    }
    me.setOrigin(a);
    me.setTangent(diff);
  }

  /**
   * Also true through either point's own dependencies, so the check follows the whole chain of
   * ancestors, not just the direct parents.
   */
  public boolean isDepends(ICanvasObject object) {
    return firstPoint == object || secondPoint == object
        || firstPoint.isDepends(object) || secondPoint.isDepends(object);
  }

  public boolean isParentsValid() {
    return firstPoint.isValid() && secondPoint.isValid();
  }

  /**
   * Movement reaching this glue is passed on unchanged, whichever parent it comes from.
   */
  public Vector2D transferMovement(ICanvasObject object, Vector2D movement) {
    return movement;
  }

  /**
   * Replacing one point with the other would leave both parents the same point, so that case
   * throws instead of producing a line through one point. After a successful replace, the fields
   * are re-read from the parent list and the controlled object's hierarchy is invalidated.
   */
  public boolean substitute(ICanvasObject o, ICanvasObject n) {
    if ((o == firstPoint && n == secondPoint) || (o == secondPoint && n == firstPoint)) {
      throw new SubstituteException(SketchpadResources.getString("error.substitute.line-same-points"));
    }
    if (!replaceParent(o, n)) {
      return false;
    }
    firstPoint = (IPointObject) getParentsInternal().get(0);
    secondPoint = (IPointObject) getParentsInternal().get(1);
    getControlledObject().invalidateHierarchy(o, n);
    return true;
  }

  /**
   * Stores the points under first-point and second-point, the names the loading constructor reads
   * back.
   */
  public void save(IStoreNode n) throws StorageException {
    super.save(n);
    n.subNode("first-point").put(firstPoint);
    n.subNode("second-point").put(secondPoint);
  }

}
