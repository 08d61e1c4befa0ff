/*
 * Creates an angle decoration from three points picked in order: first point, vertex, last point.
 * It uses the factory, style and decoration restriction from the construction defaults. The angle
 * is linked to the points through a ThreePointsAngleGlue and added as one undoable action.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.control.impl.BaseObjectController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.angles.AngleFactory;
import rus.sketchpad.model.impl.decorative.angles.AngleObject;
import rus.sketchpad.model.impl.decorative.angles.ThreePointsAngleGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.AngleStyle;

/**
 * Angle controller.
 */
public class AngleController extends BaseObjectController {

    public AngleController() {
        super("component-angle",
            new Class[]{
                IPointObject.class,
                IPointObject.class,
                IPointObject.class},
            new String[]{"controllers.angle.FirstPoint", "controllers.angle.CenterPoint", "controllers.angle.LastPoint"},
            new String[]{"cursors.angle.step1", "cursors.angle.step2", "cursors.angle.step3"},
            "controllers.angle.name");
    }

    protected void complete(ICanvasObject[] selectedObjects, Vector2D[] vectors2D) {
        AngleFactory fact = (AngleFactory) getFactory("component-angle");
        ISheet sheet = getActiveSheet();
        String uid = fact.createNextObjectUid(sheet);
        String label = ModelHelpers.createLabelByUid(uid);
        ConstructionDefaults cd = getApplication().getConstructionDefaults();
        AngleStyle style = cd.createAngleStyle();
        CommonModelRestriction mr = cd.createMR(ConstructionDefaults.ModelRestrictionFor.DECORATION_MODEL_RESTRICTION);
        AngleObject angle = new AngleObject(fact, uid, label, style, mr);
        angle.setGlue(new ThreePointsAngleGlue((IPointObject) selectedObjects[0], (IPointObject) selectedObjects[1], (IPointObject) selectedObjects[2]));
        // Sets the z-order two below the lowest of the three points, e.g. 3 when that lowest value
        // is 5.
        angle.setZOrder(ModelHelpers.getMinZOrder(new ICanvasObject[]{selectedObjects[0], selectedObjects[1], selectedObjects[2]}) - 2);
        ModelHelpers.addObjectUndoable(sheet, angle);
    }

}
