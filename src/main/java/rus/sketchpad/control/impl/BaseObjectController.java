/*
 * Extends the slot-filling action controller with a lookup of object factories from the
 * application's global factory registry, keyed by a type identifier.
 */
package rus.sketchpad.control.impl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.model.ICanvasObjectFactory;

public abstract class BaseObjectController extends BaseActionController {

    private static final Log log = LogFactory.getLog(BaseObjectController.class);

    protected BaseObjectController(String name, Class[] filters, String[] messagesIds, String[] cursors, String toolName) {
        super(name, filters, messagesIds, cursors, toolName);
    }

    public BaseObjectController(String name, IBooleanObjectFilter[] filters, String[] messagesIds, String cursors[], String toolName) {
        super(name, filters, messagesIds, cursors, toolName);
    }

    /**
     * Uses the identifier returned by getTypeID for this controller.
     */
    protected ICanvasObjectFactory getFactory() {
        return getFactory(getTypeID());
    }

    protected ICanvasObjectFactory getFactory(String typeID) {
        // get factory
        return getApplication().getGlobalFactory().getFactory(typeID);
    }
}
