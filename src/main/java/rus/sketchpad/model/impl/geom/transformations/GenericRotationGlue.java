/*
 * Sets the controlled transformation to a rotation by an angle about a fixed coordinate pair, with
 * no parent objects. Each setter stores a value and invalidates the controlled object; validate
 * then replaces the matrix with the rotation and writes a label. Angle and center are saved under
 * "angle", "centerX" and "centerY", the keys the loading constructor reads.
 */
package rus.sketchpad.model.impl.geom.transformations;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class GenericRotationGlue
    extends AbstractDependentGlue implements IMovableGlue {
    /**
     * Radians, since it is passed straight to setToRotation.
     */
    private double angle;
    private double centerX;
    private double centerY;

    public GenericRotationGlue(double centerX, double centerY, double angle) {
        super(AffineTransformationFactory.GENERIC_ROTATION_GLUE_TYPE_ID);
        this.centerX = centerX;
        this.centerY = centerY;
        this.angle = angle;
    }

    public GenericRotationGlue(ILoadNode node) throws StorageException {
        super(node, AffineTransformationFactory.GENERIC_ROTATION_GLUE_TYPE_ID);
        centerX = node.subNode("centerX").getDouble();
        centerY = node.subNode("centerY").getDouble();
        angle = node.subNode("angle").getDouble();
    }

    //--- Interface/Abstract methods override --------------------------------

    //--- ICanvasObject ---
    public Class getParentType(int index) {
        // Every index is rejected; there are no parents.
        throw new IllegalArgumentException("GenericRotationGlue has no parents!");
    }

    public void validate() {
        IAffineTransformationObject transObject = (IAffineTransformationObject)
            getControlledObject();
        AffineTransform transform = transObject.getTransformImpl();
        // setToRotation replaces the whole matrix, so no reset is needed; e.g. angle pi about
        // (0,0) maps (1,2) to (-1,-2).
        transform.setToRotation(angle, centerX, centerY);
        transObject.setText("R[(" + centerX + "," + centerY + "), " + angle + "]");
    }

    public boolean isDepends(ICanvasObject object) {
        // With no parents, it depends on nothing.
        return false;
    }

    //--- IGlue implementation ---
    public boolean isParentsValid() {
        return true;
    }

    public Vector2D transferMovement(ICanvasObject child, Vector2D parentMovement) {
        // Nothing is passed on; the center follows no object.
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) {
        // Substitution throws instead of returning false.
        throw new SubstituteException("GenericRotationGlue has no parents!");
    }

    //--- IMovable glue implementation ---
    public Vector2D move(Vector2D movement) {
        IComponentObject transformObj = (IComponentObject) getControlledObject();
        // Shifts only the component; the matrix ignores its location.
        transformObj.shiftLocation(movement);
        return movement;
    }

    //--- Getters/Setters ---

    public double getCenterX() {
        return centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
        // Requires a controlled object; validate then rebuilds the rotation from the new angle.
        getControlledObject().invalidate();
    }

    public void setCenterX(double centerX) {
        this.centerX = centerX;
        getControlledObject().invalidate();
    }

    public void setCenterY(double centerY) {
        this.centerY = centerY;
        // Same as for x: the pivot's y coordinate changes and the controlled object is
        // invalidated.
        getControlledObject().invalidate();
    }

    //--- Storable implementation ---
    public void save(IStoreNode storage) throws StorageException {
        super.save(storage);
        storage.subNode("angle").put(angle);
        storage.subNode("centerX").put(centerX);
        storage.subNode("centerY").put(centerY);
    }
}
