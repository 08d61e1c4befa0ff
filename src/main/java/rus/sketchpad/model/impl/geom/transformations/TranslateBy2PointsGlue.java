/*
 * Keeps a controlled affine-transformation object set to the translation by the vector from
 * firstPoint to secondPoint. The two points are parents at indexes 0 and 1 and are reread by index
 * after each successful substitution. Their fields are declared at the end of the class.
 * substitute rejects replacing either point with the other one, so that change can never put the
 * same point at both ends.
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

public class TranslateBy2PointsGlue extends AbstractDependentGlue implements IMovableGlue {

    public TranslateBy2PointsGlue(IPointObject firstPoint, IPointObject secondPoint) {
        super("transformation-glue:translation-two-points");
        this.firstPoint = firstPoint;
        this.secondPoint = secondPoint;
        addParent(this.firstPoint);
        addParent(this.secondPoint);
    }

    /**
     * Reads the two sub-nodes that save writes and registers them as parents in the same order as
     * the other constructor.
     */
    public TranslateBy2PointsGlue(ILoadNode node) throws StorageException {
        super(node, "transformation-glue:translation-two-points");
        firstPoint = (IPointObject) node.subNode("first-point").getObject();
        secondPoint = (IPointObject) node.subNode("second-point").getObject();
        addParent(firstPoint);
        addParent(secondPoint);
    }


    /**
     * Every index below 2 maps to the point type, including negative ones; 2 or more throws.
     */
    public Class getParentType(int index) {
        if (index < 2) {
            return IPointObject.class;
        } else {
            throw new IllegalArgumentException("Index should be < 2 but got " + index);
        }
    }

    public void validate() {
        IAffineTransformationObject controlledObject = (IAffineTransformationObject) getControlledObject();
        Vector2D c1 = firstPoint.getVector();
        // Example: first (1,2) and second (4,6) give cd = (3,4), so every transformed point shifts
        // by (3,4).
        Vector2D cd = secondPoint.getVector().diff(c1);
        // setToTranslation replaces the whole matrix, so earlier results do not accumulate.
        controlledObject.getTransformImpl().setToTranslation(cd.x, cd.y);
        // Label example: points A and B give "T[AB]".
        controlledObject.setText("T[" + firstPoint.getLabel() + secondPoint.getLabel() + "]");
    }

    public boolean isDepends(ICanvasObject o) {
        return firstPoint == o || secondPoint == o || firstPoint.isDepends(o) || secondPoint.isDepends(o);
    }

    public boolean isParentsValid() {
        return firstPoint.isValid() && secondPoint.isValid();
    }

    public Vector2D transferMovement(ICanvasObject parent, Vector2D d) {
        // can not move this object
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject parent, ICanvasObject what) {
        // The check runs before replaceParent, so a rejected swap leaves the parents untouched and
        // throws a SubstituteException with a localized message.
        if (parent == firstPoint && what == secondPoint || parent == secondPoint && what == firstPoint) {
            throw new SubstituteException(SketchpadResources.getString("error.substitute.vector-same-points"));
        }
        // If the parent list refuses the replacement, no field changes and false is returned. A
        // replacement that is not a point fails at the casts below.
        if (!replaceParent(parent, what)) return false;
        firstPoint = (IPointObject) getParentsInternal().get(0);
        secondPoint = (IPointObject) getParentsInternal().get(1);
        getControlledObject().invalidateHierarchy(parent, what);
        return true;
    }

    public Vector2D move(Vector2D d) {
        ((IComponentObject) getControlledObject()).shiftLocation(d);
        return d;
    }

    /**
     * These sub-node keys must match the ones the loading constructor reads.
     */
    public void save(IStoreNode node) throws StorageException {
        super.save(node);
        node.subNode("first-point").put(getFirstPoint());
        node.subNode("second-point").put(getSecondPoint());
    }

    public IPointObject getFirstPoint() {
        return firstPoint;
    }

    /**
     * The setters delegate to substitute, so they are subject to the same same-point check.
     */
    public void setFirstPoint(IPointObject firstPoint) {
        substitute(this.firstPoint, firstPoint);
    }

    public IPointObject getSecondPoint() {
        return secondPoint;
    }

    public void setSecondPoint(IPointObject secondPoint) {
        substitute(this.secondPoint, secondPoint);
    }


    /**
     * Parent points at indexes 0 and 1, assigned within this class only by the constructors and
     * substitute.
     */
    protected IPointObject firstPoint;
    protected IPointObject secondPoint;
}
