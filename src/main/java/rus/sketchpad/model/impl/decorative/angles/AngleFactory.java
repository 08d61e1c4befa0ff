/*
 * Serves as the factory for angle components: it gives the base factory its set of type ids,
 * display name, factory id and an AngleRenderer, builds an AngleObjectController for each angle
 * object, and rebuilds stored angle parts from the node's "type" attribute. Loading picks one of
 * four constructors: the three-point glue, the angle object, its style or the label glue.
 */
package rus.sketchpad.model.impl.decorative.angles;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.control.ICanvasObjectController;
import rus.sketchpad.control.impl.canvascontrollers.AngleObjectController;
import rus.sketchpad.helpers.idgen.Factory;
import rus.sketchpad.helpers.idgen.ILabelGenerator;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.AbstractCanvasObjectFactory;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.renderers.AngleRenderer;
import rus.sketchpad.view.styles.AngleStyle;

public class AngleFactory extends AbstractCanvasObjectFactory {

    public static final String ANGLE_NAME = "Angle";
    public static final String ANGLE_TYPE_ID = "angle";
    public static final String FACTORY_TYPE_ID = "component-angle";
    public static final String ANGLE_STYLE_TYPE_ID = "angle-style";
    public static final String THREE_POINTS_GLUE_TYPE_ID = "angle-glue:three-points";
    public static final String ANGLE_LABEL_GLUE_TYPE_ID = "angle-label-glue";

    /**
     * Type ids handed to the base class. The static block below fills them once, before any
     * constructor runs, and every instance shares them.
     */
    private static final Set typeIds = new HashSet(10);

    static
    {
        typeIds.add(ANGLE_NAME);
        typeIds.add(ANGLE_TYPE_ID);
        typeIds.add(ANGLE_STYLE_TYPE_ID);
        typeIds.add(THREE_POINTS_GLUE_TYPE_ID);
        typeIds.add(ANGLE_LABEL_GLUE_TYPE_ID);
    }

    public AngleFactory() {
        super(typeIds, ANGLE_NAME, FACTORY_TYPE_ID, new AngleRenderer());
    }

    /**
     * Angles take their unique ids from the same generator as curves.
     */
    public ILabelGenerator createUidGenerator()
    {
        return Factory.getCurveUidGenerator();
    }

    public ICanvasObjectController createController(ICanvasObject object) {
        return new AngleObjectController(this, object);
    }

    /**
     * Each branch passes the whole node on, so the chosen constructor reads its own sub-nodes. An
     * unrecognised type attribute reaches the exception, whose message includes the type it got.
     */
    public Object load(ILoadNode node) throws StorageException
    {
        String type = node.getAttribute("type");
        if (THREE_POINTS_GLUE_TYPE_ID.equals(type))
            return new ThreePointsAngleGlue(node);
        else if (ANGLE_TYPE_ID.equals(type))
            return new AngleObject(this, node);
        else if (ANGLE_STYLE_TYPE_ID.equals(type))
            return new AngleStyle(node);
        else if (ANGLE_LABEL_GLUE_TYPE_ID.equals(type))
            return new AngleLabelGlue(node);

        throw new StorageException("Can't load object of type:" + type);
    }

}
