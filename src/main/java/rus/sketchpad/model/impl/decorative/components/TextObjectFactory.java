/*
 * Registers the text component type ids and turns each one into a model object, a controller or a
 * script wrapper. load dispatches on the node's "type" attribute: the text and text input field
 * ids build the matching text classes, and the two expression glue ids build their glue objects.
 * createController pairs each of the two text classes with its own controller, and any other
 * object is rejected. The shared TYPE_IDS set is filled once, when the class is first loaded, and
 * handed to the base factory by every instance.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mozilla.javascript.Scriptable;

import rus.sketchpad.control.ICanvasObjectController;
import rus.sketchpad.control.impl.canvascontrollers.TextInputFieldController;
import rus.sketchpad.control.impl.canvascontrollers.TextObjectController;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;

public class TextObjectFactory extends AbstractComponentFactory {
    private static final Log LOG = LogFactory.getLog(TextObjectFactory.class);
    public static final String TEXT_NAME = "Text";
    public static final String TEXT_INPUT_FIELD_NAME = "Text Input Field";
    public static final String TEXT_FACTORY_TYPE_ID = "component-text";
    public static final String TEXT_INPUT_FIELD_FACTORY_TYPE_ID = "component-text-input-field";

    public static final String TEXT_TYPE_ID = "text";
    public static final String EXPRESSION_GLUE_TYPE_ID = "expression-glue";
    public static final String EXPRESSION_DELEGATE_GLUE_TYPE_ID = "expression-delegate-glue";

    public static final String TEXT_INPUT_FIELD_TYPE_ID = "text-input-field";

    /**
     * Static and shared by every factory instance. It holds the four ids added below and is passed
     * to the base constructor.
     */
    private static final Set TYPE_IDS = new HashSet(10);
    static {
        TYPE_IDS.add(TEXT_TYPE_ID);
        TYPE_IDS.add(EXPRESSION_GLUE_TYPE_ID);
        TYPE_IDS.add(EXPRESSION_DELEGATE_GLUE_TYPE_ID);

        TYPE_IDS.add(TEXT_INPUT_FIELD_TYPE_ID);
    }

    public TextObjectFactory() {
        super(TEXT_NAME, TEXT_FACTORY_TYPE_ID, TYPE_IDS);
    }

    /**
     * Picks the controller by the runtime class of the object. An object that is neither a
     * TextObject nor a TextInputField throws UnsupportedOperationException rather than returning
     * null.
     */
    public ICanvasObjectController createController(ICanvasObject visualObject) {
        ICanvasObjectController controller;
        if (visualObject instanceof TextObject) {
            controller =  new TextObjectController(this, visualObject);
        } else if (visualObject instanceof TextInputField) {
            controller = new TextInputFieldController(this, visualObject);
        } else {
            throw new UnsupportedOperationException("Can't create controller for text component object " + visualObject.toString());
        }
        return controller;
    }

    /**
     * A missing or unknown "type" attribute throws IllegalArgumentException naming that value. So
     * a node is loaded only when its id is one of the four in TYPE_IDS.
     */
    public Object load(ILoadNode loadNode) throws StorageException {
        String typeId = loadNode.getAttribute("type");
        Object object = null;
        if (TextObjectFactory.TEXT_TYPE_ID.equals(typeId)) {
            object = new TextObject(this, loadNode);
        } else if (TextObjectFactory.EXPRESSION_GLUE_TYPE_ID.equals(typeId)) {
            object = new ExpressionGlue(loadNode);
        } else if (TextObjectFactory.EXPRESSION_DELEGATE_GLUE_TYPE_ID.equals(typeId)) {
            object = new ExpressionDelegateGlue(loadNode);

        } else if (TextObjectFactory.TEXT_INPUT_FIELD_TYPE_ID.equals(typeId)) {
            object = new TextInputField(this, loadNode);
        } else {
            throw new IllegalArgumentException("Unknown type '" + typeId + "'");
        }
        return object;
    }

    public boolean isCustomizeScriptableWrapper(ICanvasObject object) {
        return false;
    }

    public Scriptable createScriptableWrapper(ICanvasObject object, Scriptable scope) {
        return new TextObjectFactoryWrapper(scope, (TextObject) object);
    }
}
