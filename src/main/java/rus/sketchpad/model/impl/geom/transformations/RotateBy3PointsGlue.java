/*
 * Keeps a controlled affine-transformation object set to a rotation about rotationCenter. The
 * angle is the one formed at angleCenterPoint between the arms toward firstPoint and secondPoint.
 * Parents are stored in the order first point, angle center, second point, rotation center. The
 * loading constructor and substitute both rely on that order. substitute first rejects fixed
 * combinations of the three angle points with parent and what, before any parent changes. It then
 * reloads every field by index and invalidates the controlled object's hierarchy.
 */
package rus.sketchpad.model.impl.geom.transformations;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class RotateBy3PointsGlue extends AbstractDependentGlue implements IMovableGlue {

    private IPointObject firstPoint;
    private IPointObject angleCenterPoint;
    private IPointObject secondPoint;
    private IPointObject rotationCenter;

    /**
     * Arguments come as x1, x2, x0, c, but x0 is registered before x2 so that the parent indexes
     * are first point 0, angle center 1, second point 2, rotation center 3.
     */
    public RotateBy3PointsGlue(IPointObject x1, IPointObject x2, IPointObject x0, IPointObject c) {
        super("transformation-glue:rotation-three-points");
        this.firstPoint = x1;
        this.angleCenterPoint = x0;
        this.secondPoint = x2;
        this.rotationCenter = c;
        addParent(x1);
        addParent(x0);
        addParent(x2);
        addParent(c);
    }

    /**
     * Reads the sub-nodes written by save and registers them as parents in the same index order as
     * the other constructor.
     */
    public RotateBy3PointsGlue(ILoadNode node) throws StorageException {
        super(node, "transformation-glue:rotation-three-points");
        firstPoint = (IPointObject) node.subNode("first-point").getObject();
        angleCenterPoint = (IPointObject) node.subNode("center-point").getObject();
        secondPoint = (IPointObject) node.subNode("second-point").getObject();
        rotationCenter = (IPointObject) node.subNode("rotation-center").getObject();
        addParent(getFirstPoint());
        addParent(getAngleCenterPoint());
        addParent(getSecondPoint());
        addParent(getRotationCenter());

    }

    /**
     * Every index below 4 maps to the point type, including negative ones; 4 or more throws.
     */
    public Class getParentType(int index) {
        if (index < 4) {
            return IPointObject.class;
        } else {
            throw new IllegalArgumentException("Index should be < 4 but got " + index);
        }
    }

    public void validate() {
        IAffineTransformationObject controlledObject = (IAffineTransformationObject) getControlledObject();
        Vector2D c0 = firstPoint.getVector();
        Vector2D cc = angleCenterPoint.getVector();
        Vector2D c2 = secondPoint.getVector();
        Vector2D cr = rotationCenter.getVector();
        // Both arms are taken relative to the angle's center point, so only their directions
        // matter for the angle.
        Vector2D s1 = c0.diff(cc);
        Vector2D s2 = c2.diff(cc);
        // The rotation angle is the difference of the arms' phi() values, measured from the first
        // arm to the second. setToRotation uses it as radians.
        double theta = s2.phi() - s1.phi();
        // setToRotation replaces the whole matrix with a rotation anchored at (cr.x, cr.y), so no
        // reset is needed first.
        controlledObject.getTransformImpl().setToRotation(theta, cr.x, cr.y);
        // Label example: rotation center O with angle points A, B, C gives "R[O, ABC]".
        controlledObject.setText("R[" + rotationCenter.getLabel() + ", " + firstPoint.getLabel() + angleCenterPoint.getLabel() + secondPoint.getLabel() + "]");
    }

    public boolean isDepends(ICanvasObject o) {
        return angleCenterPoint == o || angleCenterPoint.isDepends(o) || firstPoint == o || firstPoint.isDepends(o) ||
                secondPoint == o || secondPoint.isDepends(o) || rotationCenter == o || rotationCenter.isDepends(o);
    }

    public boolean isParentsValid() {
        return angleCenterPoint.isValid() && firstPoint.isValid() && secondPoint.isValid() && rotationCenter.isValid();
    }

    public Vector2D transferMovement(ICanvasObject parent, Vector2D d) {
        // can not move this object
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject parent, ICanvasObject what) {
        // Each clause pairs parent and what with the current angle points. A match throws a
        // SubstituteException carrying the localized message, before replaceParent runs.
        if (firstPoint == parent && angleCenterPoint == what && secondPoint == what ||
                firstPoint == parent && angleCenterPoint == parent && secondPoint == what ||
                firstPoint == parent && angleCenterPoint == what && secondPoint == parent ||
                firstPoint == what && angleCenterPoint == parent && secondPoint == what ||
                firstPoint == parent && angleCenterPoint == what && secondPoint == parent) {
            throw new SubstituteException(SketchpadResources.getString("error.substitute.angle-same-points"));
        }
        // If the parent list refuses the replacement, nothing changes and false is returned.
        if (!replaceParent(parent, what)) return false;
        try {
            firstPoint = (IPointObject) getParentsInternal().get(0);
            angleCenterPoint = (IPointObject) getParentsInternal().get(1);
            secondPoint = (IPointObject) getParentsInternal().get(2);
            rotationCenter = (IPointObject) getParentsInternal().get(3);
            getControlledObject().invalidateHierarchy(parent, what);
        } catch (ClassCastException e) {
            throw new SubstituteException((ICanvasObject) this, parent, what, e);
        }
        return true;
    }

    /**
     * Shifts the transformed object itself by d and reports all of d as applied.
     */
    public Vector2D move(Vector2D d) {
        ((IComponentObject) getControlledObject()).shiftLocation(d);
        return d;
    }

    /**
     * The "center-point" key holds the angle's center, not the rotation center. The keys must
     * match the loading constructor.
     */
    public void save(IStoreNode node) throws StorageException {
        super.save(node);
        node.subNode("first-point").put(getFirstPoint());
        node.subNode("center-point").put(getAngleCenterPoint());
        node.subNode("second-point").put(getSecondPoint());
        node.subNode("rotation-center").put(getRotationCenter());
    }

    public IPointObject getAngleCenterPoint() {
        return angleCenterPoint;
    }

    /**
     * The setters delegate to substitute, so they go through the same coincidence check and parent
     * replacement.
     */
    public void setAngleCenterPoint(IPointObject angleCenterPoint) {
        substitute(this.angleCenterPoint, angleCenterPoint);
    }

    public IPointObject getFirstPoint() {
        return firstPoint;
    }

    public void setFirstPoint(IPointObject firstPoint) {
        substitute(this.firstPoint, firstPoint);
    }

    public IPointObject getSecondPoint() {
        return secondPoint;
    }

    public void setSecondPoint(IPointObject secondPoint) {
        substitute(this.secondPoint, secondPoint);
    }

    public IPointObject getRotationCenter() {
        return rotationCenter;
    }

    public void setRotationCenter(IPointObject rotationCenter) {
        substitute(this.rotationCenter, rotationCenter);
    }
}
