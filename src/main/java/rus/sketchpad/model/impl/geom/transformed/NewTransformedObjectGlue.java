/*
 * Keeps a transformed copy of a source object in step with a separate affine transformation
 * object, instead of a matrix built inside the glue. The source is parent 0 and the transformation
 * is parent 1. validate reads the transformation's current matrix and passes it, with the source
 * and the controlled object, to the transformer supplied by the source's factory. Drags on the
 * copy are mapped back to the source through the inverse matrix, and saving stores both parents.
 */
package rus.sketchpad.model.impl.geom.transformed;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.model.impl.geom.lines.AbstractGeomObjectFactory;
import rus.sketchpad.model.impl.geom.transformations.IAffineTransformationObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class NewTransformedObjectGlue extends AbstractDependentGlue {
	protected final IObjectTransformer transformer;
	protected IGeomObject source;
	protected IAffineTransformationObject transformation;

	public NewTransformedObjectGlue(ILoadNode node) throws StorageException {
		super(node, "transformed-object-glue");
		source = (IGeomObject) node.subNode("source").getObject();
		transformation = (IAffineTransformationObject) node.subNode("transformation").getObject();
		addParent(source);
		addParent(transformation);
		// The transformer comes from the source's factory, so that factory must be an
		// AbstractGeomObjectFactory or this cast throws.
		transformer = ((AbstractGeomObjectFactory) source.getFactory()).getObjectTransformer();
	}

	public NewTransformedObjectGlue(IGeomObject source, IAffineTransformationObject transformation) {
		super("transformed-object-glue");
		this.source = source;
		this.transformation = transformation;
		transformer = ((AbstractGeomObjectFactory) source.getFactory()).getObjectTransformer();
		addParent(source);
		addParent(transformation);
	}

	public boolean isDepends(ICanvasObject object) {
		return object == source || transformation == object
				|| source.isDepends(object) || transformation.isDepends(object);
	}

	public boolean isParentsValid() {
		return source.isValid() && transformation.isValid();
	}

	/**
	 * The matrix is fetched on every call, so changes to the transformation object take effect at
	 * the next validation without any state cached here.
	 */
	public void validate() {
		transformer.transform(source, transformation.getTransform(), (IGeomObject) getControlledObject());
	}

	/**
	 * Only drags of the source are converted. deltaTransform ignores the translation part because
	 * delta is a displacement. Example: if the transform scales by 2, a delta of (4,0) becomes
	 * (2,0).
	 */
	public Vector2D transferMovement(ICanvasObject object, Vector2D delta) {
		if (!object.equals(source)) return Vector2D.ZERO;
		final double d[] = {delta.x, delta.y};
		try {
			transformation.getTransform().createInverse().deltaTransform(d, 0, d, 0, 1);
		} catch (Exception e) {
			return Vector2D.ZERO;
		}
		return new Vector2D(d[0], d[1]);
	}

	public Class getParentType(int index) {
		if (index > 1) throw new IllegalArgumentException("Only indices 0,1 are valid, but got " + index);
		// Index 0 accepts whatever type the source's transformer reports; index 1 is always the
		// transformation object.
		if (index == 0) return transformer.getOperableType();
		return IAffineTransformationObject.class;
	}

	public boolean substitute(ICanvasObject oldObject, ICanvasObject newObject) {
		// Both fields are re-read from the parent list so that either replaced parent is picked
		// up.
		if (!replaceParent(oldObject, newObject)) return false;
		source = (IGeomObject) getParentsInternal().get(0);
		transformation = (IAffineTransformationObject) getParentsInternal().get(1);
		getControlledObject().invalidateHierarchy(oldObject, newObject);
		return true;
	}

	public IAffineTransformationObject getTransformation() {
		return transformation;
	}

	public void save(IStoreNode node) throws StorageException {
		super.save(node);
		node.subNode("source").put(source);
		node.subNode("transformation").put(transformation);
	}
}
