/*
 * Runs the shared selection steps for controllers that build objects from points and curves on the
 * active sheet. Each click fills the next empty slot, the first clear bit of foundTypes, with a
 * found object and the click position. When a curve is clicked where a point is wanted, a
 * temporary point glued to that curve is put in the slot. When two objects lie under the cursor, a
 * point among them is preferred; two curves give a temporary intersection point. Two coincident
 * curves open a selection dialog instead. Each filled slot leads either to completion or to
 * onNextFound for the next step.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.List;

import rus.sketchpad.control.impl.BaseObjectController;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.helpers.filters.SelectableObjectFilter;
import rus.sketchpad.helpers.filters.TypesOrObjectFilter;
import rus.sketchpad.model.Geom;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.points.CurvePointGlue;
import rus.sketchpad.view.ViewHelpers;

/**
 * Abstract controller of basic canvas objects creation.
 */
public abstract class AbstractGeomController extends BaseObjectController {
    /**
     * Base message key for the undo description; AngleBy3PointsController declares its own undoId
     * field, which its complete method uses instead.
     */
    protected String undoId = "TODO: i18n description";

    protected AbstractGeomController(String name, Class[] foundObjectTypes, String[] descriptionMessageIDs, String[] cursorIDs, String title) {
        super(name, foundObjectTypes, descriptionMessageIDs, cursorIDs, title);
    }

    public AbstractGeomController(String name, IBooleanObjectFilter[] filters, String[] descriptionMessageIDs, String[] cursorIDs, String title) {
        super(name, filters, descriptionMessageIDs, cursorIDs, title);
    }

    /**
     * When the first object under the cursor is a point, the base controller handles the click.
     * Otherwise the two-object logic runs, and a click it cannot use is passed on as a click on
     * blank space.
     */
    protected void mousePressedMultiObjects(List list, Vector2D vector) {
        Object first = list.get(0);
        if (first instanceof IPointObject) {
            super.mousePressedMultiObjects(list, vector);
        } else {
            if (checkMultiRolloverObject(list, vector)) {
                checkComplete();
            } else {
                onNextBlank(foundObjects, points, vector);
            }
        }
    }

    /**
     * Only slots below the first clear bit of foundTypes are filled, so the scan stops there. The
     * test is by reference, not equals.
     */
    protected boolean isObjectAlreadyAdded(ICanvasObject obj) {
        int nextEmptySlot = foundTypes.nextClearBit(0);
        for (int i = 0; i < nextEmptySlot; i++) {
            if (foundObjects[i] == obj) return true;
        }
        return false;
    }

    /**
     * Returns true when the click was used (a slot was filled, or the object equals the first
     * found one) and false when the object is rejected or already chosen. In each false case the
     * object is also removed from the selection.
     */
    protected boolean checkObject(ICanvasObject obj, Vector2D point) {
        int i = foundTypes.nextClearBit(0);
        if (i >= 0 && new SelectableObjectFilter(filters[i], getApplication().getModeSettings()).evaluate(obj)) {
            // When the step accepts points and a curve was clicked at a known position, a
            // temporary point glued to the curve is created in place of the curve. A null point
            // skips this and stores the curve itself.
            if (filters[i] instanceof TypesOrObjectFilter && (((TypesOrObjectFilter) filters[i]).containsClass(IPointObject.class)) && obj instanceof IParametricCurveObject && point != null) {
                foundTypes.set(i);
                IParametricCurveObject curve = (IParametricCurveObject) obj;
                // The click position is turned into the curve parameter that the glue uses. The
                // point's starting vector comes from tangent(1.0).
                double parameter = curve.toParametric(point);
                Vector2D tangent = curve.tangent(1.0);
                IPointObject pointObject = createPoint(tangent, null);
                pointObject.setGlue(new CurvePointGlue(curve, parameter));
                foundObjects[i] = pointObject;
                points[i] = point;
                getActiveSheet().addTemporaryObject(pointObject);
                if (!checkComplete()) {
                    onNextFound(foundObjects, points, foundTypes, i);
                }
                return true;
            } else if (i != 0 && foundObjects[0] == obj) {
                getActiveSheet().getSelection().remove(obj);
                return true;
            } else if (isObjectAlreadyAdded(obj)) {
                getActiveSheet().getSelection().remove(obj);
                return false;
            } else {
                foundTypes.set(i);
                foundObjects[i] = obj;
                points[i] = point;
                (getActiveSheet().getSelection()).add(obj);
                if (!checkComplete()) {
                    onNextFound(foundObjects, points, foundTypes, i);
                }
                return true;
            }
        }
        (getActiveSheet().getSelection()).remove(obj);
        return false;
    }

    /**
     * The list must hold at least two objects, since indices 0 and 1 are read. A point among them
     * is checked on its own, and obj1 wins if both are points. Non-point pairs are cast to
     * IParametricCurveObject.
     */
    protected boolean checkMultiRolloverObject(List list, Vector2D point) {
        int i = foundTypes.nextClearBit(0);
        ICanvasObject obj1 = (ICanvasObject) list.get(0);
        ICanvasObject obj2 = (ICanvasObject) list.get(1);
        SelectableObjectFilter permanentFilter = new SelectableObjectFilter(filters[i], getApplication().getModeSettings());
        if (obj1 != null && obj2 != null && permanentFilter.evaluate(obj1) && permanentFilter.evaluate(obj2)) {
            if (obj1 instanceof IPointObject) {
                return checkObject(obj1, point);
            } else if (obj2 instanceof IPointObject) {
                return checkObject(obj2, point);
            } else {
                foundTypes.set(i);
                IParametricCurveObject curve1 = (IParametricCurveObject) obj1;
                IParametricCurveObject curve2 = (IParametricCurveObject) obj2;
                // Coincident lines or equal circles have no single intersection, so checkEqual
                // resolves them with a dialog. A true result there ends this call.
                if (checkEqual(curve1, curve2, point, list, i)) {
                    return true;
                }
                IPointObject intersection = createCurvesIntersectionPoint(curve1, curve2, point);
                // If the step's filter rejects the intersection point, the listed objects that
                // pass the filter are offered instead. With exactly one candidate it is taken
                // directly; with several the user picks in a dialog, and cancelling cancels the
                // whole operation. With none, the intersection point is used anyway.
                if (!permanentFilter.evaluate(intersection)) {
                    List found = ModelHelpers.findObjects(list, permanentFilter);
                    if (found.size() >= 1) {
                        ICanvasObject first = (ICanvasObject) found.get(0);
                        if (found.size() > 1) {
                            first = (ICanvasObject) ViewHelpers.showSelectionDialog(found, first);
                            if (first == null) {
                                operationCancelled();
                                return false;
                            }
                        }
                        foundTypes.set(i);
                        foundObjects[i] = first;
                        if (!checkComplete()) {
                            onNextFound(foundObjects, points, foundTypes, i);
                        }
                        return true;
                    }
                }
                // The intersection point is held as a temporary object, so it is committed or
                // rolled back together with the construction.
                foundObjects[i] = intersection;
                points[i] = point;
                (getActiveSheet()).addTemporaryObject(intersection);
                if (!checkComplete()) {
                    onNextFound(foundObjects, points, foundTypes, i);
                }
                return true;
            }
        } else {
            // If either object is null or fails the filter, the click counts as a click on blank
            // space.
            onNextBlank(foundObjects, points, point);
            return false;
        }
    }

    private IPointObject createCurvesIntersectionPoint(IParametricCurveObject curve1, IParametricCurveObject curve2, Vector2D point) {
        // The (1, 1) vector is only a starting value. Geom.attachPoint binds the point to both
        // curves near the click position.
        IPointObject intersection = createPoint(new Vector2D(1.0, 1.0), null);
        Geom.attachPoint(intersection, curve1, curve2, point);
        return intersection;
    }

    /**
     * Only the second object in the list is highlighted as rollover; lists of one or no objects do
     * nothing.
     */
    protected void multiRollover(List list, Vector2D point) {
        if (list.size() > 1) {
            ICanvasObject obj = (ICanvasObject) list.get(1);
            getViewCanvas().addRolloverObject(obj);
            onRollOverObject(obj, point);
        }
    }

    /**
     * Returns true when the two curves coincide and the case was handled, including when the user
     * cancels the dialog. It returns false when the caller should go on to intersect them. Lines
     * count as coincident when their tangents at parameter 0 are collinear (Utils.isCollinear).
     * Circles count when Utils.areCirclesEqual holds.
     */
    public boolean checkEqual(IParametricCurveObject curve1, IParametricCurveObject curve2, Vector2D point, List list, int next) {
        if (curve1 instanceof ILineObject && curve2 instanceof ILineObject && Utils.isCollinear(curve1.tangent(0.0), curve2.tangent(0.0))) {
            IParametricCurveObject obj = (IParametricCurveObject) ViewHelpers.showSelectionDialog(list, list.get(0));
            if (obj != null) {
                // Same rule as in checkObject: if the step accepts points and a position is known,
                // the chosen line is swapped for a temporary point glued to it at the click
                // parameter. The earlier store of the line in the slot is overwritten.
                if (filters[next] instanceof TypesOrObjectFilter && (((TypesOrObjectFilter) filters[next]).containsClass(IPointObject.class)) && point != null) {
                    foundTypes.set(next);
                    foundObjects[next] = obj;
                    points[next] = point;
                    (getActiveSheet().getSelection()).add(obj);
                    double parameter = obj.toParametric(point);
                    Vector2D tangent = obj.tangent(1.0);
                    IPointObject pointObject = createPoint(tangent, null);
                    pointObject.setGlue(new CurvePointGlue(obj, parameter));
                    foundObjects[next] = pointObject;
                    points[next] = point;
                    getActiveSheet().addTemporaryObject(pointObject);
                } else {
                    foundTypes.set(next);
                    foundObjects[next] = obj;
                    points[next] = point;
                    (getActiveSheet().getSelection()).add(obj);
                }
                if (!checkComplete()) {
                    onNextFound(foundObjects, points, foundTypes, next);
                }
                return true;
            } else {
                operationCancelled();
                return true;
            }
        }
        // Only circles reach this branch. The chosen circle always yields a glued point, and the
        // click parameter is computed from the given point without a null test.
        if ((curve1 instanceof ICircleObject && curve2 instanceof ICircleObject)) {
            if (Utils.areCirclesEqual((ICircleObject) curve1, (ICircleObject) curve2)) {
                IParametricCurveObject obj = (IParametricCurveObject) ViewHelpers.showSelectionDialog(list, list.get(0));
                if (obj != null) {
                    (getActiveSheet().getSelection()).add(obj);
                    double parameter = obj.toParametric(point);
                    Vector2D tangent = obj.tangent(1.0);
                    IPointObject pointObject = createPoint(tangent, null);
                    pointObject.setGlue(new CurvePointGlue(obj, parameter));
                    foundObjects[next] = pointObject;
                    points[next] = point;
                    getActiveSheet().addTemporaryObject(pointObject);
                    if (!checkComplete()) {
                        onNextFound(foundObjects, points, foundTypes, next);
                    }
                    return true;
                } else {
                    operationCancelled();
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }

}
