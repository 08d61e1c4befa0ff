/*
 * Arc of a circle given by a start angle and an angular extent. Both pass through Utils.normalize
 * when set and default to 0 and a full turn. Points beyond the arc snap to its nearer end when
 * turned into parameters, and parameters outside 0..1 are clamped to the ends. contains tests a
 * point by its angle and by its distance from the center.
 */
package rus.sketchpad.model.impl.geom.circles;

import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.styles.CurveStyle;

public class ArcObject extends AbstractArcObject {
    private double angleStart = 0.0;
    private double angleExtent = 6.283185307179586;

    public ArcObject(ArcCircleFactory factory, String uid, String label, CurveStyle style, IModelRestriction modelRestriction, Vector2D center, double radius) {
        super(factory, ArcCircleFactory.ARC_TYPE_ID, ArcCircleFactory.ARC_NAME, uid, label, style, modelRestriction, center, radius);
    }

    public ArcObject(ArcCircleFactory factory, ILoadNode loadNode) throws StorageException {
        super(factory, ArcCircleFactory.ARC_TYPE_ID, ArcCircleFactory.ARC_NAME, loadNode);
        this.setAngleStart(loadNode.subNode("arc-start").getDouble(0.0));
        this.setAngleExtent(loadNode.subNode("arc-extent").getDouble(6.283185307179586));
    }

    public void setAngleStart(double phi) {
        this.angleStart = Utils.normalize(phi);
        this.invalidate();
    }

    public double getAngleStart() {
        this.validate();
        return this.angleStart;
    }

    public void setAngleEnd(double phi) {
        // Reads the stored start, so the start must be set before the end; the difference is
        // normalized inside setAngleExtent.
        this.setAngleExtent(phi - this.angleStart);
    }

    public double getAngleEnd() {
        this.validate();
        // Plain sum of the stored values, not normalized.
        return this.angleStart + this.angleExtent;
    }

    public double getAngleExtent() {
        this.validate();
        return this.angleExtent;
    }

    public void setAngleExtent(double phi) {
        this.angleExtent = Utils.normalize(phi);
        this.invalidate();
    }

    // Points outside the arc snap to the nearer end of the arc
    public double toParametric(Vector2D where) {
        this.validate();
        double phi = this.toAngle(where);
        double fi0 = Utils.normalize(phi - this.angleStart);
        if (fi0 > this.angleExtent) {
            // dd is half the angular gap the arc does not cover. Example: extent pi gives dd =
            // pi/2, so fi0 = 1.2 pi, which is 0.2 pi past the end, returns 1.0, while fi0 = 1.8
            // pi, which is 0.8 pi past, returns 0.0.
            double dd = (6.283185307179586 - this.angleExtent) / 2.0;
            return fi0 - this.angleExtent > dd ? 0.0 : 1.0;
        } else {
            return fi0 / this.angleExtent;
        }
    }

    public Vector2D toCoordinate(double t) {
        // For example t = 1.5 yields the end point and t = -0.5 the start point.
        return t > 1.0 ? super.toCoordinate(1.0) : (t < 0.0 ? super.toCoordinate(0.0) : super.toCoordinate(t));
    }

    public boolean contains(Vector2D where) {
        this.validate();
        double phi = Utils.normalize(this.toAngle(where) - this.angleStart);
        if (phi > this.getAngleExtent()) {
            return false;
        } else {
            double dist = where.distance(this.center);
            // The distance must match the radius to within 1e-10, so a point slightly off the
            // circle is not counted.
            return Math.abs(dist - this.radius) < 1.0E-10;
        }
    }

    public void save(IStoreNode saveNode) throws StorageException {
        super.save(saveNode);
        saveNode.subNode("arc-start").put(this.angleStart);
        saveNode.subNode("arc-extent").put(this.angleExtent);
    }
}
