/*
 * Asks only for the objects to move and, on completion, creates a transformation object glued to a
 * translation before passing on to the inherited complete.
 */
package rus.sketchpad.control.impl.objcontrollers.transformations;

import rus.sketchpad.control.impl.objcontrollers.quicktransformations.UniversalTransformationController;
import rus.sketchpad.control.impl.step.ControllerStep;
import rus.sketchpad.control.impl.step.GetTopInSpotStep;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.transformations.FixedTranslateGlue;

public class TranslationController extends UniversalTransformationController{

public final static String TYPE_ID = "translation";

    public TranslationController() {
        super(TYPE_ID,
        new ControllerStep[]{
        new GetTopInSpotStep(IGeomObject.class, true,
            "controllers.transform.selectmessage",
            "cursors.translation.step")
        });
    }

    protected void complete() {
        tob = createAffineTransformationObject();
        // The translation glue starts from Vector2D.ZERO, and tob is set before super.complete()
        // is called.
        tob.setGlue(new FixedTranslateGlue(Vector2D.ZERO));
        super.complete();
    }
}
