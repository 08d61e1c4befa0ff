/*
 * Ties a stroke object to the single line segment it depends on. The segment is registered as the
 * only parent, so dependency and validity checks follow it. It is saved under the key "otrezok",
 * read back by the load constructor and handed to StrokeObject through getOtrezok.
 */
package rus.sketchpad.model.impl.decorative.stroke;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class StrokeObjectGlue extends AbstractDependentGlue {
    private ILineObject segment;

    public StrokeObjectGlue(ILineObject segment) {
        super(StrokeObjectFactory.STROKE_GLUE_TYPE_ID);
        this.segment = segment;
        this.addParent(this.segment);
    }

    public StrokeObjectGlue(ILoadNode loadNode) throws StorageException {
        super(loadNode, StrokeObjectFactory.STROKE_GLUE_TYPE_ID);
        this.segment = (ILineObject)loadNode.subNode("otrezok").getObject();
        this.addParent(this.segment);
    }

    public Class getParentType(int index) {
        // Only index 0 is a parent slot, and it must hold a line.
        if (index < 1) {
            return ILineObject.class;
        } else {
            throw new IllegalArgumentException("Index should be < 3 but got " + index);
        }
    }

    public void validate() {
    }

    public boolean isDepends(ICanvasObject other) {
        // True for the segment itself or for anything the segment depends on, found by recursing
        // through its isDepends.
        return this.segment == other || this.segment.isDepends(other);
    }

    public boolean isParentsValid() {
        return this.segment.isValid();
    }

    public Vector2D transferMovement(ICanvasObject o, Vector2D vector) {
        // Returns the zero vector whatever object or movement is passed.
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject got, ICanvasObject with) {
        try {
            if (this.replaceParent(got, with)) {
                // The field is re-read from the parent list so it follows the replacement; a
                // replacement that is not a line raises ClassCastException, which is wrapped in
                // SubstituteException.
                this.segment = (ILineObject)this.getParentsInternal().get(0);
                this.getControlledObject().invalidateHierarchy(got, with);
                return true;
            } else {
                return false;
            }
        } catch (ClassCastException e) {
            throw new SubstituteException((ICanvasObject)this, got, with, e);
        }
    }

    public void save(IStoreNode saveNode) throws StorageException {
        super.save(saveNode);
        saveNode.subNode("otrezok").put(this.segment);
    }

    public ILineObject getOtrezok() {
        return this.segment;
    }
}
