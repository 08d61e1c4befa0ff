/*
 * Asks for the objects to rotate and then a center point. On completion it creates a
 * transformation object glued to a rotation about that center, then passes on to the inherited
 * complete.
 */
package rus.sketchpad.control.impl.objcontrollers.transformations;

import rus.sketchpad.control.impl.objcontrollers.quicktransformations.UniversalTransformationController;
import rus.sketchpad.control.impl.step.ControllerStep;
import rus.sketchpad.control.impl.step.GetTopInSpotStep;
import rus.sketchpad.control.impl.step.SmartPointStep;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.geom.transformations.FixedRotateGlue;

public class RotationController extends UniversalTransformationController{
public static final String TYPE_ID = "rotation";

public RotationController() {
        super(TYPE_ID,
        new ControllerStep[]{
        new GetTopInSpotStep(IGeomObject.class,
        true,
        "controllers.transform.selectmessage",
        "cursors.rotation.step1"),
        new SmartPointStep(false, "controllers.rotate.selectcenter",
        "cursors.rotation.step2")
        });
}

protected void complete() {
    IPointObject center = (IPointObject)result[1].get(0);

    tob = createAffineTransformationObject();
    // The rotation glue starts with the constant 0.0, and tob is assigned before super.complete()
    // runs.
    tob.setGlue(new FixedRotateGlue(0.0, center));

    super.complete();
}

}
