/*
 * Turns a click into a point object: an existing point, a new point glued to a curve, a new point
 * where two curves intersect, or a free point. getOrConstructResult collects hits in the selection
 * spot among points, arcs and lines, adds temporary points, and dispatches on the number of hits.
 * lastResult remembers the last point it returned, so a crowded spot keeps giving the same point.
 * getResult is the list form: in point mode it trims hits to one point or at most two curves, and
 * in rect mode it collects points inside the rectangle. Each public method installs its own filter
 * before visiting, so the shared filter field carries nothing over from one call to the next.
 */
package rus.sketchpad.control.impl.step;

import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.impl.BaseMultistepController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.helpers.filters.AndObjectFilter;
import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.helpers.filters.OnlyVisibleObjectFilter;
import rus.sketchpad.helpers.filters.SelectableObjectFilter;
import rus.sketchpad.helpers.filters.TypesOrObjectFilter;
import rus.sketchpad.helpers.visitors.CollectAllInRectVisitor;
import rus.sketchpad.helpers.visitors.CollectAllInSpotVisitor;
import rus.sketchpad.model.Geom;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.impl.geom.points.CurvePointGlue;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;
import rus.sketchpad.model.impl.geom.points.PointFactory;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.ViewHelpers;

public class SmartPointStep extends ControllerStep {
    private static final Log log = LogFactory.getLog(SmartPointStep.class);

    /**
     * Last non-null point that getOrConstructResult produced or found.
     * processClickAtMultiplyObjects returns it when it is among the hits.
     */
    private IPointObject lastResult;

    public SmartPointStep(boolean greedy, String message, String cursor) {
        super(greedy, message, cursor);
    }

    public List getResult() {
        if (getFilterType() == null || getFilterType().equals("point")) {
            // Rebuilt on every call so the current show-hidden setting is used.
            setFilter(new AndObjectFilter(new SelectableObjectFilter(new TypesOrObjectFilter(new Class[]{IPointObject.class, IArcObject.class, ILineObject.class}), controller.getApplication().getModeSettings()),
                new OnlyVisibleObjectFilter(!controller.getApplication().getWorkbook().getActiveSheet().getSettings().isShowHidden(), false)));
            CollectAllInSpotVisitor visitor = createAllVisitor();
            ModelHelpers.visit(visitor, controller.getApplication().getWorkbook().getActiveSheet());
            List result = visitor.getResult();

            // The type of the first hit decides the purge. For example, hits [P1, P2, L1] become
            // [P1], and [L1, C1, L2] become [L1, C1]. If the first hit is neither a point nor a
            // parametric curve, the list is emptied.
            if (!result.isEmpty()) {//"auto-purge!"
                if (result.get(0) instanceof IPointObject) {
                    if (result.size() > 1) { //remove all but 1 point
                        // Clearing the subList trims the visitor's list in place.
                        result.subList(1, result.size()).clear();
                    }
                } else if (result.get(0) instanceof IParametricCurveObject) {
                    if (result.size() > 2) { //remove all but 2 curves
                        result.subList(2, result.size()).clear();
                    }
                    //IF TEMPORARY IS EXISTENT - REMOVE ALL
                    List temporaryObjects = SketchpadApplication.getApplication().getWorkbook().getActiveSheet().getTemporaryObjects();
                    // If any kept curve is a temporary object, the whole result is discarded.
                    if (result.size() == 1) {
                        if (temporaryObjects.contains(result.get(0))) {
                            result.clear();
                        }
                    } else if (temporaryObjects.contains(result.get(0))
                            || temporaryObjects.contains(result.get(1)))
                    {
                        result.clear();
                    }
                } else {
                    result.clear();
                }
            }
            return result;
        } else if (getFilterType().equals("rect")) {
            // Rect selection considers points only.
            setFilter(new AndObjectFilter(new SelectableObjectFilter(new TypesOrObjectFilter(new Class[]{IPointObject.class}), controller.getApplication().getModeSettings()),
                new OnlyVisibleObjectFilter(!controller.getApplication().getWorkbook().getActiveSheet().getSettings().isShowHidden(), false)));
            CollectAllInRectVisitor visitor = createAllRectVisitor();
            ModelHelpers.visit(visitor, controller.getApplication().getWorkbook().getActiveSheet());
            return visitor.getResult();
        } else {
            log.info("There's no such filterType" + getFilterType());
        }
        // An unknown filter type is logged and gives null.
        return null;
    }

    /**
     * Uses whatever filter is currently set, so the caller must set it first.
     */
    private List collectAllInSpotObjects(ISheet sheet) {
        CollectAllInSpotVisitor visitor = createAllVisitor();
        ModelHelpers.visit(visitor, sheet);
        return visitor.getResult();
    }

    /**
     * Visits only the sheet's temporary objects with the spot visitor and applies a point-only
     * filter to the hits.
     */
    private List collectAllInSpotTemporaryObjects(ISheet sheet) {
        CollectAllInSpotVisitor visitor = createAllVisitor();
        ModelHelpers.visit(sheet.getTemporaryObjects(), visitor);
        ModelHelpers.filter(visitor.getResult(), new IBooleanObjectFilter() {
            public boolean evaluate(ICanvasObject object) {
                return object instanceof IPointObject;
            }
        });
        return visitor.getResult();
    }

    public ICanvasObject getOrConstructResult() {
        ISheet sheet = controller.getApplication().getWorkbook().getActiveSheet();
        setFilter(new AndObjectFilter(new SelectableObjectFilter(new TypesOrObjectFilter(new Class[]{IPointObject.class, IArcObject.class, ILineObject.class}), controller.getApplication().getModeSettings()),
                new OnlyVisibleObjectFilter(!controller.getApplication().getWorkbook().getActiveSheet().getSettings().isShowHidden(), false)));
        // Sheet hits come first and temporary points are appended after them, so index 0 prefers a
        // permanent object.
        List objects = collectAllInSpotObjects(sheet);
        //temp points only
        objects.addAll(collectAllInSpotTemporaryObjects(sheet));
        //processing
        IPointObject result;
        // No hits gives a free point, one hit is handled by processClickAtSingleObject, and two or
        // more hits go through intersection or the selection dialog.
        if (0 == objects.size()) {
            result = processClickAtNoObjects(sheet);
        } else if (1 == objects.size()) {
            result = processClickAtSingleObject(objects, sheet);
        } else {
            result = processClickAtMultiplyObjects(objects, sheet);
        }
        // A null result (cancelled dialog, or a single hit that cannot carry a point) leaves
        // lastResult unchanged.
        if (null != result) {
            lastResult = result;
        }
        return result;
    }

    /**
     * The new point sits at the clicked location and takes the factory's next uid, a label built
     * from that uid, the default point style and the common model restriction. No glue is set
     * here; each caller attaches one.
     */
    private IPointObject createPoint(ISheet sheet) {
        PointFactory factory = (PointFactory) controller.getApplication().getGlobalFactory().getFactory("component-point");
        String uid = factory.createNextObjectUid(sheet);
        String label = ModelHelpers.createLabelByUid(uid);
        ConstructionDefaults constructionDefaults = controller.getApplication().getConstructionDefaults();
        return new PointObject(factory, uid, label, point, constructionDefaults.createPointStyle(), constructionDefaults.createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION));
    }

    /**
     * Creates a free point at the clicked place.
     * @param sheet
     * @return new point on a blank place
     */
    private IPointObject processClickAtNoObjects(ISheet sheet) {
        IPointObject newPoint = createPoint(sheet);
        // The empty glue leaves the point free, attached to nothing.
        newPoint.setGlue(new EmptyPointGlue());
        return newPoint;
    }

    private IPointObject processClickAtSingleObject(List objects, ISheet sheet) {
        // An existing point is reused and nothing new is created.
        if (objects.get(0) instanceof IPointObject) {
            //nothing to create
            lastResult = ((IPointObject) objects.get(0));
            return ((IPointObject) objects.get(0));
        } else {
            IPointObject newPoint = createPoint(sheet);
            // A temporary hit gives a free point instead of binding the new point to a temporary
            // object.
            if (sheet.getTemporaryObjects().contains(objects.get(0))) {
                newPoint.setGlue(new EmptyPointGlue());
            }  else if (objects.get(0) instanceof IParametricCurveObject) {
                IParametricCurveObject curve = (IParametricCurveObject) objects.get(0);
                // The click is converted to the curve's parameter, and the glue keeps the point at
                // that parameter on the curve.
                double t = curve.toParametric(point);
                newPoint.setGlue(new CurvePointGlue(curve, t));
            }
            else
            {
                // A hit that is neither a point, a temporary object nor a parametric curve gives
                // no point.
                return null;
            }
            return newPoint;
        }
    }

    private IPointObject processClickAtMultiplyObjects(List objects, ISheet sheet) {
        //MULTIPLY OBJECTS
        //1. If already created object exists - return it
        //2. if objects are of curve|curve type - create point according to intersection tool
        //3. if objects are of some other types - show selection dialog
        for (ICanvasObject obj : ((List<ICanvasObject>)objects)) {
            // Clicking again where the last point was returns it instead of making a duplicate.
            if (obj.equals(lastResult)) return  lastResult;
        }
        // Only exactly two hits that are both curves take the intersection path. Index 1 exists
        // because this method is reached with two or more hits.
        if (objects.get(0) instanceof IParametricCurveObject &&
        objects.get(1) instanceof IParametricCurveObject && objects.size()<=2) {
            IParametricCurveObject curve1 = (IParametricCurveObject) objects.get(0);
            IParametricCurveObject curve2 = (IParametricCurveObject) objects.get(1);

            // Curves judged equal have no single intersection, so the user picks one and the point
            // is glued to that curve alone.
            if (checkEquality(curve1, curve2)) {
                ICanvasObject selected = (ICanvasObject) ViewHelpers.showSelectionDialog(objects, objects.get(0));
                if (null == selected) {
                    return null;
                } else {
                    return processClickAtSingleObject(Collections.singletonList(selected), sheet);
                }
            } else {
                // For distinct curves, Geom.attachPoint ties the new point to both curves, using
                // the click to place it.
                IPointObject newPoint = createPoint(sheet);
                Geom.attachPoint(newPoint, curve1, curve2, point);
                return newPoint;
            }
        } else {
            // Mixed hits, or more than two curves, go to the dialog, which is preselected on the
            // first hit. Cancelling gives null.
            ICanvasObject selected = (ICanvasObject) ViewHelpers.showSelectionDialog(objects, objects.get(0));
            if (null == selected) {
                return null;
            } else {
                return processClickAtSingleObject(Collections.singletonList(selected), sheet);
            }
        }
    }

    /**
     * Two lines count as equal when their tangents are collinear, and two arcs when the circles
     * are equal. A line paired with an arc is never equal, so that pair always goes to
     * intersection.
     */
    private boolean checkEquality(IParametricCurveObject curve1, IParametricCurveObject curve2) {
        if (curve1 instanceof ILineObject && curve2 instanceof ILineObject) {
            ILineObject line1 = (ILineObject) curve1;
            ILineObject line2 = (ILineObject) curve2;
            return Utils.isCollinear(line1.tangent(), line2.tangent());
        } else if (curve1 instanceof IArcObject && curve2 instanceof IArcObject) {
            ICircleObject arc2 = (ICircleObject) curve2;
            return Utils.areCirclesEqual((ICircleObject) curve1, arc2);
        } else if (curve1 instanceof ILineObject && curve2 instanceof IArcObject ||
            curve1 instanceof IArcObject && curve2 instanceof ILineObject) {
            return false;
        } else {
            return true; //other curve types are treated as equal
        }
    }

    /**
     * Only stores the controller; each result method sets its filter on every call.
     */
    public void init(BaseMultistepController controller) {
        super.init(controller);
    }

}
