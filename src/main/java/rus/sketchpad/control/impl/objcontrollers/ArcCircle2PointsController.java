/*
 * Builds an arc from a chosen circle and two points, after the base controller has collected the
 * three objects in the order circle, first point, second point. The constructor fixes the accepted
 * type for each step, together with its prompt and cursor keys. complete casts the collected
 * objects back by position and takes a uid and a label from the circle factory. It applies the
 * default style and restriction and ties the arc to its three inputs through a glue. It then adds
 * the arc to the active sheet as an undoable step.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.circles.ArcCircleFactory;
import rus.sketchpad.model.impl.geom.circles.ArcObject;
import rus.sketchpad.model.impl.geom.circles.CircleTwoPointsArcGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.CurveStyle;

/**
 * Контроллер, позволяющий создавать новую дугу при помощи выбора круга и двух точек на нем.
 */
public class ArcCircle2PointsController extends AbstractGeomController {
    /**
     * Type identifier handed to the base controller, and exposed publicly so other code can refer
     * to this controller by it.
     */
    public static final String TYPE_ID = "arc-circle-2points";

    /**
     * Конструктор
     */
    public ArcCircle2PointsController() {
        // The three arrays run in parallel: index i of the type array is what step i accepts, and
        // the same index picks that step's prompt and cursor keys, so they must keep the same
        // length and order.
        super(TYPE_ID, new Class[]{ICircleObject.class, IPointObject.class, IPointObject.class},
                new String[]{"controllers.arc-circle-2points.circle",
                             "controllers.arc-circle-2points.firstPoint",
                             "controllers.arc-circle-2points.secondPoint"},
                new String[]{"cursors.arc-circle-2points.step1",
                             "cursors.arc-circle-2points.step2",
                             "cursors.arc-circle-2points.step3"},
                "controllers.arc-circle-2points.name");
    }

    /**
     * Действие при завершении операции создания дуги
     */
    protected void complete(ICanvasObject[] objects, Vector2D[] collectedValues) {
        // These casts depend on the type order given in the constructor; reordering either side
        // ends in a ClassCastException here.
        ICircleObject circle = (ICircleObject)objects[0];
        IPointObject point1 = (IPointObject)objects[1];
        IPointObject point2 = (IPointObject)objects[2];

        // The arc's factory and uid come from the "component-circle" factory, so arcs draw from
        // that factory's uid sequence on the sheet.
        ArcCircleFactory arcFactory = (ArcCircleFactory)getApplication().getGlobalFactory().
                                      getFactory("component-circle");
        ISheet sheet = getActiveSheet();
        String uid = arcFactory.createNextObjectUid(sheet);
        String title = ModelHelpers.createLabelByUid(uid);

        ConstructionDefaults defaults = getApplication().getConstructionDefaults();
        CurveStyle style = defaults.createCurveStyle();
        CommonModelRestriction restr = defaults.createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION);

        // The arc is built with null and 0 for its last two arguments; the glue set below is what
        // ties it to the circle and both points.
        IArcObject arc = new ArcObject(arcFactory, uid, title, style, restr, null, 0d);
        // Z-order is one less than the smallest z-order of the three inputs; for example inputs at
        // 5, 3 and 7 give the arc 2.
        arc.setZOrder(ModelHelpers.getMinZOrder(new ICanvasObject[]{point1, point2, circle}) - 1);
        arc.setGlue(new CircleTwoPointsArcGlue(circle, point1, point2));

        ModelHelpers.addObjectUndoable(getActiveSheet(), arc);
    }
}
