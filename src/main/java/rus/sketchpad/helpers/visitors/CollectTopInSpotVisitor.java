/*
 * Finds the single best object near a point in one pass, with no list or sorting. Among valid,
 * filter-accepted objects whose distance value is within the radius, it keeps the one whose
 * Distance compares greatest. On an exact tie it keeps the one with the higher z-order, and
 * getResult is null when nothing qualifies.
 */
package rus.sketchpad.helpers.visitors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.model.Distance;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.IViewCanvas;

public class CollectTopInSpotVisitor implements IObjectVisitor {

    private static final Log log = LogFactory.getLog(CollectTopInSpotVisitor.class);

    private ICanvasObject result = null;
    private Distance bestDistance = null;
    private int bestZOrder = Integer.MIN_VALUE;
    private final IBooleanObjectFilter filter;
    private final Vector2D point;
    private final ISheet sheet;
    private final IViewCanvas canvas;
    private final double maxDistance;

    public CollectTopInSpotVisitor(final ISheet sheet, final IViewCanvas canvas, final IBooleanObjectFilter filter, final Vector2D point, final int visualRadius) {
        this.filter = filter;
        this.point = point;
        this.sheet = sheet;
        this.canvas = canvas;
        this.maxDistance = canvas.getSpaceTransformer().scaleToLogical(visualRadius);
    }

    public ICanvasObject getResult() {
        return result;
    }

    public void visit(final ICanvasObject object) {
        if (object.isValid() && filter.evaluate(object)) {
            // a bit of geometry
            final Distance distance = object.getController().proximity(sheet, canvas, point);
            if (distance.compareTo(maxDistance) <= 0) {
                // Greater under Distance.compareTo means a lower proximity class, or the same
                // class with a larger value; for example (4.0,0) replaces (1.0,1).
                if (bestDistance == null || bestDistance.compareTo(distance) < 0) {
                    bestDistance = distance;
                    bestZOrder = object.getZOrder();
                    result = object;
                } else if (bestDistance.compareTo(distance) == 0 && bestZOrder < object.getZOrder()) {
                    bestZOrder = object.getZOrder();
                    result = object;
                }
            }
        }
    }

}
