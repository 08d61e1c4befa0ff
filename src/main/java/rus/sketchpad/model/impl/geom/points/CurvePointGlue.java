/*
 * Keeps a point on a parametric curve at a stored parameter, so the point follows the curve when
 * the curve changes and can be dragged only along it. validate maps the parameter to a coordinate,
 * or marks the point invalid when the curve rejects the parameter. Dragging goes through move,
 * which turns the requested position back into a parameter and reports how far the point really
 * went.
 */
package rus.sketchpad.model.impl.geom.points;

import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class CurvePointGlue extends AbstractDependentGlue implements IMovableGlue {
  private IParametricCurveObject curve;
  /**
   * Position along the curve in the curve's own parameterization; save writes it together with the
   * curve.
   */
  private double parameter = 0.0;

  public CurvePointGlue(IParametricCurveObject curve, double parameter) {
    super("point-glue:curve");
    addParent(curve);
    this.parameter = parameter;
    this.curve = curve;
  }

  public CurvePointGlue(ILoadNode node) throws StorageException {
    super(node, "point-glue:curve");
    curve = (IParametricCurveObject) node.subNode("curve").getObject();
    addParent(curve);
    parameter = node.subNode("parameter").getDouble(parameter);
    if (curve instanceof IArcObject && parameter > 1.0) {
    }
  }

  public IParametricCurveObject getCurve() {
    return curve;
  }

  public void setCurve(IParametricCurveObject curve) {
    // Changing the curve goes through substitute, so the parent list and the field keep referring
    // to the same object.
    substitute(this.curve, curve);
  }

  public Class getParentType(int index) {
    if(0 == index) return IParametricCurveObject.class;
    throw new IllegalArgumentException("Index can be 0 but got " + index);
  }

  public void validate() {
    PointObject point = (PointObject) getControlledObject();
    if (curve.isParameterValid(parameter)) point.setVector(curve.toCoordinate(parameter));
    else point.markInvalid();
  }

  public boolean isParentsValid() {
    return curve.isValid();
  }

  public boolean isDepends(ICanvasObject object) {
    return object == curve || curve.isDepends(object);
  }

  public Vector2D transferMovement(ICanvasObject parent, Vector2D parentMovement) {
    // The parent's movement is not passed on. The point's new place comes from its parameter when
    // validate next runs.
    return Vector2D.ZERO;
  }

  public Vector2D move(Vector2D delta) {
    Vector2D before = ((IPointObject) getControlledObject()).getVector();
    // setParameter also invalidates the controlled point, so it will be recomputed from the new
    // parameter.
    setParameter(curve.toParametric(before.translate(delta)));
    Vector2D after = curve.toCoordinate(parameter);
    // The returned displacement is the difference between the curve points before and after, and
    // can differ from delta because the point stays on the curve.
    return after.diff(before);
  }

  public boolean substitute(ICanvasObject oldGeom, ICanvasObject newGeom) {
    if (!replaceParent(oldGeom, newGeom)) return false;
    curve = (IParametricCurveObject) getParentsInternal().get(0);
    getControlledObject().invalidateHierarchy(oldGeom, newGeom);
    return true;
  }

  public double getParameter() {
    return parameter;
  }

  public void setParameter(double param) {
    this.parameter = param;
    getControlledObject().invalidate();
  }

  public void save(IStoreNode node) throws StorageException {
    super.save(node);
    node.subNode("curve").put(curve);
    node.subNode("parameter").put(parameter);
  }
}
