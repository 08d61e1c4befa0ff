/*
 * Hit-tests a filled polygon in logical coordinates, with no screen transform. intersects traces
 * the polygon's points into a closed path and tests that path against the area. proximity is
 * all-or-nothing: zero distance when Utils.curveIndex gives a nonzero result for the point,
 * infinity otherwise. An object with no points is never near.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.Distance;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.polygon.FilledPolygonObject;
import rus.sketchpad.view.IViewCanvas;

public class FilledPolygonObjectController extends BaseCanvasObjectController {
    public static final int PROXIMITY_CLASS = 3;
    public static final Distance INFINITY_DISTANCE = new Distance(Double.MAX_VALUE, PROXIMITY_CLASS);
    public static final Distance ZERO_DISTANCE = new Distance(0.0d, PROXIMITY_CLASS);

    public FilledPolygonObjectController(ICanvasObjectFactory factory, ICanvasObject object) {
        super(factory, object);
    }

    @Override
    public boolean intersects(ISheet sheet, IViewCanvas canvas, Rectangle2D area) {
        // Rule 0 is GeneralPath.WIND_EVEN_ODD, and the first point is the start of the path.
        GeneralPath path = new GeneralPath(0);
        List<Vector2D> points = ((FilledPolygonObject) this.object).getPoints();
        Vector2D v = points.get(0);
        path.moveTo((float) v.x, (float) v.y);
        for (int i = 1; i < points.size(); i++) {
            Vector2D v1 = points.get(i);
            path.lineTo((float) v1.x, (float) v1.y);
        }
        // Closing the path joins the last point back to the first, so the polygon is treated as
        // filled without repeating a vertex.
        path.closePath();
        return path.intersects(area);
    }

    @Override
    public Distance proximity(ISheet sheet, IViewCanvas canvas, Vector2D point) {
        List<Vector2D> points = ((FilledPolygonObject) this.object).getPoints();
        if (points.isEmpty()) {
            return INFINITY_DISTANCE;
        }
        return doesContain(points.toArray(new Vector2D[0]), point) ? ZERO_DISTANCE : INFINITY_DISTANCE;
    }

    @Override
    public int getProximityClass() {
        return PROXIMITY_CLASS;
    }

    /**
     * Any nonzero index from Utils.curveIndex counts as inside, whatever its sign or size.
     */
    private boolean doesContain(Vector2D[] points, Vector2D vec) {
        int cntr = Utils.curveIndex(points, vec);
        return cntr != 0;
    }
}
