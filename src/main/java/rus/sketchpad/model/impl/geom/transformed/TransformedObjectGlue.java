/*
 * Base for glues that keep a controlled geometric object equal to the image of one source object
 * under a matrix that the subclass builds. validate first calls updateTransform so the matrix
 * reflects the parents' current values, then passes source, matrix and controlled object to the
 * transformer supplied by the source's factory. The same matrix, inverted, converts drags on the
 * copy into drags of the source. Subclasses register their extra parents after the source, which
 * keeps the source at index 0.
 */
package rus.sketchpad.model.impl.geom.transformed;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.model.impl.geom.lines.AbstractGeomObjectFactory;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public abstract class TransformedObjectGlue extends AbstractDependentGlue {
    /**
     * A single instance is rebuilt by updateTransform on each validation; transferMovement inverts
     * whatever matrix the latest validation left here.
     */
    protected final AffineTransform transform = new AffineTransform();
    protected final IObjectTransformer transformer;
    protected IGeomObject source;

    protected TransformedObjectGlue(ILoadNode node, String name) throws StorageException {
        super(node, name);
        source = (IGeomObject) node.subNode("source").getObject();
        transformer = ((AbstractGeomObjectFactory) source.getFactory()).getObjectTransformer();
        addParent(source);
    }

    public TransformedObjectGlue(IGeomObject source, String name) {
        super(name);
        this.source = source;
        transformer = ((AbstractGeomObjectFactory) source.getFactory()).getObjectTransformer();
        addParent(source);
    }

    public boolean isDepends(ICanvasObject object) {
        return object == source || source.isDepends(object);
    }

    public boolean isParentsValid() {
        return source.isValid();
    }

    public void validate() {
        updateTransform();
        transformer.transform(source, transform, (IGeomObject) getControlledObject());
    }

    public Vector2D transferMovement(ICanvasObject object, Vector2D delta) {
        if (!object.equals(source)) return Vector2D.ZERO;
        final double d[] = {delta.x, delta.y};
        try {
            // deltaTransform ignores translation, so only the linear part is undone. Example: with
            // a dilation of coefficient 2, a drag of (4,0) becomes (2,0).
            transform.createInverse().deltaTransform(d, 0, d, 0, 1);
        } catch (Exception e) {
            return Vector2D.ZERO;
        }
        return new Vector2D(d[0], d[1]);
    }

    protected abstract void updateTransform();

    public Class getParentType(int index) {
        if (index != 0) throw new IllegalArgumentException("Only index 0 is valid, but got " + index);
        return transformer.getOperableType();
    }

    public boolean substitute(ICanvasObject oldObject, ICanvasObject newObject) {
        if (!replaceParent(oldObject, newObject)) return false;
        // With the source as the only parent here, the replaced parent can only be the source;
        // subclasses with more parents re-read their fields from the parent list instead.
        source = (IGeomObject) newObject;
        getControlledObject().invalidateHierarchy(oldObject, newObject);
        return true;
    }

    public void save(IStoreNode node) throws StorageException {
        super.save(node);
        node.subNode("source").put(source);
    }
}
