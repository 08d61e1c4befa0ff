/*
 * Applies an existing transformation to objects picked on the sheet. The first step takes the
 * topmost transformation under the cursor, and the second takes geometric objects. complete copies
 * each picked object, glues the copy to the transformation, commits all copies as one undo entry
 * and reports the construction as finished.
 */
package rus.sketchpad.control.impl.objcontrollers.quicktransformations;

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
    super(TYPE_ID, new ControllerStep[] {
      new GetTopInSpotStep(IAffineTransformationObject.class, false, 
        "controllers.transformation.select-transformation",
        "cursors.transformation.select-transformation"),
      new GetTopInSpotStep(IGeomObject.class, true, 
        "controllers.transformation.select-object", 
        "cursors.transformation.select-object")
      }, 10);
  }

  protected void complete() {
    // Only the first object of the first step's result is used.
    IAffineTransformationObject atobject = (IAffineTransformationObject)result[0].get(0);
 
    for (Iterator itr = result[1].iterator(); itr.hasNext();) {
      IGeomObject sourceObj = (IGeomObject)itr.next();
      AbstractGeomObjectFactory factory = (AbstractGeomObjectFactory)sourceObj.getFactory();
      IGeomObject dest = factory.copy(sourceObj, getActiveSheet(), getApplication().getConstructionDefaults());
      // The glue ties the copy to its source and the transformation, so the copy follows later
      // changes to either.
      dest.setGlue(new NewTransformedObjectGlue(sourceObj, atobject));
      dest.setZOrder(sourceObj.getZOrder());

      getActiveSheet().addTemporaryObject(dest);
    }

    // The number of objects picked in the second step fills the undo message; three picked objects
    // give the argument 3.
    getActiveSheet().commitTemporary(SketchpadResources.formatMessage("undo.transform", new Integer(result[1].size())));

    // Tells the dispatcher this construction is finished once the commit is done.
    getActionDispatcher().constructionComplete(null);
  }
}
