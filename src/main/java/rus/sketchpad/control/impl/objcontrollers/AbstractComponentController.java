/*
 * An action controller that ends the action through the dispatcher on a left click. It also offers
 * getComponentOrigin to find a position above a chain of stacked component objects. Picking uses a
 * top-in-spot visitor limited to selectable IComponentObjects that pass the sheet's show-hidden
 * setting. execute shows the status message and cursor named in the constructor.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.event.MouseEvent;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.EventUtils;
import rus.sketchpad.control.impl.AbstractUserActionController;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.filters.AndObjectFilter;
import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.helpers.filters.OnlyVisibleObjectFilter;
import rus.sketchpad.helpers.filters.SelectableObjectFilter;
import rus.sketchpad.helpers.filters.TypeObjectFilter;
import rus.sketchpad.helpers.visitors.CollectTopInSpotVisitor;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.IComponentBorder;
import rus.sketchpad.view.ISpaceTransformer;

/**
 * Controller for picking parent component objects
 */
public class AbstractComponentController extends AbstractUserActionController {
    private String statusKey;
    private String cursorName;
    /**
     * Subtracted from each computed point, so every probe is taken one logical unit lower in y.
     */
    private final Vector2D offset = new Vector2D(0, 1);

    public AbstractComponentController(String name, String statusKey, String cursorName) {
    	super(name);
        this.statusKey = statusKey;
        this.cursorName = cursorName;
    }

    /**
     * Tries to find object in the spot if the event, then find next object in the spot of it origin - offset.
     */
    public Vector2D getComponentOrigin(Vector2D logicalPoint) {
        // Converts the component's pixel height into logical units for the step below.
        ISpaceTransformer transformer = this.getViewCanvas().getSpaceTransformer();
        IComponentObject pickedObject = (IComponentObject)findClosestObject(logicalPoint);
        
        // Each hit moves the point to the object's origin minus 1.3 times its inner border height.
        // For example, origin (10,50) with a height of 20 logical units gives (10,24) and a probe
        // at (10,23). The loop stops at the first probe that hits nothing and returns the last
        // computed point, or the input point if the first probe misses.
        while (pickedObject != null) {
           IComponentBorder pickedComp = pickedObject.getComponentBorder();
           logicalPoint = new Vector2D(pickedObject.getOrigin().x, pickedObject.getOrigin().y - 1.3d * transformer.scaleToLogical((int)pickedComp.getInnerRectangle().getHeight()));
           pickedObject = (IComponentObject)findClosestObject(logicalPoint.diff(offset));
        }
        
        return logicalPoint;
    }

    /**
     * Show status message and set the cursor
     */
    public void execute(ActionControllerEvent event) {
        super.execute(event);
        getApplication().getViewManager().showStatus(SketchpadResources.getString(statusKey));
        getViewCanvas().setCursor(SketchpadResources.getCursorByName(cursorName));
    }

    /**
     * Only the left button ends the action, passing null to the dispatcher.
     */
    public void mousePressed(MouseEvent e) {
        if (EventUtils.isLeftButton(e))
            getActionDispatcher().constructionComplete(null);
    }

    protected ICanvasObject findClosestObject(Vector2D point) {
        CollectTopInSpotVisitor objVisitor = this.createTopVisitor(point);
        ModelHelpers.visit(objVisitor, getActiveSheet());
        return objVisitor.getResult();
    }
    
    protected CollectTopInSpotVisitor createTopVisitor(Vector2D point) {
    	return new CollectTopInSpotVisitor(getActiveSheet(), getViewCanvas(),
                createObjectFilter(), point, 
                getApplication().getConstructionDefaults().getSelectionSpot());
    }
    
    /**
     * The type filter makes the IComponentObject casts in getComponentOrigin hold for any non-null
     * result.
     */
    protected IBooleanObjectFilter createObjectFilter() {
        return new AndObjectFilter( 
                new TypeObjectFilter(IComponentObject.class),
                new SelectableObjectFilter(
                    new OnlyVisibleObjectFilter(!getActiveSheet().getSettings().isShowHidden()),
                    getApplication().getModeSettings()));
    }
}
