/*
 * A selection step that picks objects of one given class on the active sheet. init builds the
 * filter from the type check, the selectability rules in the mode settings and the sheet's
 * show-hidden setting, so init has to run before either result method. In point mode getResult
 * wraps the single topmost hit from getOrConstructResult in a list. In rect mode it returns every
 * filtered object inside the rectangle.
 */
package rus.sketchpad.control.impl.step;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.impl.BaseMultistepController;
import rus.sketchpad.helpers.filters.AndObjectFilter;
import rus.sketchpad.helpers.filters.OnlyVisibleObjectFilter;
import rus.sketchpad.helpers.filters.SelectableObjectFilter;
import rus.sketchpad.helpers.filters.TypeObjectFilter;
import rus.sketchpad.helpers.visitors.CollectAllInRectVisitor;
import rus.sketchpad.helpers.visitors.CollectTopInSpotVisitor;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;

public class GetTopInSpotStep extends ControllerStep {
    private static final Log log = LogFactory.getLog(GetTopInSpotStep.class);
    /**
     * type of item to get
     */
    private Class type;

    public GetTopInSpotStep(Class type, boolean greedy, String message, String cursor) {
        super(greedy, message, cursor);
        this.type = type;
    }
    
    public List getResult() {
        // A filter type that was never set is treated the same as point mode.
        if (getFilterType() == null || getFilterType().equals("point")) {
            List result = new ArrayList();
            ICanvasObject obj = getOrConstructResult();
            // A miss gives an empty list, not null.
            if (obj != null) {
                result.add(obj);
            }
            return result;
        } else if (getFilterType().equals("rect")) {
            CollectAllInRectVisitor visitor = createAllRectVisitor();
            ModelHelpers.visit(visitor, controller.getApplication().getWorkbook().getActiveSheet());
            return visitor.getResult();
        } else {
            log.info("There's no such filterType" + getFilterType());
        }
        // An unknown filter type is only logged and gives null rather than an empty list.
        return null;
    }    

    public ICanvasObject getOrConstructResult() {
        CollectTopInSpotVisitor visitor = createTopVisitor();
        ModelHelpers.visit(visitor, controller.getApplication().getWorkbook().getActiveSheet());
        return visitor.getResult();
    }

    public void init(BaseMultistepController controller) {
        super.init(controller);

        // Hidden objects pass only when the sheet shows hidden ones. The filter is built once
        // here, so a later change to that setting has no effect until init runs again.
        filter = new AndObjectFilter(new SelectableObjectFilter(new TypeObjectFilter(type), controller.getApplication().getModeSettings()),
                new OnlyVisibleObjectFilter(!controller.getApplication().getWorkbook().getActiveSheet().getSettings().isShowHidden(), false));
    }

}
