/*
 * Factory for scalar function components. Its constructor registers both the function id and the
 * function glue id with the base factory.
 */
package rus.sketchpad.model.impl.decorative.components.functions;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.model.impl.decorative.components.AbstractComponentFactory;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;

public class FunctionObjectFactory extends AbstractComponentFactory {
    public static final String FUNCTION_NAME = "ScalarFunction";

    public static final String FUNCTION_FACTORY_TYPE_ID = "component-scalar-function";

    public static final String FUNCTION_TYPE_ID = "scalar-function";
    public static final String FUNCTION_GLUE_TYPE_ID = "scalar-function-glue";

    private static final Set TYPE_IDS = new HashSet(10);
    static {
        TYPE_IDS.add(FUNCTION_TYPE_ID);
        TYPE_IDS.add(FUNCTION_GLUE_TYPE_ID);
    }

    public FunctionObjectFactory() {
        super(FUNCTION_NAME, FUNCTION_FACTORY_TYPE_ID, TYPE_IDS);
    }

    /**
     * Only a node whose "type" attribute equals FUNCTION_TYPE_ID is loaded, as a FunctionObject.
     * Any other value throws IllegalArgumentException, including the registered glue id.
     */
    public Object load(ILoadNode loadNode) throws StorageException {
        String typeId = loadNode.getAttribute("type");
        Object object = null;
        if (FUNCTION_TYPE_ID.equals(typeId)) {
            object = new FunctionObject(this, loadNode);
        } else {
            throw new IllegalArgumentException("Unknown type '" + typeId + "'");
        }
        return object;
    }
}
