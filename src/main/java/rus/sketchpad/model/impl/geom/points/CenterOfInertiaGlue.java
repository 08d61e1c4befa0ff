/*
 * Places a controlled point at the weighted average of a set of parent points. Both constructors
 * build the points and weights arrays directly or from a storage node, then run the same steps in
 * order. Those steps check that the arrays match in length and are not empty, register each point
 * as a parent, and scale the weights so they sum to one. validate then adds up each point's vector
 * times its weight, and save writes the points and the scaled weights back as lists.
 */
package rus.sketchpad.model.impl.geom.points;

import java.util.Arrays;
import java.util.List;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class CenterOfInertiaGlue extends AbstractDependentGlue {
  private IPointObject[] points;
  private double[] weights;

  public CenterOfInertiaGlue(IPointObject[] points, double[] weights) {
    super("point-glue:center-of-inertia");
    this.points = points;
    this.weights = weights;
    doSanityChecks();
    markPointsAsParents();
    // Scaling runs after the sanity checks, so weights {1, 3} sum to 4 and become {0.25, 0.75}.
    recalculateWeights();
  }

  public CenterOfInertiaGlue(ILoadNode node) throws StorageException {
    super(node, "point-glue:center-of-inertia");
    List pts = (List) node.subNode("points").getObject();
    List wgts = (List) node.subNode("weights").getObject();
    Object[] pts1 = pts.toArray();
    Object[] wgts1 = wgts.toArray();
    points = new IPointObject[pts1.length];
    weights = new double[wgts1.length];
    for (int i = 0; i < pts1.length; i++) {
      points[i] = (IPointObject) pts1[i];
    }
    for (int i = 0; i < wgts1.length; i++) {
      weights[i] = ((Double) wgts1[i]).doubleValue();
    }
    doSanityChecks();
    markPointsAsParents();
    recalculateWeights();
  }

  /**
   * Any index below the number of points reports IPointObject, since every parent is a point.
   */
  public Class getParentType(int index) {
    if (index >= points.length)
      throw new IllegalArgumentException("Index should be <" + points.length + " but got " + index);
    return IPointObject.class;
  }

  public void validate() {
    PointObject point = (PointObject) getControlledObject();
    // Index 0 always exists after doSanityChecks. Because the weights sum to one, points (0,0) and
    // (4,0) with weights 0.25 and 0.75 give (3,0).
    Vector2D res = points[0].getVector().mul(weights[0]);
    for (int i = 1; i < points.length; i++) {
      res = res.add(points[i].getVector().mul(weights[i]));
    }
    point.setVector(res);
  }

  public boolean isDepends(ICanvasObject object) {
    for (int i = 0; i < points.length; i++) {
      IPointObject point = points[i];
      if (point == object || point.isDepends(object))
        return true;
    }
    return false;
  }

  public boolean isParentsValid() {
    for (int i = 0; i < points.length; i++) {
      if (!points[i].isValid()) return false;
    }
    return true;
  }

  public Vector2D transferMovement(ICanvasObject parent, Vector2D parentMovement) {
    // Movement of any parent passes through unchanged.
    return parentMovement;
  }

  public boolean substitute(ICanvasObject oldGeom, ICanvasObject newGeom) {
    // The index is taken before replaceParent runs, so the matching slot in points is overwritten.
    // This relies on markPointsAsParents adding parents in the same order as points.
    int i = getParentsInternal().indexOf(oldGeom);
    if (!replaceParent(oldGeom, newGeom)) return false;
    points[i] = (IPointObject) newGeom;
    hierarchyChanged(getControlledObject(), oldGeom, newGeom);
    return true;
  }

  public void save(IStoreNode node) throws StorageException {
    super.save(node);
    Double[] wgts = new Double[weights.length];
    for (int i = 0; i < weights.length; i++) {
      // Weights are boxed because they are stored as a list, and loading casts each entry back to
      // Double.
      wgts[i] = new Double(weights[i]);
    }
    node.subNode("points").put(Arrays.asList(points));
    // The saved weights are already scaled, so reloading divides them by a sum of 1 and leaves
    // them unchanged.
    node.subNode("weights").put(Arrays.asList(wgts));
  }

  private void doSanityChecks() {
    if (points.length != weights.length) throw new IllegalStateException("Number of points does not match number of weights.");
    if (0 == points.length) throw new IllegalStateException("No points specified!");
  }

  private void recalculateWeights() {
    double totalWeight = 0.0;
    for (int i = 0; i < weights.length; i++) {
      totalWeight += weights[i];
    }
    // This rejects weights whose sum is nearly zero, such as {1, -1}, before the division below.
    if (Math.abs(totalWeight) < 1e-10) {
      throw new IllegalStateException(SketchpadResources.getString("center-of-inertia-zero-weight-system"));
    }
    for (int i = 0; i < weights.length; i++) {
      weights[i] /= totalWeight;
    }
  }

  private void markPointsAsParents() {
    for (int i = 0; i < points.length; i++) {
      addParent(points[i]);
    }
  }
}
