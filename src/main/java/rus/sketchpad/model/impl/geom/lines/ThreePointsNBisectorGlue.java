package rus.sketchpad.model.impl.geom.lines;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class ThreePointsNBisectorGlue extends AbstractDependentGlue{
  protected IPointObject firstPoint;
  protected IPointObject secondPoint;
  protected IPointObject thirdPoint;
  protected boolean chooseSmallerAngle;
  /**
   * Denominator of the fraction I/N of the span that validate subtracts from phi1.
   */
  protected int N;
  /**
   * Numerator of that fraction: 0 keeps the first point's ray, N reaches the third point's ray,
   * and values outside 0..N go past either ray.
   */
  protected int I;
  private static final Log LOG = LogFactory.getLog(ThreePointsBisectorGlue.class);

  public ThreePointsNBisectorGlue(IPointObject firstPoint, IPointObject secondPoint, IPointObject thirdPoint, boolean chooseSmallerAngle, int n, int i) {
    super("line-glue:three-points-n-bisector");
    this.firstPoint = firstPoint;
    this.secondPoint = secondPoint;
    this.thirdPoint = thirdPoint;
    this.chooseSmallerAngle = chooseSmallerAngle;
    N = n;
    I = i;
    addParent(this.firstPoint);
    addParent(this.secondPoint);
    addParent(this.thirdPoint);
  }

  public ThreePointsNBisectorGlue(ILoadNode node) throws StorageException {
    super(node, "line-glue:three-points-n-bisector");
    firstPoint = (IPointObject)node.subNode("first-point").getObject();
    secondPoint = (IPointObject)node.subNode("second-point").getObject();
    thirdPoint = (IPointObject)node.subNode("third-point").getObject();
    chooseSmallerAngle = node.subNode("choose-smaller-angle").getBoolean(false);
    N = node.subNode("N").getInt();
    I = node.subNode("I").getInt();
    addParent(firstPoint);
    addParent(secondPoint);
    addParent(thirdPoint);
  }

  public Class getParentType(int index) {
    if (index < 3)
      return IPointObject.class;
    throw new IllegalArgumentException("Index should be < 3 but got "+index);
  }

  public boolean isDepends(ICanvasObject object) {
    return firstPoint == object
           || secondPoint == object
           || thirdPoint == object
           || firstPoint.isDepends(object)
           || secondPoint.isDepends(object)
           || thirdPoint.isDepends(object);
  }

  public boolean isParentsValid() {
    return firstPoint.isValid() && secondPoint.isValid() && thirdPoint.isValid();
  }

  public Vector2D transferMovement(ICanvasObject child, Vector2D movement) {
    return movement;
  }

  public boolean substitute(ICanvasObject what, ICanvasObject to) {
    if (!replaceParent(what, to))
      return false;
    firstPoint = (IPointObject)getParentsInternal().get(0);
    secondPoint = (IPointObject)getParentsInternal().get(1);
    thirdPoint = (IPointObject)getParentsInternal().get(2);
    getControlledObject().invalidateHierarchy(what, to);
    return true;
  }

  public void save(IStoreNode node) throws StorageException {
    super.save(node);
    node.subNode("first-point").put(firstPoint);
    node.subNode("second-point").put(secondPoint);
    node.subNode("third-point").put(thirdPoint);
    node.subNode("choose-smaller-angle").put(chooseSmallerAngle);
    node.subNode("N").put(N);
    node.subNode("I").put(I);
  }

  public void validate() {
    LineObject obj = (LineObject)getControlledObject();
    Vector2D first = firstPoint.getVector();
    Vector2D second = secondPoint.getVector();
    Vector2D third = thirdPoint.getVector();
    obj.setOrigin(second);
    // Converting to double stops I / N from being truncated by integer division, so 1 / 3 stays
    // about 0.333 rather than 0.
    double n = N;
    double i = I;
    Vector2D firstDiff = first.diff(second);
    Vector2D secondDiff = third.diff(second);
    double phi1 = firstDiff.phi();
    double phi2 = secondDiff.phi();
    // Same normalisation as the bisector glue: the span phi1 - phi2 first lands in [0, 2*PI). It
    // is then shifted into (-PI, 0) when the smaller angle is wanted and the span exceeds PI.
    if (phi1 < phi2)
      phi1 += Math.PI * 2;
    if (chooseSmallerAngle && phi1 - phi2 > Math.PI)
      phi1 -= Math.PI * 2;
    // Example: phi1 = PI/2, phi2 = 0, N = 3, I = 1 need no adjustment and give a span of PI/2, so
    // the angle is PI/2 - PI/6 = PI/3. With N = 2 and I = 1 the formula equals the plain bisector.
    double bisectorPhi = phi1 - (phi1 - phi2) * i / n;
    obj.setTangent(new Vector2D(Math.cos(bisectorPhi), Math.sin(bisectorPhi)));
  }

}
