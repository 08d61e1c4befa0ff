/*
 * Keeps a line parallel to a base line and through a point. validate copies the base line's
 * tangent and moves the origin onto the point, so parameter 0 is the point itself. Parents are
 * registered line first and point second, and getParentType and substitute depend on that order.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class ParallelLineGlue extends AbstractDependentGlue {

  protected IPointObject point;
  protected ILineObject line;

  public ParallelLineGlue(ILineObject line, IPointObject point) {
    super(LineFactory.PARALLEL_GLUE_TYPE_ID);
    this.point = point;
    this.line = line;
    addParent(this.line);
    addParent(this.point);
  }

  public ParallelLineGlue(ILoadNode node) throws StorageException {
    super(node, LineFactory.PARALLEL_GLUE_TYPE_ID);
    this.line = (ILineObject) node.subNode("line").getObject();
    this.point = (IPointObject) node.subNode("point").getObject();
    addParent(this.line);
    addParent(this.point);
  }

  public Class getParentType(int i) {
    if (i == 0) {
      return ILineObject.class;
    } else if (i == 1) {
      return IPointObject.class;
    }
    throw new IllegalArgumentException("Index should be < 2 but got " + i);
  }

  /**
   * The base tangent is taken as it is, so parameter 1 lies at the point plus the base line's
   * tangent. Both setters invalidate the controlled line.
   */
  public void validate() {
    LineObject line = (LineObject) getControlledObject();
    line.setTangent(this.line.tangent());
    line.setOrigin(point.getVector());
  }

  public boolean isDepends(ICanvasObject object) {
    return point == object || line == object
        || point.isDepends(object) || line.isDepends(object);
  }

  public boolean isParentsValid() {
    return point.isValid() && line.isValid();
  }

  /**
   * The parent is compared with equals. Movement coming from the point passes through unchanged,
   * so only the point can drag the parallel line.
   */
  public Vector2D transferMovement(ICanvasObject parent, Vector2D diff) {
    if (parent.equals(line)) {
      return Vector2D.ZERO; // movement of the base line is not passed on
    }
    return diff;
  }

  /**
   * After a replacement, the fields are re-read by index (line from slot 0, point from slot 1)
   * before the hierarchy change is reported.
   */
  public boolean substitute(ICanvasObject o, ICanvasObject n) {
    if (!replaceParent(o, n)) {
      return false;
    }
    this.line = (ILineObject) getParentsInternal().get(0);
    this.point = (IPointObject) getParentsInternal().get(1);
    hierarchyChanged(getControlledObject(), o, n);
    return true;
  }

  /**
   * Stores the parents under line and point, the names the loading constructor reads back.
   */
  public void save(IStoreNode n) throws StorageException {
    super.save(n);
    n.subNode("line").put(line);
    n.subNode("point").put(point);
  }

}
