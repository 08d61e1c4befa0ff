/*
 * Factory for frame components. It registers the single "frame" type id and loads that id from a
 * stored node into a FrameObject.
 */
package rus.sketchpad.model.impl.decorative.components.frames;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.impl.decorative.components.AbstractComponentFactory;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;

public class FrameFactory extends AbstractComponentFactory {
    private static final Log LOG = LogFactory.getLog(FrameFactory.class);

    public static final String FRAME_NAME = "Frame";

    public static final String FRAME_FACTORY_TYPE_ID = "component-frame";

    public static final String FRAME_TYPE_ID = "frame";

    private static final Set TYPE_IDS = new HashSet(10);
    static {
        TYPE_IDS.add(FRAME_TYPE_ID);
    }

    public FrameFactory() {
        super(FRAME_NAME, FRAME_FACTORY_TYPE_ID, TYPE_IDS);
    }

    /**
     * Only a node whose "type" attribute equals FRAME_TYPE_ID is loaded. Any other value, null
     * included, throws IllegalArgumentException with the value in the message.
     */
    public Object load(ILoadNode loadNode) throws StorageException {
        String typeId = loadNode.getAttribute("type");
        Object object = null;
        if (FRAME_TYPE_ID.equals(typeId)) {
            object = new FrameObject(this, loadNode);
        } else {
            throw new IllegalArgumentException("Unknown type '" + typeId + "'");
        }
        return object;
    }
}
