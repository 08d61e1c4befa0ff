/*
 * Base for glue implementations: it holds a type identifier fixed at construction and a reference
 * to one controlled canvas object, which attach sets and detach clears.
 */
package rus.sketchpad.model.impl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

/**
 * This is base class for all glues. It contains some common features: ID
 * assigning; save-to-file method.
 */
public abstract class AbstractGlue implements IGlue {
    private static final Log log = LogFactory.getLog(AbstractGlue.class);
    protected final String typeId;

    private ICanvasObject controlledObject;

    protected AbstractGlue(String typeId) {
        this.typeId = typeId;
    }

    protected AbstractGlue(ILoadNode node, String typeId) {
        this.typeId = typeId;
    }

    // IGlue stub implementation
    public final String getTypeID() {
        return typeId;
    }

    /**
     * Returns null before the first attach and after detach, so callers must handle the detached
     * state.
     */
    public ICanvasObject getControlledObject() {
        return controlledObject;
    }

    /**
     * A second attach replaces the previous object without clearing it first.
     */
    public void attach(ICanvasObject object) {
        controlledObject = object;
    }

    public void detach() {
        controlledObject = null;
    }

    public void save(IStoreNode storeNode) throws StorageException {
    	
    }
}
