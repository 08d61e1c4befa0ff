/*
 * Hit-tests a parametric line. intersects clips the line against the area to a parameter range and
 * requires overlap with the line's own lower and upper range. For smart lines it also requires
 * overlap with the smart range. proximity projects the point onto the line and reports twice the
 * perpendicular distance. For smart lines, a projection outside the smart range makes the distance
 * infinite.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.Range;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.Distance;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.lines.LineFactory;
import rus.sketchpad.view.IViewCanvas;

public class LineObjectController extends BaseCanvasObjectController {
    public static final int CLOSURE_FACTOR = 2;
    public static final int PROXIMITY_CLASS = 2;
    public static final Distance INFINITY_DISTANCE = new Distance(Double.MAX_VALUE, PROXIMITY_CLASS);

    public LineObjectController(LineFactory factory, ICanvasObject object) {
        super(factory, object);
    }

    @Override
    public boolean intersects(ISheet sheet, IViewCanvas canvas, Rectangle2D area) {
        ILineObject lineObject = (ILineObject) this.object;
        // Yields the parameter interval where the infinite line crosses the area, or null if it
        // misses.
        Range parametric = Utils.lineRectIntersection(area, lineObject.getOrigin(), lineObject.tangent());
        if (parametric == null) {
            return false;
        }
        // This drops lines whose allowed segment lies wholly outside the area.
        Range vic = parametric.intersection(lineObject.getRangeLower(), lineObject.getRangeUpper());
        if (vic == null) {
            return false;
        }
        if (lineObject.isSmart()) {
            Range srng = lineObject.getSmartRange(sheet, canvas);
            // The smart range is tested against the full clipped interval, not against the
            // interval already limited by the bounds.
            return parametric.intersection(srng) != null;
        }
        return true;
    }

    @Override
    public Distance proximity(ISheet sheet, IViewCanvas canvas, Vector2D point) {
        ILineObject lineObject = (ILineObject) this.object;
        // Projects the point to a parameter, and toCoordinate gives the foot point on the line, so
        // d0 is the distance from the point to that foot.
        double crd = lineObject.toParametric(point);
        Vector2D vec = lineObject.toCoordinate(crd);
        double d0 = vec.distance(point);
        if (lineObject.isSmart() && !lineObject.getSmartRange(sheet, canvas).contains(crd)) {
            return INFINITY_DISTANCE;
        }
        // The distance is doubled: a point 3 units away reports 6.
        return new Distance(d0 * 2.0d, PROXIMITY_CLASS);
    }

    @Override
    public int getProximityClass() {
        return PROXIMITY_CLASS;
    }
}
