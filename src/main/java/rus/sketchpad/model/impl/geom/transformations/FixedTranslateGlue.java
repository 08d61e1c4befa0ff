/*
 * Sets the controlled transformation to a translation by a stored vector, with no parent objects,
 * so nothing on the canvas drives it. The vector changes through setVector, setX or setY, each of
 * which invalidates the controlled object. It is saved and loaded as one object under "vector".
 */
package rus.sketchpad.model.impl.geom.transformations;

import java.awt.geom.AffineTransform;
import java.util.Collections;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class FixedTranslateGlue extends AbstractGlue implements IMovableGlue {
    /**
     * Replaced as a whole on each change, never edited in place by this class.
     */
    private Vector2D vector;

    public FixedTranslateGlue(Vector2D vector) {
        super(AffineTransformationFactory.FIXED_TRANSLATION_GLUE_TYPE_ID);
        this.vector = vector;
    }

    public FixedTranslateGlue(ILoadNode node) throws StorageException {
        super(node, AffineTransformationFactory.FIXED_TRANSLATION_GLUE_TYPE_ID);
        // The stored object must be a Vector2D, or the cast fails.
        vector = (Vector2D) node.subNode("vector").getObject();
    }

    //--- Interface/Abstract methods override --------------------------------
    //--- ICanvasObject implementation ---

    public Class getParentType(int index) {
        // Every index is rejected, since there are no parents.
        throw new IllegalArgumentException("Where is no parents, but got " + index);
    }

    public List getParents() {
        return Collections.EMPTY_LIST;
    }

    public void validate() {
        IAffineTransformationObject transObject = (IAffineTransformationObject)
            getControlledObject();

        AffineTransform transform = transObject.getTransformImpl();
        // Replaces the whole matrix; e.g. vector (3,-2) sends (1,1) to (4,-1).
        transform.setToTranslation(vector.x, vector.y);
        // The label embeds the vector's own string form.
        transObject.setText("T[" + vector + "]");
    }

    public boolean isDepends(ICanvasObject object) {
        // With no parents, nothing can be depended on.
        return false;
    }

    //--- Getters/Setters ---
    public Vector2D getVector() {
        return vector;
    }

    public void setVector(Vector2D vector) {
        this.vector = vector;
        getControlledObject().invalidate();
    }

    public double getX() {
        return vector.x;
    }

    public double getY() {
        return vector.y;
    }

    public void setX(double x) {
        // Builds a new vector that keeps y, so setVector's invalidation still runs.
        setVector(new Vector2D(x, vector.y));
    }

    public void setY(double y) {
        setVector(new Vector2D(vector.x, y));
    }

    //--- IBidirGlue implementation ---

    public boolean isParentsValid() {
        return true;
    }

    public Vector2D transferMovement(ICanvasObject child, Vector2D parentMovement) {
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) {
        // There is nothing to replace, so substitution always reports failure.
        return false;
    }

    //--- IMovableGlue implementation ---
    public Vector2D move(Vector2D movement) {
        IComponentObject object = (IComponentObject) getControlledObject();
        // Moves only the component; the translation vector does not depend on its location.
        object.shiftLocation(movement);
        return movement;
    }

    //--- Storable implementation ---
    public void save(IStoreNode storage) throws StorageException {
        super.save(storage);
        storage.subNode("vector").put(vector);
    }


}
