/*
 * Places a point at one intersection of a line object and an arc object, and recomputes it from
 * both parents each time validate runs. The line and the arc are registered as parents in that
 * order. substitute relies on that order when it reads them back at index 0 and 1. The sign field
 * chooses which of the two possible intersection roots is used. The point is cleared when that
 * root does not lie on both objects.
 */
package rus.sketchpad.model.impl.geom.points;

import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class ArcLineIntersectionPointGlue extends AbstractDependentGlue {
  private ILineObject line;
  private IArcObject circle;
  /**
   * Holds +1.0 or -1.0 from the constructor's boolean; validate only tests sign > 0 to choose the
   * root.
   */
  private double sign;

  public ArcLineIntersectionPointGlue(ILineObject line, IArcObject circle, boolean sign) {
    super("point-glue:curve-line-intersection");
    this.sign = sign ? 1.0 : -1.0;
    addParent(line);
    addParent(circle);
    this.line = line;
    this.circle = circle;
  }

  public ArcLineIntersectionPointGlue(ILoadNode node) throws StorageException {
    super(node, "point-glue:curve-line-intersection");
    // getDouble falls back to the field's current value, 0.0 here, when no sign is stored, and
    // validate handles that like -1.
    sign = node.subNode("sign").getDouble(sign);
    line = (ILineObject) node.subNode("line").getObject();
    circle = (IArcObject) node.subNode("circle").getObject();
    addParent(line);
    addParent(circle);
  }

  public Class getParentType(int index) {
    if (0 == index) return ILineObject.class;
    if (1 == index) return IArcObject.class;
    throw new IllegalArgumentException("Index can be 0/1 but got " + index);
  }

  public void validate() {
    PointObject point = (PointObject) getControlledObject();
    // The solver gets the line as a base point at parameter 0 plus its tangent direction, so it
    // works with the whole infinite line through it.
    Vector2D p = line.toCoordinate(0);
    Vector2D d = line.tangent();
    double r = circle.getRadius();
    Vector2D center = circle.getCenter();
    Vector2D point3 = Utils.lineCircleIntersection(center.x, center.y, r,
                                                   p.x, p.y, d.x, d.y, sign > 0);
    if (point3 == null) {
      // With no real intersection the point gets no coordinate, rather than being marked invalid.
      point.setVector(null);
      return;
    }
    // The solver works on the full line and the full circle, so both contains checks are needed to
    // reject a root that these objects themselves do not include.
    if (line.contains(point3) && circle.contains(point3)) {
      point.setVector(point3);
    } else {
      point.setVector(null);
    }
  }

  public boolean isParentsValid() {
    return line.isValid() && circle.isValid();
  }

  public boolean isDepends(ICanvasObject object) {
    return object == line || object == circle || line.isDepends(object) || circle.isDepends(object);
  }

  public Vector2D transferMovement(ICanvasObject parent, Vector2D parentMovement) {
    return parentMovement;
  }

  public boolean substitute(ICanvasObject oldGeom, ICanvasObject newGeom) {
    // replaceParent returns false when oldGeom is not a parent, and the fields then stay
    // unchanged. A new parent of the wrong type raises ClassCastException, which is rethrown as
    // SubstituteException.
    if (!replaceParent(oldGeom, newGeom)) return false;
    try {
      line = (ILineObject) getParentsInternal().get(0);
      circle = (IArcObject) getParentsInternal().get(1);
      getControlledObject().invalidateHierarchy(oldGeom, newGeom);
      return true;
    } catch (ClassCastException e) {
      throw new SubstituteException((ICanvasObject) this, oldGeom, newGeom, e);
    }
  }

  public void save(IStoreNode node) throws StorageException {
    super.save(node);
    node.subNode("sign").put(sign);
    node.subNode("line").put(line);
    node.subNode("circle").put(circle);
  }
}
