/*
 * Builds a filled parallelogram from three picked points and derives the fourth vertex. The
 * AbstractGeomConstructionController base calls construct with the picks made so far. When
 * objCountExceptLast is 0, it previews only the first side as a segment. When it is higher, it
 * adds the fourth vertex, the four sides and a filled polygon as temporary objects. The temporary
 * set is committed as one undo step only when objCountExceptLast is 2.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.filters.TypesOrObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.polygon.FilledPolygonFactory;
import rus.sketchpad.model.impl.decorative.polygon.FilledPolygonObject;
import rus.sketchpad.model.impl.decorative.polygon.PointsFilledPolygonGlue;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineSegmentGlue;
import rus.sketchpad.model.impl.geom.pileOfTools.ParallelogramVerticesGlue;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.FilledStyle;

public class ParallelogramController extends AbstractGeomConstructionController {
    /**
     * Message key for the undo entry, formatted with the four vertices.
     */
    public String undoId = "undo.create.parallelogram";

    public ParallelogramController() {
        super("parallelogram", new TypesOrObjectFilter[]{
                new TypesOrObjectFilter(new Class[] {IPointObject.class, IParametricCurveObject.class}),
                new TypesOrObjectFilter(new Class[] {IPointObject.class, IParametricCurveObject.class}),
                new TypesOrObjectFilter(new Class[] {IPointObject.class, IParametricCurveObject.class})},
                new String[] {"controllers.parallelogram.firstPoint", "controllers.parallelogram.secondPoint",
                        "controllers.parallelogram.thirdPoint"},
                new String[] {"cursors.parallelogram.step1", "cursors.parallelogram.step2",
                        "cursors.parallelogram.step3"},
                "controllers.parallelogram.name");
    }

    protected void construct(List sink, int objCountExceptLast) {
        ISheet activeSheet = getActiveSheet();
        // With two points picked, only the side between them is previewed, one z-order step below
        // the lower of the two points.
        if (objCountExceptLast == 0) {
            IPointObject pnt1 = (IPointObject) sink.get(0);
            IPointObject pnt2 = (IPointObject) sink.get(1);
            ILineObject lineObj = createLine(LineVariant.SEGMENT, null);
            lineObj.setGlue(new TwoPointsLineSegmentGlue(pnt1, pnt2));
            lineObj.setZOrder(ModelHelpers.getMinZOrder(new ICanvasObject[]{pnt1, pnt2}) - 1);
            activeSheet.addTemporaryObject(lineObj);
        } else if (objCountExceptLast > 0) {
            // These casts to PointObject require every pick that reaches here to already be a
            // point object.
            PointObject pnt1 = (PointObject) sink.get(0);
            PointObject pnt2 = (PointObject) sink.get(1);
            PointObject pnt3 = (PointObject) sink.get(2);
            List pnts = new ArrayList();
            pnts.add(pnt1);
            pnts.add(pnt2);
            pnts.add(pnt3);
            // The fourth vertex starts at the origin, and ParallelogramVerticesGlue places it from
            // the other three.
            PointObject pnt4 = (PointObject) createPoint(Vector2D.ZERO, null);
            pnt4.setGlue(new ParallelogramVerticesGlue(pnt1, pnt2, pnt3));
            activeSheet.addTemporaryObject(pnt4);
            pnts.add(pnt4);

            // phantom trails one point behind the iterator, so the loop joins consecutive vertices
            // 1–2, 2–3 and 3–4. After the loop it holds the fourth vertex.
            PointObject phantom = null;
            for (Iterator iterator = pnts.iterator(); iterator.hasNext();) {
                PointObject pointObject = (PointObject) iterator.next();
                if (phantom != null) {
                    ILineObject lineObj = createLine(LineVariant.SEGMENT, null);
                    lineObj.setGlue(new TwoPointsLineSegmentGlue(pointObject, phantom));
                    lineObj.setZOrder(ModelHelpers.getMinZOrder(pnts) - 1);
                    activeSheet.addTemporaryObject(lineObj);
                }
                phantom = pointObject;
            }
            // Closing side from the first vertex to the fourth, which completes the four edges.
            ILineObject lineObj = createLine(LineVariant.SEGMENT, null);
            lineObj.setGlue(new TwoPointsLineSegmentGlue((PointObject) pnts.get(0), phantom));
            lineObj.setZOrder(ModelHelpers.getMinZOrder(pnts) - 1);
            activeSheet.addTemporaryObject(lineObj);

            // The polygon gets its uid from the filled-polygon factory and a label built from that
            // uid, with the default filled style and common model restriction.
            FilledPolygonFactory fact = (FilledPolygonFactory) getApplication().getGlobalFactory().getFactory("component-filledpolygon");
            ConstructionDefaults cd = getApplication().getConstructionDefaults();
            String uid = fact.createNextObjectUid(activeSheet);
            String label = ModelHelpers.createLabelByUid(uid);
            FilledStyle st = cd.createFilledStyle();
            CommonModelRestriction mr = (CommonModelRestriction) cd.createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION);
            FilledPolygonObject polygon = new FilledPolygonObject(fact, uid, label, st, mr);
            polygon.setGlue(new PointsFilledPolygonGlue(pnts));
            // Two steps below the lowest vertex and one below the sides: with a lowest vertex
            // z-order of 10, the sides get 9 and the fill gets 8.
            polygon.setZOrder(ModelHelpers.getMinZOrder(pnts) - 2);
            activeSheet.addTemporaryObject(polygon);
            // Only this count commits; any other positive count leaves the shape as a temporary
            // preview.
            if (objCountExceptLast == 2) {
                activeSheet.commitTemporary(SketchpadResources.formatMessage(undoId,
                        new Object[]{pnts.get(0), pnts.get(1), pnts.get(2), pnts.get(3)}));
            }
        }
    }
}
