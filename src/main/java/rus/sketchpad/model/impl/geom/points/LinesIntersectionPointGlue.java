/*
 * Keeps a point at the crossing of two lines. Both lines are registered as parents in a fixed
 * order, first then second, and the two fields mirror parent slots 0 and 1. validate solves for
 * the parameter on each line, then either places the controlled point or marks it invalid. Moves
 * pass through unchanged, and substitute rebuilds both fields from the parent list after a swap.
 * save and the node constructor use the same two keys.
 */
package rus.sketchpad.model.impl.geom.points;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class LinesIntersectionPointGlue extends AbstractDependentGlue implements IMovableGlue {

    private ILineObject firstLine;
    private ILineObject secondLine;

    public LinesIntersectionPointGlue(ILineObject firstLine, ILineObject secondLine) {
        super(PointFactory.LINES_INTERSECTION_GLUE_TYPE_ID);
        addParent(firstLine);
        addParent(secondLine);
        this.firstLine = firstLine;
        this.secondLine = secondLine;
    }

    public LinesIntersectionPointGlue(ILoadNode node) throws StorageException {
        super(node, PointFactory.LINES_INTERSECTION_GLUE_TYPE_ID);
        firstLine = (ILineObject) node.subNode("first-line").getObject();
        secondLine = (ILineObject) node.subNode("second-line").getObject();

        // Parents are added only after both fields are read, in the same first-then-second order
        // as the other constructor, because substitute treats slot 0 as the first line and slot 1
        // as the second.
        addParent(firstLine);
        addParent(secondLine);
    }

    public Class getParentType(int idx) {
        if (idx <= 1) {
            return ILineObject.class;
        } else
            throw new IllegalArgumentException("Index can be 0/1(ILineObject) but got " + idx);
    }
//    по уравнениям их параметризации  - это точка, искомая точка пересечения двух прямых
//    x(t) = X0 + dX * t
//    y(t) = Y0 + dY * t
//    x(s) = X1 + DX * s
//    y(s) = Y1 + DY * s
//
//    x(t) = x(s)
//    y(t) = y(s)
//    X0 + dX * t = X1 + DX * s
//    Y0 + dY * t = Y1 + DY * s
    public void validate() {

        PointObject point = (PointObject) getControlledObject();

        Vector2D p0 = firstLine.toCoordinate(0);
        Vector2D p1 = secondLine.toCoordinate(0);
        Vector2D dp1 = firstLine.tangent();
        Vector2D dp2 = secondLine.tangent();

        // det is the cross product of the two tangents and is near zero when they are parallel.
        // The threshold below is absolute, so how near parallel two lines must be depends on the
        // lengths of their tangents.
        double det = detSq(dp1, dp2);

        if (Math.abs(det) < 1e-10) {  // todo как понимать этот эпсилон?
            point.markInvalid();
        } else {
            // Cramer's rule applied to the system in the comment above. Example: p0=(0,0),
            // dp1=(1,0), p1=(2,-1), dp2=(0,1) gives det=-1, t=2 and s=1, and both lines reach
            // (2,0).
            double t = (p0.x * dp2.y - p1.x * dp2.y - p0.y * dp2.x + p1.y * dp2.x) / det;
            double s = (-p0.y * dp1.x + p1.y * dp1.x + p0.x * dp1.y - p1.x * dp1.y) / det;

            // A crossing outside the parameter range that either line accepts leaves the point
            // invalid instead of placing it.
            if (firstLine.isParameterValid(t) && secondLine.isParameterValid(s)) {

                point.setVector(firstLine.toCoordinate(t));
            } else {
                point.markInvalid();
            }
        }
    }

    private static double detSq(Vector2D v1, Vector2D v2) {
        return +v1.y * v2.x - v1.x * v2.y;
    }

    public boolean isParentsValid() {
        return firstLine.isValid() && secondLine.isValid();
    }

    public boolean isDepends(ICanvasObject object) {
        return (object == firstLine) || (object == secondLine)
                || firstLine.isDepends(object) || secondLine.isDepends(object);
    }

    public Vector2D transferMovement(ICanvasObject object, Vector2D movement) {
        return movement;
    }

    public Vector2D move(Vector2D movement) {
        return movement;
    }

    public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) {
        if (!replaceParent(oldParent, newParent)) return false;
        try {
            // The fields are re-read from the parent list rather than set from newParent, so the
            // replaced parent keeps its slot. A non-line in either slot ends in
            // SubstituteException.
            firstLine = (ILineObject) getParentsInternal().get(0);
            secondLine = (ILineObject) getParentsInternal().get(1);
            getControlledObject().invalidateHierarchy(oldParent, newParent);
            return true;
        } catch (ClassCastException ex) {
            throw new SubstituteException((ICanvasObject) this, oldParent, newParent, ex);
        }
    }

    public void save(IStoreNode node) throws StorageException {
        super.save(node);
        node.subNode("first-line").put(firstLine);
        node.subNode("second-line").put(secondLine);
    }
}
