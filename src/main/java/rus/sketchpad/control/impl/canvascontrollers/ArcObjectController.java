/*
 * Hit-tests and measures the distance to a circle or circular arc. intersects asks whether the
 * curve itself, not the disk, passes through a rectangle: a plain circle gets a closed-form test,
 * while arcs and smart circles cut the circle at the rectangle's edges, mark each piece as inside
 * or outside, and check whether the object's angle interval overlaps an inside piece. proximity
 * projects the point onto the arc, narrowed to the smart range when the object is smart.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.Range;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.Distance;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ISmartable;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.circles.ArcCircleFactory;
import rus.sketchpad.model.impl.geom.circles.ArcObject;
import rus.sketchpad.model.impl.geom.circles.CircleObject;
import rus.sketchpad.view.IViewCanvas;

public class ArcObjectController extends BaseCanvasObjectController {
    /**
     * Shared result for a circle that crosses no rectangle edge; only its length is read.
     */
    private static final double[] EMPTY_ANGLES = new double[] {};

    public static final int PROXIMITY_CLASS = 2;

    public static final Distance INFINITY_DISTANCE = new Distance(Double.MAX_VALUE, PROXIMITY_CLASS);

    public ArcObjectController(ArcCircleFactory factory, ICanvasObject object) {
        super(factory, object);
    }

    public boolean intersects(ISheet sheet, IViewCanvas canvas, Rectangle2D rectangle) {
        IArcObject arcObject = (IArcObject)object;

        Vector2D center = arcObject.getCenter();
        double radius = arcObject.getRadius();

        double angleStart;
        double angleEnd;

        if (arcObject instanceof CircleObject) {
            CircleObject circleObject = (CircleObject)arcObject;

            if (!circleObject.isSmart())
                return testCircleIntersection(center, radius, rectangle);

            // For a smart circle the bounds of its smart range are used directly as angles.
            Range range = circleObject.getSmartRange(sheet, canvas);

            angleStart = range.getLower();
            angleEnd = range.getUpper();
        } else if (arcObject instanceof ArcObject) {
            angleStart = arcObject.getAngleStart();
            angleEnd = arcObject.getAngleEnd();

            // Keeps the interval increasing: start 3π/2 and end π/2 become −π/2 and π/2.
            if (angleStart > angleEnd)
                angleStart -= 2 * Math.PI;
        } else {
            throw new UnsupportedOperationException("Attempted to check if the rectangle intersects with the unknown type of arc.");
        }

        return testArcIntersection(center, radius, angleStart, angleEnd, rectangle);
    }

    public Distance proximity(ISheet sheet, IViewCanvas canvas, Vector2D point) {
        IArcObject arcObject = (IArcObject)object;

        Vector2D center = arcObject.getCenter();
        double radius = arcObject.getRadius();

        double angleStart = arcObject.getAngleStart();
        double angleEnd = arcObject.getAngleEnd();

        if (arcObject instanceof ISmartable) {
            ISmartable smartable = (ISmartable)arcObject;

            if (smartable.isSmart()) {
                Range range = smartable.getSmartRange(sheet, canvas);

                double lower = range.getLower();
                double upper = range.getUpper();

                // Here the range bounds are first mapped to points on the curve, and their polar
                // angles about the centre become the limits.
                angleStart = arcObject.toCoordinate(lower).diff(center).phi();
                angleEnd = arcObject.toCoordinate(upper).diff(center).phi();
            }
        }

        Vector2D projection = Utils.projectPointToArc(center, radius, angleStart, angleEnd, point);

        return new Distance(point.distance(projection), PROXIMITY_CLASS);
    }

    public int getProximityClass() {
        return PROXIMITY_CLASS;
    }

    protected double[] intersectWithRectangle(Vector2D center, double radius, Rectangle2D rectangle) {
        List<Vector2D> intersections = Utils.circleRectangleIntersection(center, radius, rectangle);

        if (intersections.isEmpty())
            return EMPTY_ANGLES;

        // One extra slot closes the cycle with the first angle plus 2π: crossings at π/2 and 0
        // give [0, π/2, 2π], so consecutive pairs are the pieces between crossings.
        double[] angles = new double[intersections.size() + 1];

        int i = 0;

        for(Vector2D point : intersections) {
            double phi = point.diff(center).phi();

            angles[i++] = phi;
        }

        // Sorts only the measured angles, leaving the last slot out.
        Arrays.sort(angles, 0, angles.length - 1);
        angles[i] = angles[0] + 2 * Math.PI;

        return angles;
    }

    private boolean testCircleIntersection(Vector2D center, double radius, Rectangle2D rectangle) {
        double x1 = rectangle.getMinX();
        double x2 = rectangle.getMaxX();
        double y1 = rectangle.getMinY();
        double y2 = rectangle.getMaxY();

        // Moves to a frame where the circle is the unit circle at the origin.
        x1 = (x1 - center.x) / radius;
        x2 = (x2 - center.x) / radius;
        y1 = (y1 - center.y) / radius;
        y2 = (y2 - center.y) / radius;

        // All four corners strictly inside means the rectangle lies inside the disk, so the
        // outline cannot touch it.
        if (x1 * x1 + y1 * y1 < 1 && x2 * x2 + y2 * y2 < 1 && x1 * x1 + y2 * y2 < 1 && x2 * x2 + y1 * y1 < 1)
            return false;

        double x;

        // Clamps the origin into the rectangle to get its nearest point; the outline touches when
        // that point is within 1. A rectangle with x from 2 to 3 spanning y = 0 gives 4 > 1, so
        // false.
        if (x1 > 0) {
            x = x1;
        } else if (x2 < 0) {
            x = x2;
        } else {
            x = 0;
        }

        double y;

        if (y1 > 0) {
            y = y1;
        } else if (y2 < 0) {
            y = y2;
        } else {
            y = 0;
        }

        return x * x + y * y <= 1;
    }

    private boolean isPointInsideRectangle(Vector2D center, double radius, double phi, Rectangle2D rectangle) {
        return rectangle.contains(center.x + radius * Math.cos(phi), center.y + radius * Math.sin(phi));
    }

    private boolean doArcsIntersect(double angle1, double angle2, double angle3, double angle4) {
        // Shifts the first arc so angle1 ≤ angle3 < angle1 + 2π; the first test holds when the
        // second arc starts at or before the first ends, the second when it reaches the first
        // arc's next turn. [0, π/2] against [3π/2, 5π/2] fails the first and passes the second.
        int turns = (int)Math.floor((angle3 - angle1) / (2 * Math.PI));

        angle1 += turns * 2 * Math.PI;
        angle2 += turns * 2 * Math.PI;

        if ((angle4 - angle1) * (angle3 - angle2) <= 0)
            return true;

        if ((angle4 - (angle1 + 2 * Math.PI)) * (angle3 - (angle2 + 2 * Math.PI)) <= 0)
            return true;

        return false;
    }

    private boolean testArcIntersection(Vector2D center, double radius, double angle1, double angle2, Rectangle2D rectangle) {
        double[] intersectionAngles = intersectWithRectangle(center, radius, rectangle);

        // No crossings means the circle is wholly inside or wholly outside, so the full turn is
        // one piece.
        if (0 == intersectionAngles.length)
            intersectionAngles = new double[] { 0, 2 * Math.PI };

        // The midpoint of the first piece decides whether it is inside; each crossing then flips
        // the state for the next piece.
        boolean drawSolid = isPointInsideRectangle(center, radius, (intersectionAngles[0] + intersectionAngles[1]) / 2, rectangle);

        for(int i = 0; i < intersectionAngles.length - 1; i++) {
            boolean intersect = doArcsIntersect(angle1, angle2, intersectionAngles[i], intersectionAngles[i + 1]);

            if (intersect && drawSolid)
                return true;

            drawSolid = !drawSolid;
        }

        return false;
    }
}
