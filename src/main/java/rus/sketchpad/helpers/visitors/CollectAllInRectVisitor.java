/*
 * Gathers the canvas objects that a rectangle hits. Each visited object that is valid, passes the
 * filter and whose controller reports an intersection with the rectangle on the given sheet and
 * canvas is appended to a list. getResult returns that list in visit order.
 */
package rus.sketchpad.helpers.visitors;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.IViewCanvas;

public class CollectAllInRectVisitor implements IObjectVisitor {

    private static final Log log = LogFactory.getLog(CollectAllInRectVisitor.class);

    private final List result = new ArrayList();
    private final IBooleanObjectFilter filter;
    private final Rectangle2D rect;
    private final ISheet sheet;
    private final IViewCanvas canvas;


    public CollectAllInRectVisitor(final ISheet sheet, final IViewCanvas canvas, final IBooleanObjectFilter filter, final Rectangle2D rect) {
        this.filter = filter;
        this.rect = rect;
        this.sheet = sheet;
        this.canvas = canvas;
    }

    public List getResult() {
        return result;
    }

    public void visit(final ICanvasObject object) {
        // Short-circuit order means the controller's intersects test runs only for valid objects
        // that the filter accepts. An object visited twice is added twice.
        if (object.isValid() && filter.evaluate(object)
                && object.getController().intersects(sheet, canvas, rect)) {

            insert(object);
        }
    }

    private void insert(final ICanvasObject object) {
        result.add(object);
    }
}
