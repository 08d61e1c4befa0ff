/*
 * Shared geometry for curves defined by a center and a radius. A parameter t from 0 to 1 becomes
 * the angle getAngleStart() + getAngleExtent() * t and then a point on the circle, with subclasses
 * supplying the two angles. Center and radius are saved and loaded under "center" and "radius".
 * Setting a null center or a zero radius marks the object invalid before invalidating it.
 */
package rus.sketchpad.model.impl.geom.circles;

import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.common.CurveLabelGlue;
import rus.sketchpad.model.impl.geom.AbstractGeomObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.IStyle;

public abstract class AbstractArcObject extends AbstractGeomObject implements IArcObject {
    protected Vector2D center;
    protected double radius;

    protected AbstractArcObject(ICanvasObjectFactory factory, String type, String prototypeId, String uid, String label, IStyle style, IModelRestriction modelRestriction, Vector2D center, double radius) {
        super(factory, type, prototypeId, uid, label, style, modelRestriction);
        this.center = center;
        this.radius = radius;
    }

    protected AbstractArcObject(ICanvasObjectFactory factory, String type, String prototypeId, ILoadNode loadNode) throws StorageException {
        super(factory, type, prototypeId, loadNode);
        this.center = (Vector2D)loadNode.subNode("center").getObject();
        this.radius = loadNode.subNode("radius").getDouble();
    }

    public Vector2D getCenter() {
        this.validate();
        return this.center;
    }

    public void setCenter(Vector2D center) {
        this.center = center;
        if (center == null) {
            this.markInvalid();
        }

        this.invalidate();
    }

    public double getRadius() {
        this.validate();
        return this.radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
        if (radius == 0.0) {
            this.markInvalid();
        }

        this.invalidate();
    }

    public double getRangeUpper() {
        return 1.0;
    }

    public double getRangeLower() {
        return 0.0;
    }

    public boolean isParameterValid(double t) {
        return t <= this.getRangeUpper() && t >= this.getRangeLower();
    }

    public Vector2D toCoordinate(double t) {
        this.validate();
        double phi = this.toAngle(t);
        // Example: center (0, 0), radius 2, start 0 and extent pi give phi = pi/2 at t = 0.5,
        // which is the point (0, 2) up to rounding.
        return new Vector2D(this.center.x + this.radius * Math.cos(phi), this.center.y + this.radius * Math.sin(phi));
    }

    public Vector2D tangent(double t) {
        this.validate();
        return this.toCoordinate(t).diff(this.center).perpend();
    }

    public void stickLabel(ILabelObject label, Vector2D where, double t) {
        // where is a point, so the Vector2D overload of toParametric turns it into the curve
        // parameter kept by the label glue.
        label.setGlue(new CurveLabelGlue(this, this.toParametric(where), t, true));
    }

    public void save(IStoreNode saveNode) throws StorageException {
        super.save(saveNode);
        saveNode.subNode("center").put(this.center);
        saveNode.subNode("radius").put(this.radius);
    }

    public final double toAngle(double t) {
        return this.getAngleStart() + this.getAngleExtent() * t;
    }

    public final double toParametric(double phi) {
        // Inverse of toAngle(double): the angle is taken relative to the start, passed through
        // Utils.normalize and divided by the extent. An angle pi/2 past the start on an extent of
        // pi gives 0.5 when normalize leaves pi/2 as it is.
        return Utils.normalize(phi - this.getAngleStart()) / this.getAngleExtent();
    }

    public final double toAngle(Vector2D where) {
        this.validate();
        // Polar angle of the point as seen from the center, not a curve parameter as
        // toAngle(double) takes.
        return Vector2D.phi(where.x - this.center.x, where.y - this.center.y);
    }
}
