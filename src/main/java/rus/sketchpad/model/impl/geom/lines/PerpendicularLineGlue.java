/*
 * Keeps a controlled LineObject through a point and turned by perpend() of another line's tangent,
 * and recomputes both in validate. The line is parent 0 and the point is parent 1. getParentType,
 * substitute and both constructors depend on that order, and the two fields mirror those entries.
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

public class PerpendicularLineGlue extends AbstractDependentGlue{
  protected IPointObject point;
  protected ILineObject line;

  public PerpendicularLineGlue(ILineObject line, IPointObject point) {
    super("line-glue:perpendicular");
    this.point = point;
    this.line = line;
    addParent(line);
    addParent(point);
  }

  public PerpendicularLineGlue(ILoadNode node) throws StorageException {
    super(node, "line-glue:perpendicular");
    // Sub-node names must match those written in save, and the casts fail if the stored objects
    // are of other types.
    line = (ILineObject)node.subNode("line").getObject();
    point = (IPointObject)node.subNode("point").getObject();

    addParent(line);
    addParent(point);
  }

  public Class getParentType(int index) {
    if (index == 0)
      return ILineObject.class; else
    if (index == 1)
      return IPointObject.class;
    throw new IllegalArgumentException("Index should be < 2 but got "+index);
  }

  public void validate() {
    // Direction comes only from the line's tangent and position only from the point, so sliding
    // the line leaves the origin unchanged.
    LineObject obj = (LineObject)getControlledObject();
    obj.setTangent(line.tangent().perpend());
    obj.setOrigin(point.getVector());
  }

  public boolean isDepends(ICanvasObject object) {
    return point == object
           || line == object
           || point.isDepends(object)
           || line.isDepends(object);
  }

  public boolean isParentsValid() {
    return point.isValid() && line.isValid();
  }

  public Vector2D transferMovement(ICanvasObject child, Vector2D movement) {
    if (child.equals(line)) {
      // Line normal shouldn't change if line is moved
      return Vector2D.ZERO;
    } else {
      return movement;
    }
  }

  public boolean substitute(ICanvasObject what, ICanvasObject to) {
    if (!replaceParent(what, to))
      return false;
    // After replaceParent swaps the list entry, both fields are re-read from it so that validate
    // and isDepends use the new object.
    line = (ILineObject)getParentsInternal().get(0);
    point = (IPointObject)getParentsInternal().get(1);
    getControlledObject().invalidateHierarchy(what, to);
    return true;
  }

  public void save(IStoreNode node) throws StorageException {
    super.save(node);
    node.subNode("line").put(line);
    node.subNode("point").put(point);
  }

}
