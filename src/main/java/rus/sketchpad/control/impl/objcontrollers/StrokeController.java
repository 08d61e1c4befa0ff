/*
 * Lets the user pick a line and cycles the number of stroke marks drawn on it through the values 0
 * to 4, advancing the count by one on each pick. The constructor registers a single selection step
 * that accepts line objects, so `complete` receives the chosen line as `objects[0]`. `complete`
 * first finds the stroke object already attached to that line, or creates and adds one, and then
 * writes its new count. It finally closes the step with an undo breakpoint, so everything it did
 * undoes as one action.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.List;

import rus.sketchpad.control.impl.BaseObjectController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.filters.LineSegmentObjectFilter;
import rus.sketchpad.helpers.undo.AddObjectCommand;
import rus.sketchpad.helpers.undo.SetPropertyCommand;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.stroke.StrokeObject;
import rus.sketchpad.model.impl.decorative.stroke.StrokeObjectFactory;
import rus.sketchpad.model.impl.decorative.stroke.StrokeObjectGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.CurveStyle;

public class StrokeController extends BaseObjectController {

/*=========================================================================================*\
|* Инициализация
\*=========================================================================================*/

    public StrokeController() {
        // One step only: a single filter for `ILineObject`, with one hint key and one cursor key
        // in matching order.
        super(
            "component-stroke",
            new LineSegmentObjectFilter[] {
                new LineSegmentObjectFilter(new Class [] { ILineObject.class } )
            },
            new String[] { "controllers.stroke.Object" },
            new String[] { "cursors.stroke" },
            "controllers.stroke.name"
        );
    }

/*=========================================================================================*\
|* Моделирование
\*=========================================================================================*/

    protected void complete(ICanvasObject[] objects, Vector2D[] points) {
        StrokeObject so = findOrCreateStroke((ILineObject) objects[0]);
        // The count wraps modulo 5. A count of 4 becomes (4+1)%5 = 0, removing all strokes, while
        // a newly created stroke read as 0 becomes 1.
        int s = (so.getStrokes() + 1) % 5;
        ISheet sheet = getActiveSheet();
        // The count goes through `SetPropertyCommand` rather than being set directly, so it is
        // undoable. The breakpoint below groups it with any `AddObjectCommand` issued by
        // `findOrCreateStroke` into one undo entry labeled with the stroke.
        sheet.getUndoManager().doCommand(new SetPropertyCommand(sheet, so, "strokes", new Integer(s)));
        sheet.getUndoManager().addBreakpoint(SketchpadResources.formatMessage("undo.create.stroke", so));
    }

/*=========================================================================================*\
|* Private
\*=========================================================================================*/

    private StrokeObject findOrCreateStroke(ILineObject line) {
        ISheet sheet = getActiveSheet();
        // Linear scan of the sheet that returns the first `StrokeObject` whose parents include
        // this line, so repeated picks on one line reuse that object instead of stacking new ones.
        for (ICanvasObject obj : (List<ICanvasObject>) sheet.getObjects()) {
            if (obj instanceof StrokeObject && obj.getParents().contains(line))
                return (StrokeObject) obj;
        }
        // The cast assumes the factory registered for this controller is a `StrokeObjectFactory`.
        StrokeObjectFactory factory = (StrokeObjectFactory) getFactory();
        String uid = factory.createNextObjectUid(sheet);
        String label = ModelHelpers.createLabelByUid(uid);
        ConstructionDefaults defaults = getApplication().getConstructionDefaults();
        CurveStyle style = defaults.createCurveStyle();
        CommonModelRestriction mr = defaults.createMR(ConstructionDefaults.ModelRestrictionFor.DECORATION_MODEL_RESTRICTION);
        StrokeObject res = new StrokeObject(factory, uid, label, style, mr, 0);
        // The glue binds the new stroke to the picked line.
        res.setGlue(new StrokeObjectGlue(line));

        // The stroke is added through an undoable command before `complete` sets its count, so
        // both commands fall before the same breakpoint.
        sheet.getUndoManager().doCommand(new AddObjectCommand(sheet, res));
        return res;
    }

}
