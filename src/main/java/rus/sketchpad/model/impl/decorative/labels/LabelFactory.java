/*
 * Creates label objects and label styles from storage, and builds their controllers and renderer.
 * Stored nodes are dispatched on their "type" attribute. Label nodes become LabelObject instances
 * bound to this factory, style nodes become LabelStyle instances, and any other type raises
 * StorageException.
 */
package rus.sketchpad.model.impl.decorative.labels;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.control.ICanvasObjectController;
import rus.sketchpad.control.impl.canvascontrollers.LabelObjectController;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.AbstractCanvasObjectFactory;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.renderers.LabelRenderer;
import rus.sketchpad.view.styles.LabelStyle;

public final class LabelFactory extends AbstractCanvasObjectFactory {
    public static final String FACTORY_TYPE_ID = "component-label";
    public static final String LABEL_TYPE_ID = "label";
    public static final String LABEL_STYLE_TYPE_ID = "label-style";

    /**
     * Type ids this factory claims; filled once in the static block and passed to the superclass
     * constructor.
     */
    private static final Set TYPE_IDS = new HashSet(10);

    static {
        TYPE_IDS.add(LABEL_TYPE_ID);
        TYPE_IDS.add(LABEL_STYLE_TYPE_ID);
    }

    public static final String LABEL_NAME = "Label";

    public LabelFactory() {
        super(TYPE_IDS, LABEL_NAME, FACTORY_TYPE_ID,
            new LabelRenderer());
    }

    /**
    * @see rus.sketchpad.model.impl.AbstractCanvasObjectFactory#
    *      createController(rus.sketchpad.model.ICanvasObject)
    */
    public ICanvasObjectController createController(ICanvasObject object) {
        // The object must be a LabelObject, otherwise the cast throws ClassCastException.
        return new LabelObjectController(this, (LabelObject) object);
    }

    public Object load(ILoadNode node) throws StorageException {
        String type = node.getAttribute("type");
        if (LABEL_TYPE_ID.equals(type)) {
            return new LabelObject(this, node);
        } else if (LABEL_STYLE_TYPE_ID.equals(type)) {
            return new LabelStyle(node);
        }
        // Reached for a missing or unrecognised type attribute; the message carries that value,
        // which may be null.
        throw new StorageException("Can't load object of type:" + type);
    }

}
