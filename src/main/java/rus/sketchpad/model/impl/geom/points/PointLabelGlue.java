/*
 * Positions a label around a point in polar form: the label sits distance units from the point, in
 * the direction given by angle. angle is stored as a fraction of a full turn, so the constructor
 * and move divide phi by 2π and getLocation multiplies it back. validate writes the computed
 * location and the point's label text into the controlled label object. Dragging the label changes
 * only the angle and keeps the distance.
 */
package rus.sketchpad.model.impl.geom.points;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.model.impl.decorative.labels.ILabelGlue;
import rus.sketchpad.model.impl.decorative.labels.LabelObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class PointLabelGlue extends AbstractDependentGlue implements ILabelGlue {

    private IPointObject point;
    private double angle;
    private double distance;

    /**
     * These bounds are applied only by setDistance; the constructors and the loader store the
     * distance as given.
     */
    public static final double DISTANCE_MAX = 10;
    public static final double DISTANCE_MIN = 0.5;

    public PointLabelGlue(IPointObject point, double angle, double distance) {
        super(PointFactory.POINT_LABEL_GLUE_TYPE_ID);
        this.point = point;
        this.angle = angle;
        this.distance = distance;
        addParent(this.point);
    }

    public PointLabelGlue(IPointObject point, Vector2D dest, double distance) {
        super(PointFactory.POINT_LABEL_GLUE_TYPE_ID);
        this.point = point;
        // Only the direction from the point to dest is kept. The distance to dest is ignored in
        // favour of the distance argument.
        this.angle = dest.diff(point.getVector()).phi() / 2 / Math.PI;
        this.distance = distance;
        addParent(this.point);
    }

    public PointLabelGlue(ILoadNode node) throws StorageException {
        super(node, PointFactory.POINT_LABEL_GLUE_TYPE_ID);
        point = (IPointObject) node.subNode("point").getObject();
        angle = node.subNode("angle").getDouble();
        distance = node.subNode("distance").getDouble();
        addParent(point);
    }

    /**
     * Example: point (0,0), distance 1, label origin (1,0) and movement (0,1). newP is (1,1),
     * angle becomes 0.125, and the label lands near (0.707,0.707), so the returned shift is about
     * (-0.293,0.707) rather than the requested movement.
     */
    public Vector2D move(Vector2D movement) {
        LabelObject self = (LabelObject) getControlledObject();
        Vector2D p0 = point.getVector();
        Vector2D p2 = self.getOrigin();
        Vector2D newP = p2.translate(movement);
        angle =  newP.diff(p0).phi() / 2 / Math.PI;
        getControlledObject().invalidate();
        return getLocation().diff(p2);
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
        getControlledObject().invalidate();
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Example: 25 is stored as 10 and 0.1 as 0.5. The label is then invalidated so that validate
     * moves it.
     */
    public void setDistance(double distance) {
        if (distance > DISTANCE_MAX) {
            this.distance = DISTANCE_MAX;
        } else if (distance < DISTANCE_MIN) {
            this.distance = DISTANCE_MIN;
        } else
            this.distance = distance;
        getControlledObject().invalidate();
    }

    public Class getParentType(int idx) {
        if (idx == 0) return IPointObject.class;
        else throw new IllegalArgumentException("Index can be 0 only");
    }

    public void validate() {
        LabelObject self = (LabelObject) getControlledObject();
        self.setOrigin(getLocation());
        // Also copies the point's label text, so a renamed point shows its new text after the next
        // validate.
        self.setLabel(getParent().getLabel());
    }

    /**
     * Example: point (1,1), angle 0.25 and distance 2 give (1+2cos(π/2), 1+2sin(π/2)) = (1,3).
     */
    private Vector2D getLocation() {
        Vector2D vector = point.getVector();
        return new Vector2D(vector.x + distance * Math.cos(2 * Math.PI * angle),
                vector.y + distance * Math.sin(2 * Math.PI * angle));
    }

    public boolean isDepends(ICanvasObject object) {
        return object == point || point.isDepends(object);
    }

    public boolean isParentsValid() {
        return point.isValid();
    }

    public Vector2D transferMovement(ICanvasObject child, Vector2D movement) {
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) {
        if (!replaceParent(oldParent, newParent)) return false;
        // With a single parent, the field takes newParent directly once replaceParent accepts the
        // swap.
        point = (IPointObject) newParent;
        getControlledObject().invalidateHierarchy(oldParent, newParent);
        return true;
    }

    public ILabelable getParent() {
        return point;
    }

    public void save(IStoreNode node) throws StorageException {
        super.save(node);
        node.subNode("point").put(point);
        node.subNode("distance").put(distance);
        node.subNode("angle").put(angle);
    }

}
