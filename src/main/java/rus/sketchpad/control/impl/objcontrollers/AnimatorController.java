/*
 * Adds an animate button for one picked point that is glued to a curve. The anonymous filter
 * limits picking to such points, so complete can safely cast the glue to CurvePointGlue. The
 * button gets the point, the curve's parameter range, 0.1, cyclic repetition and the sheet's
 * scripting context. It is placed next to the point and added as one undoable action.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.control.impl.BaseObjectController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.AnimateButtonObject;
import rus.sketchpad.model.impl.decorative.components.ButtonObjectFactory;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.model.impl.decorative.components.RepeatingType;
import rus.sketchpad.model.impl.geom.points.CurvePointGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * Animator controller.
 */
public class AnimatorController extends BaseObjectController {
    public static final String ANIMATOR_TYPE_ID = "component-animator";

    public AnimatorController() {
        super(
            ANIMATOR_TYPE_ID,
            new IBooleanObjectFilter[]{new AnimatorController$1()},
            new String[]{"controllers.pointoncurve.name"},
            new String[]{"cursors.animator"},
            "controllers.animator.name"
        );
    }

    protected void complete(ICanvasObject[] objects, Vector2D[] vectors2D) {
        ISheet sheet = getActiveSheet();
        IPointObject pointObject = (IPointObject) objects[0];
        // Places the button 0.1 units right and up from the point.
        Vector2D vector2D = pointObject.getVector().translate(0.1, 0.1);
        ButtonObjectFactory factory = (ButtonObjectFactory) getApplication().getGlobalFactory().getFactory("component-button");
        String uid = factory.createNextObjectUid(getActiveSheet());
        ConstructionDefaults cd = getApplication().getConstructionDefaults();
        ComponentStyle style = cd.createButtonStyle();
        CommonModelRestriction mr = cd.createMR(ConstructionDefaults.ModelRestrictionFor.BUTTON_MODEL_RESTRICTION);

        CurvePointGlue glue = (CurvePointGlue) pointObject.getGlue();
        double rLower = glue.getCurve().getRangeLower();
        // An infinite curve bound is replaced by the point's current parameter minus or plus 1.
        // For example, at parameter 2.5 on an unbounded line the range becomes 1.5 to 3.5.
        if (Double.isInfinite(rLower)) {
            rLower = glue.getParameter() - 1;
        }
        double rUpper = glue.getCurve().getRangeUpper();
        if (Double.isInfinite(rUpper)) {
            rUpper = glue.getParameter() + 1;
        }
        AnimateButtonObject animateButtonObject = new AnimateButtonObject(
            factory, pointObject, 0.1, rLower, rUpper, RepeatingType.CYCLIC, sheet.getScriptingContext(), uid, vector2D, style, mr
        );
        animateButtonObject.setGlue(new EmptyComponentGlue());
        ModelHelpers.addObjectUndoable(getActiveSheet(), animateButtonObject);
    }

}
