/*
 * Keeps a copy of a source object rotated by a given angle about a center point, with the source
 * as parent 0 and the center as parent 1. The angle is a plain value rather than a parent;
 * setAngle invalidates the controlled object, and the angle is saved together with the center.
 */
package rus.sketchpad.model.impl.geom.transformed;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class RotatedObjectGlue extends TransformedObjectGlue {
	private IPointObject center;
	/**
	 * The angle is in radians, as AffineTransform.rotate expects; a glue built from objects starts
	 * at zero and produces an unrotated copy.
	 */
	private double angle = 0.0;

	public RotatedObjectGlue(IGeomObject source, IPointObject center) {
		super(source, "rotated-object");
		this.center = center;
		addParent(center);
	}

	public RotatedObjectGlue(ILoadNode node) throws StorageException {
		super(node, "rotated-object");
		center = (IPointObject) node.subNode("center").getObject();
		addParent(center);
		angle = node.subNode("angle").getDouble(angle);
	}

	/**
	 * Example: with center (1,0) and angle π/2, the point (2,0) is shifted to (1,0), rotated to
	 * (0,1), and shifted back to (1,1).
	 */
	protected void updateTransform() {
		transform.setToIdentity();
		transform.translate(center.getVector().x, center.getVector().y);
		transform.rotate(angle);
		transform.translate(-center.getVector().x, -center.getVector().y);
	}

	public Class getParentType(int index) {
		if (index == 0) return super.getParentType(index);
		if (index == 1)
			return IPointObject.class;
		throw new IllegalArgumentException("Index can be <=1 but got " + index);
	}

	public boolean isDepends(ICanvasObject object) {
		return super.isDepends(object) || center == object || center.isDepends(object);
	}

	public boolean isParentsValid() {
		return super.isParentsValid() && center.isValid();
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
		// Invalidating makes the next validate call rebuild the rotation with the new angle.
		getControlledObject().invalidate();
	}

	public IPointObject getCenter() {
		return center;
	}

	public void setCenter(IPointObject center) {
		// the center cannot be changed after creation
	}

	public boolean substitute(ICanvasObject oldObject, ICanvasObject newObject) {
		// Both fields are re-read from the parent list so that either replaced parent is picked
		// up.
		if (!replaceParent(oldObject, newObject)) return false;
		source = (IGeomObject) getParentsInternal().get(0);
		center = (IPointObject) getParentsInternal().get(1);
		getControlledObject().invalidateHierarchy(oldObject, newObject);
		return true;
	}

	public void save(IStoreNode node) throws StorageException {
		super.save(node);
		node.subNode("center").put(center);
		node.subNode("angle").put(angle);
	}
}
