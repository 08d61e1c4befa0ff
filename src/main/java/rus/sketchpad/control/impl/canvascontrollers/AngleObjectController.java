/*
 * Hit-tests and measures the distance to an angle mark, whose shape depends on its style type:
 * concentric arcs, a right-angle parallelogram, or a filled ring sector. intersects traces the
 * mark as a closed polygon and checks whether a rectangle overlaps it. proximity picks a measure
 * by type and returns a Distance tagged with this controller's proximity class. Both read the
 * object and its AngleStyle on every call.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.Distance;
import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.angles.AngleFactory;
import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.IViewCanvas;
import rus.sketchpad.view.styles.AngleStyle;

public class AngleObjectController extends BaseCanvasObjectController {

    /**
     * Tag carried by every Distance built here and returned by getProximityClass; the arc
     * controller uses 2 instead.
     */
    public static final int PROXIMITY_CLASS = 3;

    public static final Distance INFINITY_DISTANCE = new Distance(Double.MAX_VALUE, PROXIMITY_CLASS);
    /**
     * Returned whenever the point lies inside a right-angle or filled mark.
     */
    public static final Distance ZERO_DISTANCE = new Distance(0, PROXIMITY_CLASS);

    public AngleObjectController(AngleFactory factory, ICanvasObject object) {
        super(factory, object);
    }

    /**
     * Builds the outline as a closed path starting at the centre and returns whether the rectangle
     * overlaps its interior, so a box that covers only the inside of the mark also counts.
     */
    public boolean intersects(ISheet sheet, IViewCanvas canvas, Rectangle2D rectangle) {
        IAngleObject angleObject = (IAngleObject)object;
        AngleStyle angleStyle = (AngleStyle)angleObject.getStyle();

        Vector2D center = angleObject.getCenter();

        double radius = angleStyle.getArcRadius();
        // For the ARC type the outermost arc bounds the shape: radius 10, 3 arcs and step 2 give
        // 10 + 2·2 = 14.
        if (angleStyle.getAngleType() == AngleType.ARC)
            radius += (angleStyle.getArcsQuantity() - 1) * angleStyle.getArcStep();

        GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        path.moveTo((float)center.x, (float)center.y);

        // Right-angle mark: the centre, the point one radius along start, that point moved one
        // radius along end, and the point one radius along end form a parallelogram, a square when
        // start and end are a quarter turn apart.
        if (angleStyle.getAngleType() == AngleType.RIGHT) {
            Vector2D vertex1 = center.translate(radius * Math.cos(angleObject.getStart()), radius * Math.sin(angleObject.getStart()));
            path.lineTo((float)vertex1.x, (float)vertex1.y);

            Vector2D vertex2 = vertex1.translate(radius * Math.cos(angleObject.getEnd()), radius * Math.sin(angleObject.getEnd()));
            path.lineTo((float)vertex2.x, (float)vertex2.y);

            Vector2D vertex3 = center.translate(radius * Math.cos(angleObject.getEnd()), radius * Math.sin(angleObject.getEnd()));
            path.lineTo((float)vertex3.x, (float)vertex3.y);
        } else {
            double extent = angleObject.getExtent();
            // Reduces the extent to [0, 2π) by whole turns: −π/2 becomes 3π/2, while exactly 2π
            // becomes 0.
            extent -= Math.floor(extent / 2 / Math.PI) * 2 * Math.PI;

            final int NUM_SEGMENTS = 30;

            // 31 points (i from 0 to 30) sample the arc evenly from start to start + extent, so
            // with the centre the path is a polygonal sector.
            for(int i = 0; i <= NUM_SEGMENTS; i++) {
                Vector2D point = center.translate(radius * Math.cos(angleObject.getStart() + 1.0 * i / NUM_SEGMENTS * extent),
                                                  radius * Math.sin(angleObject.getStart() + 1.0 * i / NUM_SEGMENTS * extent));
                path.lineTo((float)point.x, (float)point.y);
            }
        }

        path.closePath();

        return path.intersects(rectangle);
    }

    /**
     * Distance to the nearest of arcsQuantity concentric arcs with radii radius, radius + step,
     * and so on; with zero arcs the loop never runs and Double.MAX_VALUE is returned.
     */
    protected Distance distanceToSimpleAngle(IAngleObject angleObject, AngleStyle angleStyle, Vector2D point) {
        Vector2D center = angleObject.getCenter();

        double minDistance = Double.MAX_VALUE;

        double radius = angleStyle.getArcRadius();
        double arcStep = angleStyle.getArcStep();

        int arcsQuantity = angleStyle.getArcsQuantity();

        double start = angleObject.getStart();
        double end = angleObject.getEnd();

        for(int i = 0; i < arcsQuantity; i++) {
            double distance = Utils.distanceToArc(center, radius + i * arcStep, start, end, point);

            if (distance < minDistance)
                minDistance = distance;
        }

        return new Distance(minDistance, PROXIMITY_CLASS);
    }

    /**
     * Treats the mark as a ring sector between the inner and outer radius and the start and end
     * angles: zero inside, otherwise the smallest distance to its edges.
     */
    protected Distance distanceToFilledAngle(IAngleObject angleObject, AngleStyle angleStyle, Vector2D point) {
        Vector2D center = angleObject.getCenter();

        double innerRadius = angleStyle.getArcInnerRadius();
        double outerRadius = angleStyle.getArcRadius();

        double start = angleObject.getStart();
        double end = angleObject.getEnd();

        Vector2D vector = point.diff(center);
        double r = vector.abs();
        double phi = vector.phi();

        // Shifts start and end by whole turns so that start ≤ phi < start + 2π: start 3π/2, end
        // 5π/2 and phi π/4 give turns = floor(−0.625) = −1, so the range becomes −π/2 to π/2 and
        // phi falls inside.
        int turns = (int)Math.floor((phi - start) / (2 * Math.PI));

        start += turns * 2 * Math.PI;
        end += turns * 2 * Math.PI;

        if (phi >= start && phi <= end && r >= innerRadius && r <= outerRadius) // Point is inside the angle
            return ZERO_DISTANCE;

        Vector2D startInner = new Vector2D(center.x + innerRadius * Math.cos(start), center.y + innerRadius * Math.sin(start));
        Vector2D endInner = new Vector2D(center.x + innerRadius * Math.cos(end), center.y + innerRadius * Math.sin(end));
        Vector2D startOuter = new Vector2D(center.x + outerRadius * Math.cos(start), center.y + outerRadius * Math.sin(start));
        Vector2D endOuter = new Vector2D(center.x + outerRadius * Math.cos(end), center.y + outerRadius * Math.sin(end));

        double[] distances = new double[] {
            Utils.distanceToSegment(point, startInner, startOuter),
            Utils.distanceToSegment(point, endInner, endOuter),
            Utils.distanceToArc(center, innerRadius, start, end, point),
            Utils.distanceToArc(center, outerRadius, start, end, point)
        };

        // After sorting, the first entry is the smallest of the two radial edges and the two arcs.
        Arrays.sort(distances);

        return new Distance(distances[0], PROXIMITY_CLASS);
    }

    /**
     * Only the right-angle branch uses the centre, radius and angles read here; any type other
     * than ARC, RIGHT or FILLED raises IllegalStateException.
     */
    public Distance proximity(ISheet sheet, IViewCanvas canvas, Vector2D point) {
        IAngleObject angleObject = (IAngleObject)object;
        AngleStyle angleStyle = (AngleStyle)angleObject.getStyle();

        Vector2D center = angleObject.getCenter();

        double radius = angleStyle.getArcRadius();

        double start = angleObject.getStart();
        double end = angleObject.getEnd();

        if (angleStyle.getAngleType() == AngleType.ARC) {
            return distanceToSimpleAngle(angleObject, angleStyle, point);
        } else if (angleStyle.getAngleType() == AngleType.RIGHT) {
            // Parallelogram area r²·|sin(end − start)|; radius 10 with a quarter turn between the
            // sides gives 100.
            double area = Math.abs(radius * radius * Math.cos(start) * Math.sin(end) - radius * radius * Math.cos(end) * Math.sin(start));

            Vector2D toCenter = new Vector2D(point.x - center.x, point.y - center.y);
            Vector2D toEnd = new Vector2D(point.x - center.x - radius * Math.cos(end),
                                          point.y - center.y - radius * Math.sin(end));
            Vector2D toStart = new Vector2D(point.x - center.x - radius * Math.cos(start),
                                            point.y - center.y - radius * Math.sin(start));
            Vector2D toOpposite = new Vector2D(point.x - center.x - radius * Math.cos(end) - radius * Math.cos(start),
                                               point.y - center.y - radius * Math.sin(end) - radius * Math.sin(start));

            // The point is inside the parallelogram when the four triangles it forms with the sides add up to its area
            double doubledAreas = Math.abs(toCenter.x * toEnd.y - toCenter.y * toEnd.x) +
                                  Math.abs(toCenter.x * toStart.y - toCenter.y * toStart.x) +
                                  Math.abs(toOpposite.x * toEnd.y - toOpposite.y * toEnd.x) +
                                  Math.abs(toOpposite.x * toStart.y - toOpposite.y * toStart.x);

            // The absolute tolerance 1e-10 absorbs rounding; the result is either zero or
            // infinity, never a graded distance.
            if (Math.abs(doubledAreas / 2 - area) <= 1e-10)
                return ZERO_DISTANCE;
            else
                return INFINITY_DISTANCE;
        } else if (angleStyle.getAngleType() == AngleType.FILLED) {
            return distanceToFilledAngle(angleObject, angleStyle, point);
        }

        throw new IllegalStateException("Attempted to find the distance to the unknown type of angle.");
    }

    public int getProximityClass() {
        return PROXIMITY_CLASS;
    }
}
