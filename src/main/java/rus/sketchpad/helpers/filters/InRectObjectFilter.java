/*
 * Accepts canvas objects whose controller reports that they intersect a given rectangle, using the
 * sheet and canvas supplied at construction.
 */
package rus.sketchpad.helpers.filters;

import java.awt.geom.Rectangle2D;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.IViewCanvas;

public class InRectObjectFilter implements IBooleanObjectFilter {
    private final static Log LOG = LogFactory.getLog(InRectObjectFilter.class);
    private final Rectangle2D rect;
    private final ISheet sheet;
    private final IViewCanvas canvas;

    public InRectObjectFilter(ISheet sheet, IViewCanvas canvas, Rectangle2D rect) {
        this.sheet = sheet;
        this.canvas = canvas;
        this.rect = rect;
    }

    public boolean evaluate(ICanvasObject object) {
        // Invalid objects are rejected before their controller is consulted, so the intersection
        // test runs only on valid objects. The sheet and canvas are passed to that test unchanged.
        if (object.isValid()) {
            return object.getController().intersects(sheet, canvas, rect);
        } else {
            return false;
        }
    }
}
