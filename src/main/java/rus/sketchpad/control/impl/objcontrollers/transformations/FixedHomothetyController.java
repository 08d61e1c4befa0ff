/*
 * Creates a standalone homothety transformation object around a point the user picks. complete
 * receives that point in params[0]. It builds an AffineTransformationObject from the
 * "component-transformation" factory, using the default transformation style and model
 * restriction, and attaches a FixedHomothetyGlue. It then adds the object to the active sheet as
 * an undoable step, scrolls it into view and opens its edit dialog.
 */
package rus.sketchpad.control.impl.objcontrollers.transformations;

import rus.sketchpad.control.impl.BaseActionController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationFactory;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationObject;
import rus.sketchpad.model.impl.geom.transformations.FixedHomothetyGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;

public class FixedHomothetyController extends BaseActionController {
    public static final String TYPE_ID = "fixed-homothety";

    public FixedHomothetyController() {
        // There is one selection step, for a single IPointObject, which is why complete can cast
        // params[0] to IPointObject.
        super(TYPE_ID,
                new Class[]{IPointObject.class},
                new String[]{"choose-center"},
                new String[]{""},
                TYPE_ID
        );
    }

    protected void complete(ICanvasObject[] params, Vector2D[] points) {
        AffineTransformationFactory fact = (AffineTransformationFactory)
                getApplication().getGlobalFactory().getFactory("component-transformation");

        final ISheet sheet = getActiveSheet();
        String uid = fact.createNextObjectUid(sheet);
        ConstructionDefaults defaults = getApplication().getConstructionDefaults();
        ComponentStyle style = defaults.createTransformationStyle();
        // The style from the defaults is switched to HTML text mode here, while
        // FixedTranslationController uses its style as created.
        style.setTextMode(TextMode.HTML);
        CommonModelRestriction restriction =
                defaults.
                createMR(ConstructionDefaults.ModelRestrictionFor.TRANSFORMATION_MODEL_RESTRICTION);
        AffineTransformationObject readCtrl = new AffineTransformationObject(fact, uid, Vector2D.ZERO, style, restriction);
        // The glue gets the constant 1.5 as its first argument and the chosen point as its second;
        // a params[0] of another type would fail this cast with ClassCastException.
        readCtrl.setGlue(new FixedHomothetyGlue(1.5, (IPointObject) params[0]));
        // The object joins the sheet before ensureVisible and showEditDialog, so both act on an
        // object that is already on the sheet.
        ModelHelpers.addObjectUndoable(sheet, readCtrl);
        getViewCanvas().ensureVisible(readCtrl);
        readCtrl.getController().showEditDialog(sheet, getViewCanvas());
    }
}
