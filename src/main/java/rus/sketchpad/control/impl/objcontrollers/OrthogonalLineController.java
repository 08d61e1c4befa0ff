/*
 * Builds a line perpendicular to a picked line, through a picked or free point, in two steps run
 * by the AbstractGeomController base. The first pick must be a line, and the second a point or a
 * parametric curve. Picking the line makes onNextFound create a temporary free point and a
 * temporary line glued perpendicular to the picked line through that point. Roll-over handlers
 * then move the point so the preview follows the cursor. complete swaps in any real point that was
 * picked and commits the temporary objects as one undo step, while operationCancelled rolls them
 * back.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.helpers.filters.TypesOrObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.PerpendicularLineGlue;
import rus.sketchpad.model.impl.geom.points.CurvePointGlue;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.view.ViewHelpers;

public class OrthogonalLineController extends AbstractGeomController {
    /**
     * Temporary free point, created once the line is picked and null before that and after
     * complete or cancel; the roll-over handlers cast it to PointObject to move it.
     */
    private IPointObject point = null;
    /**
     * Temporary perpendicular line through point, set only while a construction is in progress.
     */
    private ILineObject line = null;

    /**
     * The step order fixes the selection order the rest of the class relies on: index 0 is the
     * line, index 1 the point or curve. The two string arrays give the prompt and cursor keys for
     * each step.
     */
    public OrthogonalLineController() {
        super("ortogonal-line", new TypesOrObjectFilter[]{
                new TypesOrObjectFilter(new Class[] {ILineObject.class}),
                new TypesOrObjectFilter(new Class[] {IPointObject.class, IParametricCurveObject.class}) },
                new String[] {"controllers.ortogonalline.Line", "controllers.ortogonalline.Point"},
                new String[] {"cursors.ortogonal-line.step1", "cursors.ortogonal-line.step2"},
                "controllers.ortogonalline.name");
    }

    public void execute(ActionControllerEvent evt) {
        ISelection sel = getActiveSheet().getSelection();
        List sink = sel.getPersistentObjects();
        // a non-empty selection must hold a line and a point
        if (0 != sink.size() &&
           (1 == sink.size() ||
               2 > sink.size() ||
               !(sink.get(0) instanceof IPointObject) && !(sink.get(1) instanceof IPointObject)
               ||
               !(sink.get(0) instanceof ILineObject) && !(sink.get(1) instanceof ILineObject)
            )
        ) {
            // Reached, for example, for a preselection of [circle, line], which has no point among
            // the first two, or of a lone line. The selection is dropped and the dispatcher is
            // told the construction ended with the PIN_ME hint, so no steps start.
            sel.clear();
            getViewCanvas().clearHighlighted();
            getActionDispatcher().constructionComplete(IActionDispatcher.ConstructionCompletionHint.PIN_ME);
            return;
        }
        // keep the line first in the selection
        if (sink.size() == 2 && sink.get(0) instanceof IPointObject && sink.get(1) instanceof ILineObject) {
            // Example: a preselected [P, L] becomes [L, P], which matches the step filters, so the
            // base execute can take the preselection in order. Only a selection of exactly two
            // objects is reordered.
            List lst = new ArrayList(sink);
            lst.set(0, sink.get(1));
            lst.set(1, sink.get(0));
            getActiveSheet().getSelection().replace(lst);
        }
        super.execute(evt);
    }

    /**
     * Runs once both steps are done. The loop keeps the last IPointObject after index 0. If that
     * is a real point rather than the temporary one, the line is rewired to it and the temporary
     * point is removed. The line is then removed and re-added to the temporary set before the
     * commit. The fields are cleared so the next run starts fresh.
     */
    public void complete(ICanvasObject[] sink, Vector2D[] vectors) {
        IPointObject subst = null;
        for (int i=1; i < sink.length; i++) {
            if (sink[i] instanceof IPointObject)
                subst = (IPointObject)sink[i];
        }
        if (subst != null && subst != point) {
            line.substitute(point, subst);
            getActiveSheet().removeTemporaryObject(point);
            getActiveSheet().removeTemporaryObject(line);
            getActiveSheet().addTemporaryObject(line);
        }
        getActiveSheet().commitTemporary(SketchpadResources.formatMessage(
                "undo.create.ortogonal-line", line));
        line = null;
        point = null;
    }

    /**
     * While only the line is found, a click on empty space offers the temporary point itself as
     * the second pick.
     */
    protected void onNextBlank(ICanvasObject[] sink, Vector2D[] vectors, Vector2D poi) {
        if (foundTypes.get(0) && !foundTypes.get(1)) {
            checkObject(point, poi);
        }
    }

    protected void onNextFound(ICanvasObject[] objects, Vector2D[] vectors, BitSet foundTypes, int index) {
        super.onNextFound(objects, vectors, foundTypes, index);
        if (index == 0) {
            ILineObject lineObj = (ILineObject) objects[0];
            // vectors[0] is the click position on the line. Without it, the point starts at the
            // origin until the next roll-over moves it.
            if (vectors[0] != null) {
                point = createPoint(vectors[0], null);
                point.setGlue(new EmptyPointGlue());
            } else {
                point = createPoint(Vector2D.ZERO, null);
                point.setGlue(new EmptyPointGlue());
            }
            getActiveSheet().addTemporaryObject(point);
            line = createLine(LineVariant.LINE, null);
            line.setGlue(new PerpendicularLineGlue(lineObj, point));
            // Gets the lowest z-order of the new point and the picked line.
            line.setZOrder(ModelHelpers.getMinZOrder(new ICanvasObject[]{point, lineObj}));
            getActiveSheet().addTemporaryObject(line);
        }
    }

    protected void onRollOverObject(ICanvasObject object, Vector2D poi) {
        super.onRollOverObject(object, poi);
        // The preview moves only after the line step: it snaps to a hovered point's position, and
        // otherwise follows the cursor.
        if (point != null) {
            if (object instanceof IPointObject) {
                IPointObject other = (IPointObject)object;
                ((PointObject)point).setVector(other.getVector());
            } else {
                onRollOverBlank(poi);
            }
        }
    }

    protected void onRollOverBlank(Vector2D poi) {
        super.onRollOverBlank(poi);
        if (point != null) {
            ((PointObject)point).setVector(poi);
        }
    }

    public void operationCancelled() {
        super.operationCancelled();
        // Discards the temporary point and line added in onNextFound.
        getActiveSheet().rollbackTemporary();
        line = null;
        point = null;
    }

    /**
     * Resolves a pick where two parametric curves under the cursor coincide: their tangents at
     * parameter 0 are collinear, or they are circles with equal centre and radius. The user picks
     * one from list in a dialog, and closing the dialog cancels the whole operation. Returns true
     * when the pick was handled here, including on cancel, and false so the caller carries on
     * otherwise.
     */
    public boolean checkEqual(IParametricCurveObject curveObj1, IParametricCurveObject curveObj2, Vector2D poi, List list, int index) {
        if (Utils.isCollinear(curveObj1.tangent(0), curveObj2.tangent(0))) {
            IParametricCurveObject obj = (IParametricCurveObject)ViewHelpers.showSelectionDialog(list, list.get(0));
            if (obj == null) {
                operationCancelled();
                return true;
            }
            foundTypes.set(index);
            foundObjects[index] = obj;
            points[index] = poi;
            getActiveSheet().getSelection().add(obj);
            // For the second step a curve is not a point, so a new temporary point, glued to obj
            // at the parameter of poi, replaces it in foundObjects.
            if (index != 0) {
                double param = obj.toParametric(poi);
                IPointObject newPoint = createPoint(obj.tangent(1), null);
                newPoint.setGlue(new CurvePointGlue(obj, param));
                foundObjects[index] = newPoint;
                points[index] = poi;
                getActiveSheet().addTemporaryObject(newPoint);
            }
            // Unless this pick finished the construction, the usual found-object handling runs for
            // this step.
            if (!checkComplete())
                onNextFound(foundObjects, points, foundTypes, index);
            return true;
        } else if (curveObj1 instanceof ICircleObject && curveObj2 instanceof ICircleObject) {
            ICircleObject circleObj0 = (ICircleObject)curveObj1;
            ICircleObject circleObj1 = (ICircleObject)curveObj2;
            // The radii are compared with ==, so only exactly equal values count.
            if (circleObj0.getCenter().equals(circleObj1.getCenter()) && circleObj0.getRadius() == circleObj1.getRadius()) {
                IParametricCurveObject obj = (IParametricCurveObject)ViewHelpers.showSelectionDialog(list, list.get(0));
                if (obj == null) {
                    operationCancelled();
                    return true;
                }
                getActiveSheet().getSelection().add(obj);
                double param = obj.toParametric(poi);
                IPointObject newPoint = createPoint(obj.tangent(1), null);
                newPoint.setGlue(new CurvePointGlue(obj, param));
                foundObjects[index] = newPoint;
                points[index] = poi;
                getActiveSheet().addTemporaryObject(newPoint);
                if (!checkComplete())
                    onNextFound(foundObjects, points, foundTypes, index);
                return true;
            }
        }
        return false;
    }

}
