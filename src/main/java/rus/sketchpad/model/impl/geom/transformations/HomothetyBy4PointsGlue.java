/*
 * Keeps a controlled affine-transformation object set to a homothety (uniform scaling) about
 * centerPoint. The scale ratio is the length of segment point1–point2 divided by the length of
 * segment point3–point4. The five points are registered as parents in a fixed order, 0 to 4.
 * substitute reads the fields back from that parent list by index, so both constructors must keep
 * this order. validate rebuilds the matrix from the current positions and relabels the object.
 * move shifts the transformed object itself, while a parent's movement is never passed through.
 */
package rus.sketchpad.model.impl.geom.transformations;

import java.awt.geom.AffineTransform;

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

public class HomothetyBy4PointsGlue extends AbstractDependentGlue implements IMovableGlue {

    private IPointObject point1;
    private IPointObject point2;
    private IPointObject point3;
    private IPointObject point4;
    private IPointObject centerPoint;


    public HomothetyBy4PointsGlue(IPointObject point1, IPointObject point2, IPointObject point3, IPointObject point4, IPointObject centerPoint) {
        super("transformation-glue:homothety-four-points");
        this.point1 = point1;
        this.point2 = point2;
        this.point3 = point3;
        this.point4 = point4;
        this.centerPoint = centerPoint;
        addParent(point1);
        addParent(point2);
        addParent(point3);
        addParent(point4);
        addParent(centerPoint);
    }

    /**
     * Restores the points from the sub-nodes that save writes, then registers them as parents in
     * the same order as the other constructor.
     */
    public HomothetyBy4PointsGlue(ILoadNode node) throws StorageException {
        super(node, "transformation-glue:homothety-four-points");
        point1 = (IPointObject) node.subNode("point1").getObject();
        point2 = (IPointObject) node.subNode("point2").getObject();
        point3 = (IPointObject) node.subNode("point3").getObject();
        point4 = (IPointObject) node.subNode("point4").getObject();
        centerPoint = (IPointObject) node.subNode("center").getObject();
        addParent(point1);
        addParent(point2);
        addParent(point3);
        addParent(point4);
        addParent(centerPoint);
    }


    /**
     * Every index below 5 maps to the point type, including negative ones; 5 or more throws.
     */
    public Class getParentType(int index) {
        if (index < 5) {
            return IPointObject.class;
        } else {
            throw new IllegalArgumentException("Index should be < 5 but got " + index);
        }
    }

    public void validate() {
        IAffineTransformationObject controlledObject = (IAffineTransformationObject) getControlledObject();
        Vector2D c1 = point1.getVector();
        Vector2D c2 = point2.getVector();
        Vector2D c3 = point3.getVector();
        Vector2D c4 = point4.getVector();
        Vector2D c5 = centerPoint.getVector();
        // Ratio of segment lengths, e.g. |P1P2| = 6 and |P3P4| = 3 give 2. If point3 and point4
        // coincide, the divisor is 0 and the double division yields infinity or NaN.
        double coeff = c1.distance(c2) / c3.distance(c4);
        // scale by coeff around the center point
        AffineTransform affineTransform = controlledObject.getTransformImpl();
        // The transform is reset first so the previous result is not composed in. The three calls
        // below compose to p -> c + k(p - c), e.g. center (1,1) with k = 2 maps (2,3) to (3,5).
        affineTransform.setToIdentity();
        affineTransform.translate(c5.x, c5.y);
        affineTransform.scale(coeff, coeff);
        affineTransform.translate(-c5.x, -c5.y);
        // Label example: center O with points A, B, C, D gives "H[O,AB/CD]".
        controlledObject.setText("H[" + centerPoint.getLabel() + "," + point1.getLabel() + point2.getLabel() + "/" + point3.getLabel() + point4.getLabel() + "]");
    }

    /**
     * True when o is one of the five points, or anything one of them depends on through its own
     * isDepends.
     */
    public boolean isDepends(ICanvasObject o) {
        return point1 == o || point1.isDepends(o) || point2 == o || point2.isDepends(o) ||
                point3 == o || point3.isDepends(o) || point4 == o || point4.isDepends(o) || centerPoint == o || centerPoint.isDepends(o);
    }

    public boolean isParentsValid() {
        return point1.isValid() && point2.isValid() && point3.isValid() && point4.isValid() && centerPoint.isValid();
    }

    public Vector2D transferMovement(ICanvasObject parent, Vector2D d) {
        // can not move this object
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject parent, ICanvasObject what) {
        // If replaceParent refuses, no field changes and false is returned. Otherwise all five
        // fields are reloaded by index, so whichever slot held parent now holds what.
        if (!replaceParent(parent, what)) return false;
        try {
            point1 = (IPointObject) getParentsInternal().get(0);
            point2 = (IPointObject) getParentsInternal().get(1);
            point3 = (IPointObject) getParentsInternal().get(2);
            point4 = (IPointObject) getParentsInternal().get(3);
            centerPoint = (IPointObject) getParentsInternal().get(4);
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
     * These sub-node keys must match the ones the loading constructor reads.
     */
    public void save(IStoreNode node) throws StorageException {
        super.save(node);
        node.subNode("point1").put(getPoint1());
        node.subNode("point2").put(getPoint2());
        node.subNode("point3").put(getPoint3());
        node.subNode("point4").put(getPoint4());
        node.subNode("center").put(getCenterPoint());
    }

    public IPointObject getPoint1() {
        return point1;
    }

    /**
     * The setters go through substitute, so they obey replaceParent and invalidate the controlled
     * object's hierarchy.
     */
    public void setPoint1(IPointObject point1) {
        substitute(this.point1, point1);
    }

    public IPointObject getPoint2() {
        return point2;
    }

    public void setPoint2(IPointObject point2) {
        substitute(this.point2, point2);
    }

    public IPointObject getPoint3() {
        return point3;
    }

    public void setPoint3(IPointObject point3) {
        substitute(this.point3, point3);
    }

    public IPointObject getPoint4() {
        return point4;
    }

    public void setPoint4(IPointObject point4) {
        substitute(this.point4, point4);
    }

    public IPointObject getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(IPointObject centerPoint) {
        substitute(this.centerPoint, centerPoint);
    }
}
