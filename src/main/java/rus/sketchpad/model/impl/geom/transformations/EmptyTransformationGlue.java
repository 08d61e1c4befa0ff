/*
 * A glue with no parents whose validate does nothing, so the controlled transformation keeps
 * whatever matrix it already holds; moving it only shifts the component on the canvas. It saves
 * nothing beyond what the base class stores.
 */
package rus.sketchpad.model.impl.geom.transformations;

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

public class EmptyTransformationGlue extends AbstractGlue implements IMovableGlue {

    public EmptyTransformationGlue() {
        super(AffineTransformationFactory.EMPTY_GLUE_TYPE_ID);
    }

    public EmptyTransformationGlue(ILoadNode node) {
        super(node, AffineTransformationFactory.EMPTY_GLUE_TYPE_ID);
    }

    //--- Interface/Abstract methods override --------------------
    //--- ICanvasObject implementation ---
    public Class getParentType(int index) {
        // Any index is rejected, since the parent list is empty.
        throw new IllegalArgumentException("There is no parents, but got " + index);
    }

    public void validate() {
    }

    public boolean isDepends(ICanvasObject object) {
        return false;
    }

    //--- IGlue implementation ---
    public boolean isParentsValid() {
        return true;
    }

    public List getParents() {
        // Shared immutable empty list from Collections.
        return Collections.EMPTY_LIST;
    }

    public Vector2D transferMovement(ICanvasObject child, Vector2D parentMovement) {
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) {
        // Reports success without replacing anything, as there is no parent to replace.
        return true;
    }

    //--- IMovableGlue implementation ---
    public Vector2D move(Vector2D movement) {
        // The controlled object must be an IComponentObject; the whole movement is applied and
        // returned unchanged.
        IComponentObject object = (IComponentObject) getControlledObject();
        object.shiftLocation(movement);
        return movement;
    }

    //--- Storable implementation ---
    public void save(IStoreNode storage) throws StorageException {
        super.save(storage);
    }
}
