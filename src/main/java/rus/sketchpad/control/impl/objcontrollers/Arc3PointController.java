/*
 * Provides the arc-specific parts for the inherited three-point arc controller. It creates an
 * ArcObject from an origin and angle, using the circle factory and default curve style. It also
 * attaches a ThreePointsArcGlue that ties the arc to the three picked points.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.circles.ArcCircleFactory;
import rus.sketchpad.model.impl.geom.circles.ArcObject;
import rus.sketchpad.model.impl.geom.circles.ThreePointsArcGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.CurveStyle;

/**
 * Arc controller, builds an arc by three points.
 */
public class Arc3PointController extends AbstractArc3PointController {
    public static final String THREE_POINT_ARC_GLUE_TYPE_ID = "arc-three-points";

    public Arc3PointController() {
        super(
            THREE_POINT_ARC_GLUE_TYPE_ID,
            new String[]{"controllers.arc3point.firstPoint", "controllers.arc3point.secondPoint", "controllers.arc3point.thirdPoint"},
            new String[]{"cursors.arc3point.step1", "cursors.arc3point.step2", "cursors.arc3point.step3"},
            "controllers.arc3point.name"
        );
    }

    protected void attachGlue(IPointObject point1, IPointObject point2, IPointObject point3) {
        // Sets the glue on the inherited currentObject, so that field must hold the arc being
        // built before this is called.
        currentObject.setGlue(new ThreePointsArcGlue(point1, point2, point3));
    }

    /**
     * The factory is looked up under the "component-circle" key and cast to ArcCircleFactory. The
     * label is derived from the new uid.
     */
    protected IArcObject createObject(double angle, Vector2D origin) {
        ArcCircleFactory factory = (ArcCircleFactory) getApplication().getGlobalFactory().getFactory("component-circle");
        String uid = factory.createNextObjectUid(getActiveSheet());
        String label = ModelHelpers.createLabelByUid(uid);
        ConstructionDefaults cd = getApplication().getConstructionDefaults();
        CurveStyle style = cd.createCurveStyle();
        CommonModelRestriction mr = cd.createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION);
        return new ArcObject(factory, uid, label, style, mr, origin, angle);
    }

}
