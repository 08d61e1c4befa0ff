/*
 * Keeps the controlled transformation set to a rotation by a fixed angle about a point object, its
 * only parent. validate recomputes the matrix from the center's current position each time, so
 * dragging the center moves the pivot. setCenter routes through substitute so the parent list and
 * the field agree. Angle and center are saved under "angle" and "center", the keys the loading
 * constructor reads.
 */
package rus.sketchpad.model.impl.geom.transformations;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class FixedRotateGlue extends AbstractDependentGlue
    implements IMovableGlue {
    private double angle;
    private IPointObject center;

    public FixedRotateGlue(double angle, IPointObject center) {
        super(AffineTransformationFactory.FIXED_ROTATION_GLUE_TYPE_ID);
        this.angle = angle;
        this.center = center;
        // Registered as parent 0, the slot substitute reads back.
        addParent(center);
    }

    public FixedRotateGlue(ILoadNode node) throws StorageException {
        super(node, AffineTransformationFactory.FIXED_ROTATION_GLUE_TYPE_ID);
        angle = node.subNode("angle").getDouble();
        center = (IPointObject) node.subNode("center").getObject();
        addParent(center);
    }

    //--- Interface/Abstract methods override --------------------------------
    //--- ICanvasObject implementation ---
    public Class getParentType(int index) {
        if (index < 1) {
            return IPointObject.class;
        } else {
            throw new IllegalArgumentException("index should be < 1, but got " + index);
        }
    }

    public void validate() {

        IAffineTransformationObject transObject = (IAffineTransformationObject)
            getControlledObject();


        AffineTransform transform = transObject.getTransformImpl();
        Vector2D vector = center.getVector();
        // setToRotation replaces the whole matrix and takes the angle in radians, positive turning
        // the positive x axis toward positive y; e.g. angle pi/2 about (1,0) maps (2,0) to (1,1).
        transform.setToRotation(angle, vector.x, vector.y);
        // The label shows the raw angle value exactly as passed to setToRotation.
        transObject.setText("R[" + center.getLabel() + ", " + angle + "]");
    }

    public boolean isDepends(ICanvasObject object) {
        // Also true for anything the center depends on, not only the center itself.
        return center == object || center.isDepends(object);
    }

    //--- IBidirGlue implementation ---
    public boolean isParentsValid() {
        return center.isValid();
    }

    public Vector2D transferMovement(ICanvasObject child, Vector2D parentMovement) {
        // Parent motion is not passed on; the pivot is picked up by validate instead.
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) {
        // A failed replacement leaves the center and the controlled object unchanged.
        if (!replaceParent(oldParent, newParent)) {
            return false;
        }

        // Re-read so the field refers to the replacement parent.
        center = (IPointObject) getParentsInternal().get(0);
        getControlledObject().invalidateHierarchy(oldParent, newParent);
        return true;
    }

    //--- IMovableGlue implementation ---
    public Vector2D move(Vector2D movement) {
        IComponentObject object = (IComponentObject) getControlledObject();
        // Shifts only the component's location; the matrix depends on the angle and center alone.
        object.shiftLocation(movement);
        return movement;
    }

    //--- Getters/Setters ---

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
        // Requires a controlled object; validate then recomputes the matrix from the new angle.
        getControlledObject().invalidate();
    }

    public IPointObject getCenter() {
        return center;
    }

    public void setCenter(IPointObject center) {
        substitute(this.center, center);
    }

    public void save(IStoreNode storage) throws StorageException {
        super.save(storage);
        storage.subNode("angle").put(angle);
        storage.subNode("center").put(center);
    }
}
