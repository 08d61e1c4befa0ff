/*
 * Reflects the chosen objects in a chosen line. Step one picks the objects and step two the mirror
 * line. complete builds a transformation object glued to that line, then makes a copy of each
 * picked object with that object's own factory and glues the copy to both the original and the
 * transformation. The transformation and all copies are added as temporary objects and committed
 * together as one undo step.
 */
package rus.sketchpad.control.impl.objcontrollers.transformations;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.control.impl.objcontrollers.quicktransformations.AbstractTransformController;
import rus.sketchpad.control.impl.step.ControllerStep;
import rus.sketchpad.control.impl.step.GetTopInSpotStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.impl.geom.lines.AbstractGeomObjectFactory;
import rus.sketchpad.model.impl.geom.transformations.ReflectedByLineGlue;
import rus.sketchpad.model.impl.geom.transformed.NewTransformedObjectGlue;

public class ReflectionController extends AbstractTransformController {
public static final String TYPE_ID = "reflection";

    public ReflectionController() {
        super(TYPE_ID,
        new ControllerStep[]{
        new GetTopInSpotStep(IGeomObject.class, true,
        "controllers.transform.selectmessage",
        "cursors.reflection.step1"),
        new GetTopInSpotStep(ILineObject.class, false,
        "controllers.reflect.selectmirror",
        "cursors.reflection.step2")
        }, 10);
    }

    protected void complete() {
        ISheet sheet = getActiveSheet();
        // A separate list is iterated and emptied, so result[0] keeps its size for the undo
        // message; three picked objects give a count of 3.
        List objects = new ArrayList(result[0]);

        tob = createAffineTransformationObject();
        tob.setGlue(new ReflectedByLineGlue((ILineObject)result[1].get(0)));

        sheet.addTemporaryObject(tob);

        for(Iterator i = objects.iterator(); i.hasNext();) {

            IGeomObject oldOne = (IGeomObject)i.next();
            AbstractGeomObjectFactory fct = (AbstractGeomObjectFactory)oldOne.getFactory();
            IGeomObject newOne =
                    fct.copy(oldOne, sheet, getApplication().getConstructionDefaults());
            newOne.setGlue(new NewTransformedObjectGlue(oldOne, tob));
            // Each copy takes its original's z-order, so it is layered at the same depth.
            newOne.setZOrder(oldOne.getZOrder());
            sheet.addTemporaryObject(newOne);

            i.remove();
        }

        sheet.commitTemporary(SketchpadResources.formatMessage(
        "undo.transform", new Integer(result[0].size())));
        getActionDispatcher().constructionComplete(null);
    }
}
