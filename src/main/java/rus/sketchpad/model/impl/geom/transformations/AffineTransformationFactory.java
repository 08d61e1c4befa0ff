/*
 * Maps saved type ids to the objects of the affine-transformation component: the transformation
 * object itself, the glues that compute its matrix from points or fixed numbers, and the glue for
 * transformed objects. The static id set is handed to the superclass constructor. load reads a
 * node's "type" attribute and builds the matching object from that same node. Each id constant is
 * both what a saved node carries and what the matching class passes to its own superclass, so
 * renaming one breaks the reading of existing saves.
 */
package rus.sketchpad.model.impl.geom.transformations;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.helpers.idgen.Factory;
import rus.sketchpad.helpers.idgen.ILabelGenerator;
import rus.sketchpad.model.impl.decorative.components.AbstractComponentFactory;
import rus.sketchpad.model.impl.geom.transformed.NewTransformedObjectGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;

public class AffineTransformationFactory extends AbstractComponentFactory {
    public static final String TRANSFORM_NAME = "Transformation";

    public static final String FACTORY_TYPE_ID = "component-transformation";
    public static final String TRANSFORM_TYPE_ID = "transformation";

    public static final String TRANSLATION_TWO_POINTS_GLUE_TYPE_ID = "transformation-glue:translation-two-points";
    public static final String ROTATION_THREE_POINTS_GLUE_TYPE_ID = "transformation-glue:rotation-three-points";
    public static final String REFLECTION_LINE_GLUE_TYPE_ID = "transformation-glue:reflection-line";
    public static final String HOMOTHETY_FOUR_POINTS_GLUE_TYPE_ID = "transformation-glue:homothety-four-points";
    public static final String FIXED_TRANSLATION_GLUE_TYPE_ID = "transformation-glue:translation-fixed";
    public static final String FIXED_ROTATION_GLUE_TYPE_ID = "transformation-glue:rotation-fixed";
    public static final String FIXED_HOMOTHETY_GLUE_TYPE_ID = "transformation-glue:homothety-fixed";

    public static final String GENERIC_ROTATION_GLUE_TYPE_ID = "transformation-glue:generic-rotation";
    public static final String GENERIC_HOMOTHETY_GLUE_TYPE_ID = "transformation-glue:generic-homothety";

    public static final String EMPTY_GLUE_TYPE_ID = "transformation-glue:empty";

    public static final String TRANSFORMED_OBJECT_GLUE_TYPE_ID = "transformed-object-glue";

    //--- Static Initializazers ---------------------------------------------------------------
    private static final Set typeIds = new HashSet(10);

    static {
        // Every id that load can dispatch on is registered here; an id handled in load but not
        // added to this set is absent from what the superclass constructor receives.
        typeIds.add(TRANSFORM_TYPE_ID);
        typeIds.add(TRANSLATION_TWO_POINTS_GLUE_TYPE_ID);
        typeIds.add(ROTATION_THREE_POINTS_GLUE_TYPE_ID);
        typeIds.add(REFLECTION_LINE_GLUE_TYPE_ID);
        typeIds.add(HOMOTHETY_FOUR_POINTS_GLUE_TYPE_ID);
        typeIds.add(FIXED_HOMOTHETY_GLUE_TYPE_ID);
        typeIds.add(FIXED_ROTATION_GLUE_TYPE_ID);
        typeIds.add(FIXED_TRANSLATION_GLUE_TYPE_ID);
        typeIds.add(GENERIC_ROTATION_GLUE_TYPE_ID);
        typeIds.add(GENERIC_HOMOTHETY_GLUE_TYPE_ID);
        typeIds.add(EMPTY_GLUE_TYPE_ID);
        typeIds.add(TRANSFORMED_OBJECT_GLUE_TYPE_ID);
    }

    //--- Constructors + default constructor ---------------------------------------------------
    public AffineTransformationFactory() {
        // Passes the display name, this factory's own id and the registered id set; the static
        // block has filled the set before any instance is created.
        super(TRANSFORM_NAME, FACTORY_TYPE_ID, typeIds);
    }

    //--- Interface/Abstract methods override --------------------------------------------------
    protected ILabelGenerator createUidGenerator() {
        // Takes its uid generator from Factory.getCurveUidGenerator instead of creating a
        // generator of its own.
        return Factory.getCurveUidGenerator();
    }

    //--- Loading -----------------------------------------------------------------------------
    public Object load(ILoadNode node) throws StorageException {
        // A node without a "type" attribute gives null, which matches no constant because equals
        // is called on the constant, so it falls through to the exception at the end.
        String typeId = node.getAttribute("type");
        if (TRANSFORM_TYPE_ID.equals(typeId)) {
            // Only the transformation object receives the factory; every glue is built from the
            // node alone.
            return new AffineTransformationObject(this, node);
        } else if (TRANSLATION_TWO_POINTS_GLUE_TYPE_ID.equals(typeId)) {
            return new TranslateBy2PointsGlue(node);
        } else if (ROTATION_THREE_POINTS_GLUE_TYPE_ID.equals(typeId)) {
            return new RotateBy3PointsGlue(node);
        } else if (REFLECTION_LINE_GLUE_TYPE_ID.equals(typeId)) {
            return new ReflectedByLineGlue(node);
        } else if (HOMOTHETY_FOUR_POINTS_GLUE_TYPE_ID.equals(typeId)) {
            return new HomothetyBy4PointsGlue(node);
        } else if (TRANSFORMED_OBJECT_GLUE_TYPE_ID.equals(typeId)) {
            return new NewTransformedObjectGlue(node);
        } else if (FIXED_HOMOTHETY_GLUE_TYPE_ID.equals(typeId)) {
            return new FixedHomothetyGlue(node);
        } else if (FIXED_ROTATION_GLUE_TYPE_ID.equals(typeId)) {
            return new FixedRotateGlue(node);
        } else if (FIXED_TRANSLATION_GLUE_TYPE_ID.equals(typeId)) {
            return new FixedTranslateGlue(node);
        } else if (GENERIC_ROTATION_GLUE_TYPE_ID.equals(typeId)) {
            return new GenericRotationGlue(node);
        } else if (GENERIC_HOMOTHETY_GLUE_TYPE_ID.equals(typeId)) {
            return new GenericHomothetyGlue(node);
        } else if (EMPTY_GLUE_TYPE_ID.equals(typeId)) {
            return new EmptyTransformationGlue(node);
        } else {
            // Unknown ids fail here, so a caller never gets null back from load.
            throw new IllegalArgumentException("Can't process type '" + typeId + "'");
        }
    }
}
