/*
 * Creates midpoints in one of two ways. If the selection is not empty and holds only segments, a
 * midpoint glued to each segment is created at once, and all of them are committed as one undo
 * step. Otherwise the TwoPointController flow asks for two points. newGeomObjectByTwoPoints then
 * returns a new point glued as the center of inertia of the two with equal weights, which places
 * it halfway between them.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.filters.TypesOrObjectFilter;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.points.CenterOfInertiaGlue;
import rus.sketchpad.model.impl.geom.points.PointFactory;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.model.impl.geom.points.SegmentMiddlePointGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.PointStyle;

public class MiddlePointController extends TwoPointController {

  public MiddlePointController() {
    super("middle-point", new TypesOrObjectFilter[]{
          new TypesOrObjectFilter(new Class[] {IPointObject.class, IParametricCurveObject.class}),
          new TypesOrObjectFilter(new Class[] {IPointObject.class, IParametricCurveObject.class})},
          new String[] {"controllers.linesegment.Point1", "controllers.linesegment.Point2"},
          new String[] {"cursors.middlepoint", "cursors.middlepoint"},
          "controllers.linesegment.name");
    undoId = "undo.create.point";
  }

  protected int lowerZOrderBy() {
    return 0;
  }


  public void execute(final ActionControllerEvent event) {
    // если выделены только отрезки, сразу создаём их средние точки
    final ISheet sheet = getActiveSheet();
    final ISelection sel = sheet.getSelection();
    // The selection is copied, so it can be cleared before the segments are iterated.
    List selObjects = new ArrayList(sel.list());
    if (!selObjects.isEmpty()) {
      boolean makeSegments = true;
      for (Iterator iterator = selObjects.iterator(); iterator.hasNext();) {
        final Object object = iterator.next();
        // A single object that is not a SEGMENT-variant line, such as a point or a full line,
        // turns the shortcut off for the whole selection.
        if (!(object instanceof ILineObject) || ((ILineObject)object).getLineVariant() != LineVariant.SEGMENT) {
          makeSegments = false;
          break;
        }
      }
      if (makeSegments) {
        sel.clear();
        for (Iterator iterator = selObjects.iterator(); iterator.hasNext();) {
          final ILineObject segment = (ILineObject) iterator.next();
          // The point starts at ZERO; its real position comes from the glue set on the next line.
          final IPointObject point = createPoint(Vector2D.ZERO, null);
          // The parameter 0.5 places the point halfway along the segment.
          point.setGlue(new SegmentMiddlePointGlue(segment, 0.5));
          sheet.addTemporaryObject(point);
        }
        // All temporary points are committed together, so one undo removes every midpoint created
        // here.
        sheet.commitTemporary(SketchpadResources.formatUndo("undo.add.description", sheet.getTemporaryObjects()));
        getActionDispatcher().constructionComplete(null);
        return;
      }
    }
    super.execute(event);
  }



  /**
   * The point is built by hand from the point factory with its own uid, a label derived from that
   * uid, the default point style and the common model restriction. Weights 1 and 1 make the center
   * of inertia (p1 + p2) / 2; for example, points at (0, 0) and (4, 2) give (2, 1).
   */
  public IGeomObject newGeomObjectByTwoPoints(final IPointObject point1, final IPointObject point2) {
    final PointFactory factory = (PointFactory) getApplication().getGlobalFactory().getFactory("component-point");
    final String uid= factory.createNextObjectUid(getActiveSheet());
    final String label= ModelHelpers.createLabelByUid(uid);
    final ConstructionDefaults defaults = getApplication().getConstructionDefaults();
    PointStyle pointStyle = defaults.createPointStyle ();
    CommonModelRestriction pointMR = defaults.createMR(ModelRestrictionFor.COMMON_MODEL_RESTRICTION);
    PointObject p = new PointObject (factory, uid, label, Vector2D.ZERO, pointStyle, pointMR);
    p.setGlue(new CenterOfInertiaGlue(new IPointObject[]{point1, point2}, new double[]{1, 1}));
    return p;
  }

}
