/*
 * Places a point at one intersection of two arc objects by solving the triangle formed by the two
 * centres and the point. validate finds the angle at the second centre by the law of cosines. It
 * then turns from the direction toward the first centre by that angle, on the side chosen by sign,
 * and maps the result to a parameter on the second arc. The point is marked invalid when the
 * circles do not meet, when the parameter lies outside the second arc, or when the result is not
 * on the first arc.
 */
package rus.sketchpad.model.impl.geom.points;

import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class ArcsIntersectionPointGlue extends AbstractDependentGlue {
  /**
   * Holds +1 or -1 and picks which side of the line through the centres the point lies on; 1.0 is
   * also the value kept when a loaded node has no sign.
   */
  private double sign = 1.0;
  private IArcObject firstCircle;
  private IArcObject secondCircle;

  public ArcsIntersectionPointGlue(IArcObject first, IArcObject second, boolean sign) {
    super("point-glue:arcs-intersection");
    this.sign = sign ? 1 : -1;
    addParent(first);
    addParent(second);
    firstCircle = first;
    secondCircle = second;
  }

  public ArcsIntersectionPointGlue(ILoadNode node) throws StorageException {
    super(node, "point-glue:arcs-intersection");
    sign = node.subNode("sign").getDouble(sign);
    firstCircle = (IArcObject) node.subNode("circle1").getObject();
    secondCircle = (IArcObject) node.subNode("circle2").getObject();
    addParent(firstCircle);
    addParent(secondCircle);
  }

  public Class getParentType(int index) {
    if (index <= 1) return IArcObject.class;
    throw new IllegalArgumentException("Index can be <=1 but got " + index);
  }

  public void validate() {
    PointObject point = (PointObject) getControlledObject();
    double r1 = firstCircle.getRadius();
    double r2 = secondCircle.getRadius();
    Vector2D c1 = firstCircle.getCenter();
    Vector2D c2 = secondCircle.getCenter();
    double dist = c1.distance(c2);
    // Gives the cosine of the angle at the second centre, from r1² = r2² + d² − 2·r2·d·cos α. For
    // d = 5, r1 = 3 and r2 = 4 this is (25 + 16 − 9) / 40 = 0.8, so α ≈ 36.87°.
    double cosAlpha = (dist * dist + (r2 - r1) * (r2 + r1)) / (2.0 * r2 * dist);
    // A magnitude above 1 means the distance and the two radii cannot form a triangle, so the
    // circles share no point.
    if (Math.abs(cosAlpha) > 1) point.markInvalid();
    else {
      double alpha = Math.acos(cosAlpha);
      // toAngle(c1) gives the direction from the second centre toward the first; adding ±α reaches
      // one of the two intersection directions.
      double angle2 = secondCircle.toAngle(c1) + alpha * sign;
      double param = secondCircle.toParametric(angle2);
      if (!secondCircle.isParameterValid(param))
        point.markInvalid();
      else {
        Vector2D intersection = secondCircle.toCoordinate(param);
        // Only the second arc's parameter range has been checked so far, so the point is also
        // tested against the first arc.
        if (!firstCircle.contains(intersection))
          point.markInvalid();
        else
          point.setVector(intersection);
      }
    }
  }

  public boolean isParentsValid() {
    return firstCircle.isValid() && secondCircle.isValid();
  }

  public boolean isDepends(ICanvasObject object) {
    return object == firstCircle || object == secondCircle || firstCircle.isDepends(object) || secondCircle.isDepends(object);
  }

  public Vector2D transferMovement(ICanvasObject parent, Vector2D parentMovement) {
    return parentMovement;
  }

  public boolean substitute(ICanvasObject oldGeom, ICanvasObject newGeom) {
    if (!replaceParent(oldGeom, newGeom)) return false;
    try {
      firstCircle = (IArcObject) getParentsInternal().get(0);
      secondCircle = (IArcObject) getParentsInternal().get(1);
      getControlledObject().invalidateHierarchy(oldGeom, newGeom);
      return true;
    } catch (ClassCastException e) {
      throw new SubstituteException((ICanvasObject) this, oldGeom, newGeom, e);
    }
  }

  public void save(IStoreNode node) throws StorageException {
    super.save(node);
    node.subNode("sign").put(sign);
    node.subNode("circle1").put(firstCircle);
    node.subNode("circle2").put(secondCircle);
  }
}
