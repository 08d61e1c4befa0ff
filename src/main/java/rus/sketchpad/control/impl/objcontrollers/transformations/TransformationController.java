/*
 * Applies an existing transformation object to further objects instead of creating a new one. The
 * first step picks one IAffineTransformationObject and the second the geometric objects. complete
 * copies each picked object through its own factory, glues the copy to the original and the chosen
 * transformation, keeps the original's z-order and adds the copy as temporary. It then commits all
 * copies as one undo step.
 */
package rus.sketchpad.control.impl.objcontrollers.transformations;

import java.util.Iterator;

import rus.sketchpad.control.impl.BaseMultistepController;
import rus.sketchpad.control.impl.step.ControllerStep;
import rus.sketchpad.control.impl.step.GetTopInSpotStep;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.impl.geom.lines.AbstractGeomObjectFactory;
import rus.sketchpad.model.impl.geom.transformations.IAffineTransformationObject;
import rus.sketchpad.model.impl.geom.transformed.NewTransformedObjectGlue;

public class TransformationController extends BaseMultistepController {
public static final String TYPE_ID = "transformation";

    public TransformationController() {
        super(TYPE_ID, new ControllerStep[]{
        new GetTopInSpotStep(IAffineTransformationObject.class, false,
            "controllers.transformation.select-transformation", "cursors.transformation.select-transformation"),
        new GetTopInSpotStep(IGeomObject.class, true,
            "controllers.transformation.select-object", "cursors.transformation.select-object")
        }, 10);
    }

    protected void complete() {
        // Only the first entry of the first step's result is used as the transformation.
        IAffineTransformationObject tob = (IAffineTransformationObject)result[0].get(0);

        for (Iterator i = result[1].iterator(); i.hasNext();) {
            IGeomObject oldOne = (IGeomObject)i.next();
            AbstractGeomObjectFactory fct = (AbstractGeomObjectFactory)oldOne.getFactory();
            IGeomObject newOne =
                fct.copy(oldOne, getActiveSheet(), getApplication().getConstructionDefaults());
            newOne.setGlue(new NewTransformedObjectGlue(oldOne, tob));
            newOne.setZOrder(oldOne.getZOrder());
            getActiveSheet().addTemporaryObject(newOne);
        }
        // The undo message is formatted with the number of objects picked in the second step,
        // which equals the number of copies added in the loop.
        getActiveSheet().commitTemporary(SketchpadResources.formatMessage(
                "undo.transform", new Integer(result[1].size())));

        getActionDispatcher().constructionComplete(null);
    }

}
