/*
 * Builds a line segment between two picked points. TwoPointController collects the points, and
 * each step accepts a point or a parametric curve. This class supplies the "line-segment" factory
 * id, the resource keys and the undo description key. It returns a SEGMENT-variant line held to
 * both ends by a two-point segment glue.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.helpers.filters.TypesOrObjectFilter;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineSegmentGlue;

public class LineSegmentController extends TwoPointController {

  public LineSegmentController() {
    super("line-segment", new TypesOrObjectFilter[]{
          new TypesOrObjectFilter(new Class[] {IPointObject.class, IParametricCurveObject.class}),
          new TypesOrObjectFilter(new Class[] {IPointObject.class, IParametricCurveObject.class})},
          new String[] {"controllers.linesegment.Point1", "controllers.linesegment.Point2"},
          new String[] {"cursors.linesegment.step1", "cursors.linesegment.step2"},
          "controllers.linesegment.name");
    undoId = "undo.create.line-segment";
  }

  /**
   * The segment gets no coordinates of its own; TwoPointsLineSegmentGlue keeps its ends on point1
   * and point2 as they move.
   */
  public IGeomObject newGeomObjectByTwoPoints(final IPointObject point1, final IPointObject point2) {
    final ILineObject line = createLine(LineVariant.SEGMENT, null);
    line.setGlue(new TwoPointsLineSegmentGlue(point1, point2));
    return line;
  }

}
