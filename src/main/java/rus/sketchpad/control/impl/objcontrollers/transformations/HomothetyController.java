/*
 * Runs two selection steps: first the geometric objects to transform, then a center point from a
 * SmartPointStep. On completion it creates a transformation object glued to a homothety about that
 * center, then hands over to the inherited complete.
 */
package rus.sketchpad.control.impl.objcontrollers.transformations;

import rus.sketchpad.control.impl.objcontrollers.quicktransformations.UniversalTransformationController;
import rus.sketchpad.control.impl.step.ControllerStep;
import rus.sketchpad.control.impl.step.GetTopInSpotStep;
import rus.sketchpad.control.impl.step.SmartPointStep;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.geom.transformations.FixedHomothetyGlue;

public class HomothetyController extends UniversalTransformationController{
public final static String TYPE_ID = "homothety";

    public HomothetyController() {
        super(TYPE_ID,

        new ControllerStep[]{
        new GetTopInSpotStep(IGeomObject.class,
        true,
        "controllers.transform.selectmessage",
        "cursors.dilation.step1"),
        new SmartPointStep(false,
        "controllers.dilate.center",  "cursors.dilation.step2")
        });
    }

    protected void complete() {
        // result[1] holds what the second step picked; only its first entry is used as the center.
        IPointObject center = (IPointObject)result[1].get(0);

        tob = createAffineTransformationObject();
        // The glue gets the constant 1.0 and the center, and tob is set before super.complete() is
        // called.
        tob.setGlue(new FixedHomothetyGlue(1.0, center));

        super.complete();

    }
}
