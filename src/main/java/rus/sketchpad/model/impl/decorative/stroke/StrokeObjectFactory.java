/*
 * Creates controllers for stroke objects and rebuilds strokes and their glue from storage,
 * choosing the class from the node's type attribute. The static block fills the type-id set during
 * class initialisation, so it is complete before any constructor hands it to the superclass.
 */
package rus.sketchpad.model.impl.decorative.stroke;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.control.ICanvasObjectController;
import rus.sketchpad.control.impl.canvascontrollers.StrokeObjectController;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.AbstractCanvasObjectFactory;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.renderers.StrokeRenderer;

public class StrokeObjectFactory extends AbstractCanvasObjectFactory {
    public static final String STROKE_NAME = "Stroke";
    public static final String FACTORY_TYPE_ID = "component-stroke";
    public static final String STROKE_TYPE_ID = "stroke";
    public static final String STROKE_GLUE_TYPE_ID = "stroke-glue:line-segment";
    private static final Set TYPE_IDS = new HashSet(10);

    public StrokeObjectFactory() {
        super(TYPE_IDS, STROKE_NAME, FACTORY_TYPE_ID, new StrokeRenderer());
    }

    static {
        TYPE_IDS.add(STROKE_TYPE_ID);
        TYPE_IDS.add(STROKE_GLUE_TYPE_ID);
        TYPE_IDS.add(FACTORY_TYPE_ID);
    }

    public ICanvasObjectController createController(ICanvasObject object) {
        return new StrokeObjectController(this, object);
    }

    public Object load(ILoadNode loadNode) throws StorageException {
        String type = loadNode.getAttribute("type");
        // Any type other than the stroke and stroke-glue ids ends in IllegalArgumentException.
        if (STROKE_TYPE_ID.equals(type)) {
            return new StrokeObject(this, loadNode);
        } else if (STROKE_GLUE_TYPE_ID.equals(type)) {
            return new StrokeObjectGlue(loadNode);
        } else {
            throw new IllegalArgumentException("Unknown type '" + type + "'");
        }
    }
}
