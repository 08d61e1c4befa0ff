package rus.sketchpad.control.impl.objcontrollers;

import java.util.List;

import rus.sketchpad.control.impl.BaseObjectController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.helpers.filters.SelectableObjectFilter;
import rus.sketchpad.model.Geom;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.ViewHelpers;

/**
 * Places a point: free on empty space, glued to one curve, or glued to two curves at once.
 */
@SuppressWarnings("unchecked")
public class PointController extends BaseObjectController {
    /**
     * Point built by complete() and not yet cleared; operationCancelled() rolls back the sheet
     * only while this is non-null.
     */
    private IPointObject tempPoint = null;

    public PointController() {
          super("component-point", new Class[]{IParametricCurveObject.class},
              new String[] {"controllers.point.SmartPoint"}, new String[] {"cursors.point"},
              "controllers.point.name");
    }

    /**
     * When several objects are under the mouse, the second one
     * is rolled over.
     * @param list List
     * @param point Vector2D
     */
    @Override
	protected void multiRollover(List list, Vector2D point) {
        // Needs at least two objects; index 1 is the second object found, which gets the rollover.
        if (list.size() > 1) {
            ICanvasObject top = (ICanvasObject) list.get(1);
            getViewCanvas().addRolloverObject(top);
            onRollOverObject(top, point);
        }
    }

    /**
     * Creates a free point where the mouse was pressed.
     * @param mousePoint Vector2D: mouse pointing point
     */
    @Override
	protected void mousePressedNoneObjects(Vector2D mousePoint) {
        ISheet sheet = this.getActiveSheet();

        IPointObject object = (IPointObject) createPoint(mousePoint, null);
        // An empty glue leaves the point free at the mouse position.
        object.setGlue(new rus.sketchpad.model.impl.geom.points.EmptyPointGlue());

        // Adding as temporary and then committing makes the new point one undo step.
        sheet.addTemporaryObject(object);
        sheet.commitTemporary(SketchpadResources.formatMessage(
                "undo.create.point", object));

        getActionDispatcher().constructionComplete(null);
    }
    
    /**
     * attach to multiple object on mouse pressed. At least to 2 objects.
     */
    @Override
	protected void mousePressedMultiObjects(List foundObjects, Vector2D mousePoint) {
        // Needs at least two entries in foundObjects, or get(1) throws.
        ICanvasObject obj1 = (ICanvasObject) foundObjects.get(0);
        ICanvasObject obj2 = (ICanvasObject) foundObjects.get(1);

        //use the criterion to filter objects
        IBooleanObjectFilter filter = new SelectableObjectFilter(filters[0],
                                                                 this.getApplication().getModeSettings());

        //if the 2 objects are attachable ...
        if (obj1 != null && obj2 != null && filter.evaluate(obj1) &&
        		filter.evaluate(obj2)) {
            IParametricCurveObject curve1 = (IParametricCurveObject) obj1;
            IParametricCurveObject curve2 = (IParametricCurveObject) obj2;

            // Tangents are taken at each curve's parameter nearest the mouse.
            Vector2D tangent1 = curve1.tangent(curve1.
                                               toParametric(
                                                  mousePoint));
            Vector2D tangent2 = curve2.tangent(curve2.
                                               toParametric(
                                                  mousePoint));
            //if the tangent vectors of the 2 objects are collinear
            if (Utils.isCollinear(tangent1, tangent2)) {
                // With collinear tangents the point is glued to a single curve the user picks, not
                // to both.
                IParametricCurveObject object = (IParametricCurveObject)
                // ask user to select
                          ViewHelpers.showSelectionDialog(foundObjects,
                    foundObjects.get(0));

                // attach to the selected
                if (object != null) {
                    complete(new ICanvasObject[] {object}, new Vector2D[] {mousePoint});
                }
                else {
                    // A cancelled dialog creates nothing.
                    clear(); // clear the whole thing
                }
            }
            //else, if 2 arcs have same center and radius
            else if (obj1 instanceof IArcObject && obj2 instanceof IArcObject) {
                IArcObject arco1 = (IArcObject) obj1;
                IArcObject arco2 = (IArcObject) obj2;
                // Arcs with equal center and radius lie on the same circle. The radius test is
                // exact, so radii that differ slightly attach normally to both.
                if (arco1.getCenter().equals(arco2.getCenter()) &&
                    arco1.getRadius() == arco2.getRadius()) {
                    // ask user to select
                    IParametricCurveObject object = (IParametricCurveObject)
                              ViewHelpers.showSelectionDialog(foundObjects,
                        foundObjects.get(0));

                    // attach to the selected
                    if (object != null) {
                        complete(new ICanvasObject[] {object}, new Vector2D[] {mousePoint});
                    }
                    else {
                        clear(); // clear the whole thing
                    }
                } else {
                    //attach normally
                	complete(new ICanvasObject[] {obj1,obj2}, new Vector2D[] {mousePoint});
                }
            }
            //attach normally
            else {
            	complete(new ICanvasObject[] {obj1,obj2}, new Vector2D[] {mousePoint});
            }
            // clear after operation
            clear();
        }
        //let next mouse pressed event to handle it
        else {
            // One of the two objects is missing or rejected by the filter, so the press is handed
            // on.
            this.onNextBlank(this.foundObjects, this.points,
                             mousePoint);
        }
    }

    //override clear
    @Override
	protected void clear() {
        super.clear();
        tempPoint = null;
    }

    //override for operation cancelled
    @Override
	public void operationCancelled() {
        if (this.tempPoint != null) {
            getActiveSheet().rollbackTemporary();
            tempPoint = null;
        }
    }

    /**
     *
     * @param objectList ICanvasObject[]
     * @param onPoint Vector2D[]
     */
    @Override
	protected void complete(ICanvasObject[] objectList, Vector2D[] onPoint) {
        // objectList needs one or two curves, and onPoint at least one entry; only those two
        // lengths build a point.
        IParametricCurveObject object1 = (IParametricCurveObject)objectList[0];
        ISheet sheet = getActiveSheet();
        // Parameter used when no mouse point is given.
        double onObject = 0.5;

        if (objectList.length == 1) {
            if (onPoint[0] != null) {
                onObject = object1.toParametric(onPoint[0]);
            }
            //create tempPoint point object
            tempPoint =  createPoint(Vector2D.ZERO,
                       null);
            tempPoint.setGlue(new rus.sketchpad.model.impl.geom.points.
                             CurvePointGlue(object1, onObject));

            sheet.
                    addTemporaryObject(tempPoint);
        }
        else if (objectList.length == 2) {
            IParametricCurveObject object2 = (IParametricCurveObject)objectList[1];

            //use pointed-point value, IF there has been pointed
            Vector2D attachPoint = onPoint[0] != null ? onPoint[0] : Vector2D.ZERO;

            //create a point object
            tempPoint = createPoint(attachPoint, null);

            //attach the point to both curves
            Geom.attachPoint(tempPoint, object1, object2, attachPoint);

            sheet.addTemporaryObject(tempPoint);
        }

        sheet.commitTemporary(SketchpadResources.formatMessage(
                "undo.create.point", tempPoint));

        //operation completes
        getActionDispatcher().constructionComplete(null);
    }
}
