/*
 * Keeps a mirror image of a source object across a line, with the source as parent 0 and the
 * mirror line as parent 1. Each validate call rebuilds the reflection matrix from the line's
 * current tangent and its point at parameter 0. The mirror is saved with the source and is
 * replaced only through substitute.
 */
package rus.sketchpad.model.impl.geom.transformed;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class ReflectedObjectGlue extends TransformedObjectGlue {
	private ILineObject mirror;

	public ReflectedObjectGlue(ILoadNode node) throws StorageException {
		super(node, "reflected-object");
		mirror = (ILineObject) node.subNode("mirror").getObject();
		addParent(mirror);
	}

	public ReflectedObjectGlue(IGeomObject source, ILineObject mirror) {
		super(source, "reflected-object");
		this.mirror = mirror;
		addParent(mirror);
	}

	protected void updateTransform() {
		// The unit normal is the tangent turned a quarter turn and divided by the tangent's
		// length.
		final double nx = mirror.tangent().y / mirror.tangent().abs(); // normal
		final double ny = -mirror.tangent().x / mirror.tangent().abs();
		// With this d, the mirror line is the set of points p where n·p + d equals 0.
		final double d = -(nx * mirror.toCoordinate(0).x + ny * mirror.toCoordinate(0).y); // dist from origin to line
		// This encodes p' = p − 2(n·p + d)n in the argument order m00, m10, m01, m11, m02, m12.
		// Example: a mirror along the x axis has tangent (1,0), so n = (0,−1) and d = 0; the
		// matrix is diag(1,−1), which maps (3,2) to (3,−2).
		transform.setTransform(
			1 - 2 * nx * nx, -2 * nx * ny,
			-2 * nx * ny, 1 - 2 * ny * ny,
			-2 * nx * d, -2 * ny * d
		);
	}

	public Class getParentType(int index) {
		if (index == 0) return super.getParentType(index);
		if (index == 1) return ILineObject.class;
		throw new IllegalArgumentException("Index can be <=1 but got " + index);
	}

	public boolean isDepends(ICanvasObject object) {
		return super.isDepends(object) || mirror == object
			|| mirror.isDepends(object);
	}

	public boolean isParentsValid() {
		return super.isParentsValid() && mirror.isValid();
	}

	public ILineObject getMirror() {
		return mirror;
	}

	public void setMirror(ILineObject mirror) {
		// the mirror cannot be changed after creation
	}

	public boolean substitute(ICanvasObject oldObject, ICanvasObject newObject) {
		// Both fields are re-read so that a replaced source or a replaced mirror is picked up.
		if (!replaceParent(oldObject, newObject)) return false;
		source = (IGeomObject) getParentsInternal().get(0);
		mirror = (ILineObject) getParentsInternal().get(1);
		getControlledObject().invalidateHierarchy(oldObject, newObject);
		return true;
	}

	public void save(IStoreNode node) throws StorageException {
		super.save(node);
		node.subNode("mirror").put(mirror);
	}
}
