/*
 * Keeps a scaled copy of a source object up to date, with the source as parent 0 and a center
 * point as parent 1. Each revalidation rebuilds the transform as a uniform scale by coeff about
 * the center's current position. The coefficient can be changed afterwards and is saved together
 * with the center; the center is replaced only through substitute.
 */
package rus.sketchpad.model.impl.geom.transformed;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class DilatedObjectGlue extends TransformedObjectGlue {
  private double coeff;
  private IPointObject center;

  public DilatedObjectGlue(ILoadNode node) throws StorageException {
    super(node, "dilated-object");
    // The superclass has already registered the source, so this addParent puts the center at index
    // 1, the position that getParentType and substitute expect.
    center = (IPointObject) node.subNode("center").getObject();
    addParent(center);
    coeff = node.subNode("coeff").getDouble();
  }

  public DilatedObjectGlue(IGeomObject source, IPointObject center, double coeff) {
    super(source, "dilated-object");
    this.center = center;
    addParent(center);
    this.coeff = coeff;
  }

  public Class getParentType(int index) {
    if (index == 0) return super.getParentType(index);
    if (index == 1)
      return IPointObject.class;
    throw new IllegalArgumentException("Index can be <=1 but got " + index);
  }

  /**
   * When applied to a point, the steps run in reverse order: shift the center to the origin,
   * scale, then shift back. Example: with center (1,1) and coeff 2, the point (2,1) becomes (1,0),
   * then (2,0), then (3,1).
   */
  protected void updateTransform() {
    transform.setToIdentity();
    transform.translate(center.getVector().x, center.getVector().y);
    transform.scale(coeff, coeff);
    transform.translate(-center.getVector().x, -center.getVector().y);
  }

  public boolean isDepends(ICanvasObject object) {
    return super.isDepends(object) || center == object || center.isDepends(object);
  }

  public boolean isParentsValid() {
    return super.isParentsValid() && center.isValid();
  }

  public boolean substitute(ICanvasObject oldObject, ICanvasObject newObject) {
    // After the replacement the parent list is authoritative, so both fields are re-read from it
    // and pick up whichever parent was swapped.
    if (!replaceParent(oldObject, newObject)) return false;
    source = (IGeomObject) getParentsInternal().get(0);
    center = (IPointObject) getParentsInternal().get(1);
    getControlledObject().invalidateHierarchy(oldObject, newObject);
    return true;
  }

  public double getCoeff() {
    return coeff;
  }

  public void setCoeff(double coeff) {
    this.coeff = coeff;
    // Invalidating makes the next validate call rebuild the transform with the new factor.
    getControlledObject().invalidate();
  }

  public IPointObject getCenter() {
    return center;
  }

  public void setCenter(IPointObject center) {
    // the center cannot be changed after creation
  }

  public void save(IStoreNode node) throws StorageException {
    super.save(node);
    node.subNode("center").put(center);
    node.subNode("coeff").put(coeff);
  }
}
