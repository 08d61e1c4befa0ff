/*
 * Builds a filled rectangle whose diagonal runs between two picked points. The two missing corners
 * are derived points glued to that diagonal. Four segments trace the outline, and a filled polygon
 * sits beneath them. Everything is added as temporary objects and is committed as one undo step
 * only when construct runs with stepNumber 1.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.filters.TypesOrObjectFilter;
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
import rus.sketchpad.model.impl.geom.pileOfTools.Rectangle2VerticesGlue;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.FilledStyle;

/**
 * Builds a filled rectangle from the two corners of a diagonal.
 */
@SuppressWarnings("unchecked")
public class RectangleByDiagonalController extends AbstractGeomConstructionController {
    /**
     * Undo message key formatted with the four corners when the rectangle is committed.
     */
    public String undoId = "undo.create.rectanglebydiagonal";

    public RectangleByDiagonalController() {
        super("rectanglebydiagonal",
        		new TypesOrObjectFilter[] {new TypesOrObjectFilter(
                         new Class[] {
                         IPointObject.class,
                         IParametricCurveObject.class}),
                         new TypesOrObjectFilter(
    			         new Class[] {
                         IPointObject.class,
                         IParametricCurveObject.class})},
				new String[] { "controllers.rectanglebydiagonal.firstPoint",
                               "controllers.rectanglebydiagonal.secondPoint" },
				new String[] { "cursors.rectanglebydiagonal.step1",
                               "cursors.rectanglebydiagonal.step2"},  // two cursors
                               "controllers.rectanglebydiagonal.name");
    }

    /**
     * seed must hold at least two entries, and its first two must be PointObject instances, or the
     * casts throw ClassCastException.
     */
    protected void construct(List seed, int stepNumber) {
        ISheet sheet = getActiveSheet();

        PointObject p1 = (PointObject) seed.get(0);
        PointObject p2 = (PointObject) seed.get(1);

        // the two other corners are derived from the diagonal
        PointObject p3 = (PointObject) createPoint(Vector2D.ZERO, null);
        // p3 and p4 use the same glue with the diagonal ends swapped, which yields the two
        // different remaining corners.
        p3.setGlue(new Rectangle2VerticesGlue(p1, p2));
        sheet.addTemporaryObject(p3);
        
        PointObject p4 = (PointObject) createPoint(Vector2D.ZERO, null);
        p4.setGlue(new Rectangle2VerticesGlue(p2,p1));
        sheet.addTemporaryObject(p4);

        // The order p1, p3, p2, p4 alternates picked and derived corners, so neighbouring entries
        // are adjacent corners and the segments trace the outline rather than crossing the
        // diagonal.
        List vertices = new ArrayList();

        vertices.add(p1);
        vertices.add(p3);
        vertices.add(p2);
        vertices.add(p4);
        
        PointObject last = null;
        // Joins each vertex to the one before it, giving three segments: p3-p1, p2-p3 and p4-p2.
        for (Iterator i = vertices.iterator(); i.hasNext();) {
            PointObject curVertice = (PointObject) i.next();
            if (last != null) {
                ILineObject line = createLine(LineVariant.SEGMENT,
                        null);
                line.setGlue(new TwoPointsLineSegmentGlue(curVertice, last));
                line.setZOrder(ModelHelpers.getMinZOrder(vertices) - 1);
                sheet.addTemporaryObject(line);
            }
            last = curVertice;
        }
        // After the loop, last is p4, so this segment p1-p4 closes the outline.
        ILineObject line = createLine(LineVariant.SEGMENT, null);
        line.setGlue(new TwoPointsLineSegmentGlue((PointObject)vertices.get(0), last));
        line.setZOrder(ModelHelpers.getMinZOrder(vertices) - 1);
        sheet.addTemporaryObject(line);
        
        FilledPolygonFactory factory = (FilledPolygonFactory) getApplication().getGlobalFactory().getFactory("component-filledpolygon");
        ConstructionDefaults def = getApplication().getConstructionDefaults();
		String newUid = factory.createNextObjectUid(sheet);
		String newLabel = ModelHelpers.createLabelByUid(newUid);

		FilledStyle style = def.createFilledStyle();
		CommonModelRestriction model = def.createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION);

        FilledPolygonObject object = new FilledPolygonObject(factory, newUid, newLabel, style, model);
		object.setGlue(new PointsFilledPolygonGlue(vertices));

		// The polygon is one level below the edges, which are one level below the lowest vertex,
		// so the fill never covers its outline or corners.
		object.setZOrder(ModelHelpers.getMinZOrder(vertices) - 2);
		sheet.addTemporaryObject(object);
        
        // On any other step number the objects stay temporary and uncommitted.
        if (stepNumber == 1) {
            sheet.commitTemporary(
                    SketchpadResources.formatMessage(
                            undoId, new Object[] {p1,p2,p3,p4}));
        }
    }
}
