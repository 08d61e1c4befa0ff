/*
 * Finds a common point of two parametric curves by projecting a guess onto one curve and then the
 * other, in turn. This stops when two successive projections are within EPSILON. The guess starts
 * at the point's current position, or else at a coordinate on the first curve. A parameter kept
 * from the previous run is written by save and read back on load. The point is marked invalid when
 * the loop stops at MAX_STEP without converging, or when the result lies outside either curve's
 * valid parameter range.
 */
package rus.sketchpad.model.impl.geom.points;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class CurvesIntersectionPointGlue extends AbstractDependentGlue implements IMovableGlue {
  private IParametricCurveObject curve1;
  private IParametricCurveObject curve2;
  /**
   * NaN until the first successful validate or a load; loading sets it to 0.0 when no value is
   * stored.
   */
  private double curve1Parameter = Double.NaN;
  /**
   * Largest distance between the last two projections that still counts as converged.
   */
  public static final double EPSILON = 1e-4;
  /**
   * Cap on projections in one validate, so the loop also stops for curves that never meet.
   */
  public static final int MAX_STEP = 50;

  public CurvesIntersectionPointGlue(IParametricCurveObject curve1, IParametricCurveObject curve2) {
    super("point-glue:curves-intersection");
    addParent(curve1);
    addParent(curve2);
    this.curve1 = curve1;
    this.curve2 = curve2;
  }

  public CurvesIntersectionPointGlue(ILoadNode node) throws StorageException {
    super(node, "point-glue:curves-intersection");
    curve1 = (IParametricCurveObject) node.subNode("curve1").getObject();
    curve2 = (IParametricCurveObject) node.subNode("curve2").getObject();
    curve1Parameter = node.subNode("curve1-param").getDouble(0.0);
    addParent(curve1);
    addParent(curve2);
  }

  public IParametricCurveObject getCurve1() {
    return curve1;
  }

  public IParametricCurveObject getCurve2() {
    return curve2;
  }

  public void setCurve1(IParametricCurveObject curve1) {
    substitute(this.curve1, curve1);
  }

  public void setCurve2(IParametricCurveObject curve2) {
    substitute(this.curve2, curve2);
  }

  public Class getParentType(int index) {
    return IParametricCurveObject.class;
  }

  public void validate() {
    PointObject point = (PointObject) getControlledObject();
    Vector2D current = point.getVector();

    // With no position yet, start from curve1 at the kept parameter, and at parameter 0 if that
    // also yields null.
    if (null == current) current = curve1.toCoordinate(curve1Parameter);
    if(null == current) current = curve1.toCoordinate(0.0);
    curve1Parameter = curve2.toParametric(current);

    int step = 0;
    // moving from one curve to other, until we will reach fixed epsilon
    IParametricCurveObject curve = curve1;
    Vector2D prev;
    while (true) {
      prev = current;
      // The first pass projects onto curve2, and after that the curves alternate.
      curve = (curve == curve1) ? curve2 : curve1;
      current = projectToCurve(curve, prev);
      step++;
      // The first projection is taken without a convergence test, because prev is still the
      // unprojected start and not a point on either curve.
      if (step < 2) continue;
      if ((current.distance(prev) <= EPSILON) || (step >= MAX_STEP)) break;
    }

    double param1 = curve1.toParametric(current);
    double param2 = curve2.toParametric(current);
    // A loop that ended by the step cap leaves the last two projections further apart than
    // EPSILON, so it ends up here as invalid.
    if (current.distance(prev) > EPSILON ||
        !curve1.isParameterValid(param1) || !curve2.isParameterValid(param2)) {
      point.markInvalid();
    } else {
      point.setVector(current);
      curve1Parameter = param1;
    }
  }

  /**
   * Maps the point to a parameter on the curve and back to a coordinate, which places it on the
   * curve.
   */
  public static Vector2D projectToCurve(IParametricCurveObject curve, Vector2D point) {
    return curve.toCoordinate(curve.toParametric(point));
  }

  public boolean isParentsValid() {
    return curve1.isValid() && curve2.isValid();
  }

  public boolean isDepends(ICanvasObject object) {
    return object == curve1 || object == curve2 || curve1.isDepends(object) || curve2.isDepends(object);
  }

  public Vector2D transferMovement(ICanvasObject parent, Vector2D parentMovement) {
    return parentMovement;
  }

  public Vector2D move(Vector2D delta) {
    // The requested delta is reported back unchanged; the position itself is recomputed by
    // validate, which starts from the point's current coordinate.
    return delta;
  }

  public boolean substitute(ICanvasObject oldGeom, ICanvasObject newGeom) {
    if (!replaceParent(oldGeom, newGeom)) return false;
    try {
      curve1 = (IParametricCurveObject) getParentsInternal().get(0);
      curve2 = (IParametricCurveObject) getParentsInternal().get(1);
      getControlledObject().invalidateHierarchy(oldGeom, newGeom);
      return true;
    } catch (ClassCastException e) {
      throw new SubstituteException((ICanvasObject) this, oldGeom, newGeom, e);
    }
  }

  public void save(IStoreNode node) throws StorageException {
    super.save(node);
    node.subNode("curve1").put(curve1);
    node.subNode("curve1-param").put(curve1Parameter);
    node.subNode("curve2").put(curve2);
  }
}
