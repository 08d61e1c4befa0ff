/*
 * Builds and restores circles, arcs and the glue types that position them, and supplies their
 * controller, renderer, uid generator and transformer. load picks a constructor from the node's
 * type attribute and passes unknown types to the superclass loader. copy makes a new circle or arc
 * on a sheet from an existing one's center and radius.
 */
package rus.sketchpad.model.impl.geom.circles;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.control.ICanvasObjectController;
import rus.sketchpad.control.impl.canvascontrollers.ArcObjectController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.idgen.Factory;
import rus.sketchpad.helpers.idgen.ILabelGenerator;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.impl.geom.lines.AbstractGeomObjectFactory;
import rus.sketchpad.model.impl.geom.transformed.ArcCircleTransformer;
import rus.sketchpad.model.impl.geom.transformed.IObjectTransformer;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.renderers.ArcRenderer;

public class ArcCircleFactory extends AbstractGeomObjectFactory {
    public static final String FACTORY_TYPE_ID = "component-circle";
    public static final String CIRCLE_NAME = "Circle";
    public static final String ARC_NAME = "Arc";
    public static final String CIRCLE_TYPE_ID = "circle";
    public static final String ARC_TYPE_ID = "arc";
    public static final String EMPTY_GLUE_TYPE_ID = "circle-glue:empty";
    public static final String TWO_POINTS_GLUE_TYPE_ID = "circle-glue:two-points";
    public static final String THREE_POINTS_CIRCLE_GLUE_TYPE_ID = "circle-glue:three-points";
    public static final String POINT_SEGMENT_GLUE_TYPE_ID = "circle-glue:point-radius";
    public static final String THREE_POINTS_ARC_GLUE_TYPE_ID = "arc-glue:three-points";
    public static final String CIRCLE_TWO_POINTS_ARC_GLUE_TYPE_ID = "arc-glue:circle-two-points";
    /**
     * Every type id this factory answers for, filled in the static block during class
     * initialisation, before any constructor passes the set to the superclass.
     */
    private static final Set TYPE_IDS = new HashSet(10);
    /**
     * One transformer instance shared by every factory of this class.
     */
    private static final IObjectTransformer OBJECT_TRANSFORMER = new ArcCircleTransformer();

    public ILabelGenerator createUidGenerator() {
        return Factory.getCurveUidGenerator();
    }

    public ArcCircleFactory() {
        super(TYPE_IDS, CIRCLE_NAME, FACTORY_TYPE_ID, new ArcRenderer());
    }

    static {
        TYPE_IDS.add(CIRCLE_TYPE_ID);
        TYPE_IDS.add(ARC_TYPE_ID);
        TYPE_IDS.add(EMPTY_GLUE_TYPE_ID);
        TYPE_IDS.add(TWO_POINTS_GLUE_TYPE_ID);
        TYPE_IDS.add(THREE_POINTS_CIRCLE_GLUE_TYPE_ID);
        TYPE_IDS.add(POINT_SEGMENT_GLUE_TYPE_ID);
        TYPE_IDS.add(THREE_POINTS_ARC_GLUE_TYPE_ID);
        TYPE_IDS.add(CIRCLE_TWO_POINTS_ARC_GLUE_TYPE_ID);
    }

    public ICanvasObjectController createController(ICanvasObject canvasObject) {
        return new ArcObjectController(this, canvasObject);
    }

    public Object load(ILoadNode loadNode) throws StorageException {
        // Each id is distinct, so the order of checks does not change the result. An empty-glue
        // node throws UnsupportedOperationException, and any type not listed here goes to
        // AbstractGeomObjectFactory.load.
        String type = loadNode.getAttribute("type");
        if (CIRCLE_TYPE_ID.equals(type)) {
            return new CircleObject(this, loadNode);
        } else if (ARC_TYPE_ID.equals(type)) {
            return new ArcObject(this, loadNode);
        } else if (EMPTY_GLUE_TYPE_ID.equals(type)) {
            throw new UnsupportedOperationException("Not implemented yet");
        } else if (TWO_POINTS_GLUE_TYPE_ID.equals(type)) {
            return new TwoPointsCircleGlue(loadNode);
        } else if (THREE_POINTS_CIRCLE_GLUE_TYPE_ID.equals(type)) {
            return new ThreePointsCircleGlue(loadNode);
        } else if (THREE_POINTS_ARC_GLUE_TYPE_ID.equals(type)) {
            return new ThreePointsArcGlue(loadNode);
        } else if (POINT_SEGMENT_GLUE_TYPE_ID.equals(type)) {
            return new PointSegmentCircleGlue(loadNode);
        } else {
            return CIRCLE_TWO_POINTS_ARC_GLUE_TYPE_ID.equals(type) ? new CircleTwoPointsArcGlue(loadNode) : super.load(loadNode);
        }
    }

    public IObjectTransformer getObjectTransformer() {
        return OBJECT_TRANSFORMER;
    }

    public IGeomObject copy(IGeomObject original, ISheet sheet, ConstructionDefaults defaults) {
        // Throws ClassCastException if original is not an arc object.
        IArcObject originalArc = (IArcObject)original;
        // The copy gets a new uid from the sheet, a label made from that uid, the default curve
        // style and the common model restriction. Only center and radius come from the original,
        // so a copied ArcObject starts with the field defaults: start 0 and a full-turn extent.
        String uid = this.createNextObjectUid(sheet);
        // A CircleObject original becomes a circle; every other arc object becomes an ArcObject.
        return (IGeomObject)(originalArc instanceof CircleObject ? new CircleObject(this, uid, ModelHelpers.createLabelByUid(uid), defaults.createCurveStyle(), defaults.createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION), originalArc.getCenter(), originalArc.getRadius()) : new ArcObject(this, uid, ModelHelpers.createLabelByUid(uid), defaults.createCurveStyle(), defaults.createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION), originalArc.getCenter(), originalArc.getRadius()));
    }
}
