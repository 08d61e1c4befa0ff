/*
 * Builds a square from two picked points placed as opposite corners. Two more vertices are glued
 * to the pair, one with the arguments in each order. Four sides and a filled polygon over the
 * vertex list are then added as temporary objects. All of them are committed as one undo step when
 * mode is 1.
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
import rus.sketchpad.model.impl.geom.pileOfTools.SquareVerticesGlue;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.FilledStyle;

public class SquareByDiagonalController
    extends AbstractGeomConstructionController {

  public String undoId = "undo.create.squarebydiagonal";

  public SquareByDiagonalController() {
    super(
        "squarebydiagonal",
        new TypesOrObjectFilter[]{
            new TypesOrObjectFilter(
                new Class[]{IPointObject.class, IParametricCurveObject.class}),
            new TypesOrObjectFilter(
                new Class[]{IPointObject.class,
                IParametricCurveObject.class})},
        new String[]{"controllers." + "squarebydiagonal" + ".firstPoint",
                     "controllers." + "squarebydiagonal" + ".secondPoint"},
        new String[]{
          "cursors." + "squarebydiagonal" + ".step1",
          "cursors." + "squarebydiagonal" + ".step2"
        },
        "controllers." + "squarebydiagonal" + ".name");
  }

  private PointObject diagonalPoint = null;

  protected void construct(List selectedObjects, int mode) {
    ISheet sheet = getActiveSheet();
    // Both picked objects must be PointObject instances, or these casts throw ClassCastException.
    PointObject a = (PointObject) selectedObjects.get(0);
    PointObject b = (PointObject) selectedObjects.get(1);

    // 1. Создаем вершины квадрата
    PointObject vertex2 = (PointObject) createPoint(
        Vector2D.ZERO,
        null);
    PointObject vertex3 = (PointObject) createPoint(
        Vector2D.ZERO,
        null);
    // The two new vertices use the same glue and differ only in the order of a and b.
    vertex2.setGlue(new SquareVerticesGlue(a, b));
    sheet.addTemporaryObject(vertex2);
    vertex3.setGlue(new SquareVerticesGlue(b, a));
    sheet.addTemporaryObject(vertex3);
    // The order a, vertex2, b, vertex3 is the walking order for the sides and the polygon. It
    // keeps a and b non-adjacent, so no side joins them directly.
    List vertices = new ArrayList();
    vertices.add(a);
    vertices.add(vertex2);
    vertices.add(b);
    vertices.add(vertex3);

    // 2. Создаем стороны
    PointObject lastPoint = null;
    // Joins each vertex to the one before it: a-vertex2, vertex2-b, b-vertex3. The first pass only
    // records lastPoint.
    for (Iterator i = vertices.iterator(); i.hasNext(); ) {
      PointObject point = (PointObject) i.next();
      if (lastPoint != null) {
        ILineObject segment2point = createLine(
            LineVariant.SEGMENT,
            null);
        segment2point.setGlue(
            new TwoPointsLineSegmentGlue(point,
                                         lastPoint));
        // Every side sits one step below the lowest vertex, and the fill two steps below, so the
        // fill stays under the outline.
        segment2point.
            setZOrder(ModelHelpers.getMinZOrder(vertices) - 1);
        sheet.addTemporaryObject(segment2point);
      }
      lastPoint = point;
    }
    // Closes the outline from vertex3 back to a, giving the fourth side.
    ILineObject fourSegment = createLine(
        LineVariant.SEGMENT,
        null);
    fourSegment.setGlue(
        new TwoPointsLineSegmentGlue((PointObject) vertices.get(0),
                                         lastPoint));
    fourSegment.
        setZOrder(ModelHelpers.getMinZOrder(vertices) - 1);
    sheet.addTemporaryObject(fourSegment);

    // 3. Создаем полигон по всем вершинам
    FilledPolygonFactory factory = (FilledPolygonFactory) getApplication().
        getGlobalFactory().
        getFactory("component-filledpolygon");
    String tmpUid = factory.createNextObjectUid(sheet);
    String tmpName = ModelHelpers.createLabelByUid(tmpUid);
    ConstructionDefaults defaults =
        getApplication().getConstructionDefaults();
    FilledStyle style = defaults.createFilledStyle();
    CommonModelRestriction restriction =
        defaults.
        createMR(ModelRestrictionFor.COMMON_MODEL_RESTRICTION);
    FilledPolygonObject object2create = new FilledPolygonObject(
        factory,
        tmpUid,
        tmpName,
        style,
        restriction);
    object2create.setGlue(new PointsFilledPolygonGlue(vertices));
    object2create.
        setZOrder(ModelHelpers.getMinZOrder(vertices) - 2);
    sheet.addTemporaryObject(object2create);

    // Mode 1 commits all parts as one undo step labelled with the four vertices. Other modes leave
    // them temporary.
    if (mode == 1) {
      sheet.commitTemporary(SketchpadResources.formatMessage(undoId,
          new Object[]{a, b, vertex2, vertex3}));
    }
  }
}
