/*
 * Picks a center point and, in complete, gets a transformation object from the inherited
 * createAffineTransformationObject. It glues that object to a FixedRotateGlue with the constant
 * 0.1 around the point, adds it undoably to the active sheet, brings it into view and opens its
 * edit dialog.
 */
package rus.sketchpad.control.impl.objcontrollers.transformations;

import rus.sketchpad.control.impl.BaseActionController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationObject;
import rus.sketchpad.model.impl.geom.transformations.FixedRotateGlue;

public class FixedRotationController extends BaseActionController {
    public static final String TYPE_ID = "fixed-rotation";

    public FixedRotationController() {
        super(TYPE_ID,
                new Class[]{IPointObject.class},
                new String[]{"choose-center"},
                new String[]{""},
                TYPE_ID
        );
    }

    protected void complete(ICanvasObject[] params, Vector2D[] points) {
        AffineTransformationObject readCtrl = createAffineTransformationObject();
        // params[0] is the single IPointObject chosen in the step declared in the constructor.
        readCtrl.setGlue(new FixedRotateGlue(0.1, (IPointObject) params[0]));
        final ISheet sheet = getActiveSheet();
        ModelHelpers.addObjectUndoable(sheet, readCtrl);
        getViewCanvas().ensureVisible(readCtrl);
        readCtrl.getController().showEditDialog(sheet, getViewCanvas());
    }
}
