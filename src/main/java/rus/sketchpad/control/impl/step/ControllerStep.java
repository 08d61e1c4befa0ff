package rus.sketchpad.control.impl.step;

import java.awt.geom.Rectangle2D;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.impl.BaseMultistepController;
import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.helpers.visitors.CollectAllInRectVisitor;
import rus.sketchpad.helpers.visitors.CollectAllInSpotVisitor;
import rus.sketchpad.helpers.visitors.CollectTopInSpotVisitor;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;

/**
 * Describes one step of a command
 */
public abstract class ControllerStep {
    /**
     * Never read in this class; subclasses declare their own logger.
     */
    private static final Log log = LogFactory.getLog(ControllerStep.class);

    /**
     * if greedy - try to eat all selected model
     */
    protected boolean greedy;

    /**
     * type of a shape to process ("point" or "rect")
     */
    private String filterType;

    /** clicked point, used with the "point" filter type */
    protected Vector2D point;

    /**
     * defines in case of "rect" type
     */
    protected Rectangle2D rect;

    /**
     * what objects currently allowed to select
     */
    protected IBooleanObjectFilter filter;

    /**
     * what's going to be displayed in message bar + in all gui popups
     */
    protected String message;

    /**
     * cursor to display (when moving over canvas)
     */
    protected String cursor;

    /**
     * reference to control object
     */
    protected BaseMultistepController controller;

    /**
     * The controller stays null until init() runs, and the filter stays null until set. Both must
     * be in place before any create*Visitor call.
     */
    public ControllerStep(boolean greedy, String message, String cursor) {
        this.greedy = greedy;
        this.message = message;
        this.cursor = cursor;
    }

    /**
     * @param point the point to set
     */
    public void setPoint(Vector2D point) {
        this.point = point;
        // Setting a point switches the step to "point" mode. Whichever of setPoint or setRect ran
        // last decides the mode.
        setFilterType("point");
    }



    /**
     * @param filter the filter to set
     */
    public void setFilter(IBooleanObjectFilter filter) {
        this.filter = filter;
    }

    /**
     * @param rect the rect to set
     */
    public void setRect(Rectangle2D rect) {
        this.rect = rect;
        // Setting a rect switches the step to "rect" mode, overriding any earlier setPoint.
        setFilterType("rect");
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getFilterType() {
        return filterType;
    }

    public boolean isGreedy() {
        return greedy;
    }

    /**
     * Must run before any create*Visitor method, since they all go through the controller.
     */
    public void init(BaseMultistepController controller) {
        this.controller = controller;
    }

    /**
     * @return null or 1 object or 1 temporary object (including parameter points like circle)
     */
    public abstract ICanvasObject getOrConstructResult();

    /**
     * @return multiple objects (from single to multiplied to multiplied +temporary(will be moved to param))
     */
    public abstract List getResult();

    /**
     * Reads the point and the filter, so both must be set. The hit radius comes from the
     * construction defaults.
     */
    protected CollectAllInSpotVisitor createAllVisitor() {
        return new CollectAllInSpotVisitor(controller.getApplication().getWorkbook().getActiveSheet(), controller.getApplication().getViewManager().getViewCanvas(), filter, point,
                controller.getApplication().getConstructionDefaults().getSelectionSpot());
    }

    /**
     * Uses the rect as the hit area, with no selection spot.
     */
    protected CollectAllInRectVisitor createAllRectVisitor() {
        return new CollectAllInRectVisitor(controller.getApplication().getWorkbook().getActiveSheet(), controller.getApplication().getViewManager().getViewCanvas(), filter, rect);
    }

    protected CollectTopInSpotVisitor createTopVisitor() {
        return new CollectTopInSpotVisitor(controller.getApplication().getWorkbook().getActiveSheet(), controller.getApplication().getViewManager().getViewCanvas(), filter, point,
                controller.getApplication().getConstructionDefaults().getSelectionSpot());
    }

    /**
     * @return the cursor
     */
    public String getCursor() {
        return cursor;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

}
