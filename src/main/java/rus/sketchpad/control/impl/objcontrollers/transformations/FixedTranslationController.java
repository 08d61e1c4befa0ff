/*
 * Creates a translation transformation object on each mouse press, with no selection step first.
 * The handler builds an AffineTransformationObject from the "component-transformation" factory
 * with the default transformation style and model restriction. It glues the object to a fixed
 * shift, adds it to the active sheet as an undoable step and scrolls it into view; unlike the
 * point-based controllers here, it opens no edit dialog.
 */
package rus.sketchpad.control.impl.objcontrollers.transformations;

import java.awt.event.MouseEvent;

import rus.sketchpad.control.impl.AbstractUserActionController;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationFactory;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationObject;
import rus.sketchpad.model.impl.geom.transformations.FixedTranslateGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;

public class FixedTranslationController extends AbstractUserActionController {
    public static final String TYPE_ID = "fixed-translation";

    public FixedTranslationController() {
        super(TYPE_ID);

    }

    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);

        AffineTransformationFactory fact = (AffineTransformationFactory)
                getApplication().getGlobalFactory().getFactory("component-transformation");

        String uid = fact.createNextObjectUid(getActiveSheet());
        ConstructionDefaults defaults = getApplication().getConstructionDefaults();
        ComponentStyle style = defaults.createTransformationStyle();
        CommonModelRestriction restriction =
                defaults.
                createMR(ConstructionDefaults.ModelRestrictionFor.TRANSFORMATION_MODEL_RESTRICTION);
        AffineTransformationObject readCtrl = new AffineTransformationObject(fact, uid, Vector2D.ZERO, style, restriction);
        // The shift vector is (1.0, 1.0), and a new object with it is created for every press that
        // reaches this handler.
        readCtrl.setGlue(new FixedTranslateGlue(new Vector2D(1.0, 1.0)));

        ModelHelpers.addObjectUndoable(getActiveSheet(), readCtrl);
        getViewCanvas().ensureVisible(readCtrl);

    }
}
