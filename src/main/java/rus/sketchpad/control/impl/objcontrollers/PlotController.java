/*
 * Creates a plot curve from one picked function object. BaseObjectController runs a single
 * selection step limited to FunctionObject and then calls complete. complete builds a locus object
 * glued to that function and adds it to the sheet as an undoable change.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.control.impl.BaseObjectController;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.model.impl.geom.locus.LocusFactory;
import rus.sketchpad.model.impl.geom.locus.LocusObject;
import rus.sketchpad.model.impl.geom.locus.PlotLocusGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.CurveStyle;

public class PlotController extends BaseObjectController {
    public static final String TYPE_ID = "component-plot";
    public PlotController() {
        super(TYPE_ID, new Class[]{FunctionObject.class}, new String[] {"controllers.plot.select-function"},
  new String[] {"controllers.plot.select-function"}, "controllers.plot.name");
    }

    /**
     * The uid comes from the locus factory rather than from TYPE_ID, and the label is built from
     * that uid. The curve style and model restriction come from the construction defaults, and
     * PlotLocusGlue ties the locus to the picked function.
     */
    protected void complete(ICanvasObject[] sink, Vector2D[] points) {
        FunctionObject fnc = (FunctionObject)sink[0];
        LocusFactory co = (LocusFactory)getFactory("component-locus");
        String uid = co.createNextObjectUid(getActiveSheet());
        String label = ModelHelpers.createLabelByUid(uid);
        ConstructionDefaults cd = getApplication().getConstructionDefaults();
        CurveStyle cs = cd.createCurveStyle();
        CommonModelRestriction mr = (CommonModelRestriction)cd.createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION);
        LocusObject obj = new LocusObject(co, uid, label, cs, mr);
        obj.setGlue(new PlotLocusGlue(fnc));
        ModelHelpers.addObjectUndoable(getActiveSheet(), obj);
    }
}
