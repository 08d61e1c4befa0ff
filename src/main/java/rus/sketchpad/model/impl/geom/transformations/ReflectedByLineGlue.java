/*
 * Keeps a controlled affine-transformation object set to the reflection across its single line
 * parent. validate builds a unit normal n = (ca, cb) from the line's tangent and an offset cc from
 * the point returned by toCoordinate(0). It then writes the matrix I − 2nnᵀ with translation
 * −2·cc·n directly into the transform. The mirror is the only parent, at index 0.
 */
package rus.sketchpad.model.impl.geom.transformations;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class ReflectedByLineGlue extends AbstractDependentGlue implements IMovableGlue {

    protected ILineObject mirror;

    public ReflectedByLineGlue(ILineObject mirror) {
        super("transformation-glue:reflection-line");
        this.mirror = mirror;
        addParent(mirror);
    }

    public ReflectedByLineGlue(ILoadNode node) throws StorageException {
        super(node, "transformation-glue:reflection-line");
        mirror = (ILineObject) node.subNode("mirror").getObject();
        addParent(getMirror());
    }


    public Class getParentType(int index) {
        if (index < 1) {
            return ILineObject.class;
        } else {
            throw new IllegalArgumentException("Index can be 0 only, but got " + index);
        }
    }

    public void validate() {
        IAffineTransformationObject controlledObject = (IAffineTransformationObject) getControlledObject();
        // normalized line equation ca*x + cb*y + cc = 0
        double ca = (mirror.tangent().y) / (mirror.tangent().abs());
        double cb = (-mirror.tangent().x) / (mirror.tangent().abs());
        double cc = -(ca * (mirror.toCoordinate(0).x) + cb * (mirror.toCoordinate(0).y));
        // Example: tangent (1,0) through (0,2) gives ca = 0, cb = −1, cc = 2. The matrix is then
        // diag(1, −1) with translation (0, 4), so (3,5) maps to (3,−1).
        controlledObject.getTransformImpl().setTransform(1 - 2 * ca * ca, -2 * ca * cb, -2 * ca * cb, 1 - 2 * cb * cb, -2 * ca * cc, -2 * cb * cc);
        controlledObject.setText("S[" + mirror.getLabel() + "]");
    }


    public boolean isDepends(ICanvasObject o) {
        return mirror == o || mirror.isDepends(o);
    }

    public boolean isParentsValid() {
        return mirror.isValid();
    }

    public Vector2D transferMovement(ICanvasObject parent, Vector2D d) {
        // can not move this object
        return Vector2D.ZERO;
    }

    /**
     * With a single parent, the mirror is reread from index 0 after a successful replaceParent. A
     * replacement that is not a line fails at the cast with a ClassCastException.
     */
    public boolean substitute(ICanvasObject parent, ICanvasObject what) {
        if (!replaceParent(parent, what)) return false;
        mirror = (ILineObject) getParentsInternal().get(0);
        getControlledObject().invalidateHierarchy(parent, what);
        return true;
    }

    public Vector2D move(Vector2D d) {
        ((IComponentObject) getControlledObject()).shiftLocation(d);
        return d;
    }

    /**
     * The key must match the one the loading constructor reads.
     */
    public void save(IStoreNode node) throws StorageException {
        super.save(node);
        node.subNode("mirror").put(getMirror());
    }

    public ILineObject getMirror() {
        return mirror;
    }

    public void setMirror(ILineObject mirror) {
        substitute(this.mirror, mirror);
    }
}
