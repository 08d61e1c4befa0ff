/*
 * Builds an infinite line through two picked points. TwoPointController collects the two points,
 * and each step accepts a point or a parametric curve. This subclass only turns the pair into a
 * LINE-variant line whose position comes from a two-points glue. It also sets the undo description
 * key.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.helpers.filters.TypesOrObjectFilter;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineGlue;

public class LineController extends TwoPointController {

  public LineController() {
    super("component-line", new TypesOrObjectFilter[]{
          new TypesOrObjectFilter(new Class[] {IPointObject.class, IParametricCurveObject.class}),
          new TypesOrObjectFilter(new Class[] {IPointObject.class, IParametricCurveObject.class})},
          new String[] {"controllers.line.Point1", "controllers.line.Point2"}, 
          new String[] {"cursors.line.step1", "cursors.line.step2"},
          "controllers.line.name");
    undoId = "undo.create.line";
  }


  /**
   * The line is created without coordinates of its own; TwoPointsLineGlue keeps it passing through
   * point1 and point2 as they move.
   */
  protected IGeomObject newGeomObjectByTwoPoints(final IPointObject point1, final IPointObject point2) {
    final ILineObject line = createLine(LineVariant.LINE, null);
    line.setGlue(new TwoPointsLineGlue(point1, point2));
    return line;
  }

}
