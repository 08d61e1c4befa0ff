/*
 * Hit-tests a locus curve in logical coordinates. intersects compares only the curve's bounding
 * rectangle with the area, so it is coarse. proximity computes the true distance to the curve only
 * for points inside slightly extended bounds; all other points get infinity.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.Distance;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.locus.LocusFactory;
import rus.sketchpad.model.impl.geom.locus.LocusObject;
import rus.sketchpad.view.IViewCanvas;

public class LocusObjectController extends BaseCanvasObjectController {
    public static final int PROXIMITY_CLASS = 2;
    public static final Distance INFINITY_DISTANCE = new Distance(Double.MAX_VALUE, PROXIMITY_CLASS);

    public LocusObjectController(LocusFactory factory, ICanvasObject object) {
        super(factory, object);
    }

    @Override
    public boolean intersects(ISheet sheet, IViewCanvas canvas, Rectangle2D area) {
        // A selection area that overlaps the bounding box counts even if the curve itself does not
        // pass through it.
        Rectangle2D boundingRect = ((LocusObject) this.object).getCurve().getBounds();
        if (boundingRect.intersects(area)) {
            return true;
        }
        return false;
    }

    @Override
    public Distance proximity(ISheet sheet, IViewCanvas canvas, Vector2D point) {
        LocusObject locus = (LocusObject) this.object;
        Rectangle2D boundingRect = locus.getCurve().getBounds();
        // The extended bounds skip the curve distance calculation for far points while still
        // catching points just outside the box.
        if (Utils.extendRectCopy(boundingRect, 0.05d).contains(point.x, point.y)) {
            double d = locus.getCurve().ldistance(point);
            return new Distance(d, PROXIMITY_CLASS);
        }
        return INFINITY_DISTANCE;
    }

    @Override
    public int getProximityClass() {
        return PROXIMITY_CLASS;
    }
}
