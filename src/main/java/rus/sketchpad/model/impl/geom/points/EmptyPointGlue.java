/*
 * Glue for a free point with no parents: its coordinate is stored directly on the point and
 * changes only through setX, setY and move. validate has nothing to recompute. The parent-related
 * methods either report that there are none or throw IllegalArgumentException.
 */
package rus.sketchpad.model.impl.geom.points;

import java.util.Collections;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractGlue;
import rus.sketchpad.storage.ILoadNode;

public class EmptyPointGlue extends AbstractGlue implements IMovableGlue {
  public EmptyPointGlue() {
    super("point-glue:empty");
  }

  public EmptyPointGlue(ILoadNode node) {
    super(node, "point-glue:empty");
  }

  public void validate() {
  }

  public boolean isParentsValid() {
    return true;
  }

  public double getX() {
    // getX, getY, setX and setY all read the point's current vector, so they expect the point to
    // already have a coordinate.
    return ((PointObject) getControlledObject()).getVector().x;
  }

  public double getY() {
    return ((PointObject) getControlledObject()).getVector().y;
  }

  public void setX(double x) {
    PointObject point = (PointObject) getControlledObject();
    point.setVector(new Vector2D(x, point.getVector().y));
  }

  public void setY(double y) {
    PointObject point = (PointObject) getControlledObject();
    point.setVector(new Vector2D(point.getVector().x, y));
  }

  public Vector2D move(Vector2D delta) {
    PointObject point = (PointObject) getControlledObject();
    // A free point moves by the whole delta, so that same delta is returned as the movement made.
    point.setVector(point.getVector().translate(delta));
    return delta;
  }

  public List getParents() {
    return Collections.EMPTY_LIST;
  }

  public Class getParentType(int index) {
    throw new IllegalArgumentException("Where is no parents for empty glue");
  }

  public boolean isDepends(ICanvasObject object) {
    return false;
  }

  public Vector2D transferMovement(ICanvasObject parent, Vector2D parentMovement) {
    throw new IllegalArgumentException("Where is no parents for empty glue");
  }

  public boolean substitute(ICanvasObject oldGeom, ICanvasObject newGeom) {
    // With no parents, there is nothing to replace.
    return false;
  }
}
