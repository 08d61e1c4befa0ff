/*
 * Base for arc tools built from three picks, each of which must be an IPointObject. On completion
 * a subclass creates the arc and glues it to the three points. The arc gets a z-order just below
 * the lowest of the points and is added and committed as one undoable step. A click in empty space
 * fills the first missing slot with a new temporary point that has no glue target.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.filters.TypesOrObjectFilter;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;

/**
 * Base controller for arcs constructed through three points.
 */
public abstract class AbstractArc3PointController extends AbstractGeomController {
    /**
     * Non-null only inside complete, from creation until commit, so attachGlue runs while it holds
     * the new arc.
     */
    protected IArcObject currentObject = null;

    public
    AbstractArc3PointController(String name, String[] prompts, String[] hints, String helpLink) {
        super(name, new TypesOrObjectFilter[] 
        	{ new TypesOrObjectFilter(
        			new Class[] { IPointObject.class }),
            new TypesOrObjectFilter(
            		new Class[] { IPointObject.class }),
            new TypesOrObjectFilter(
            		new Class[] { IPointObject.class }) }, prompts, hints, helpLink);
        // Resource key formatted with the arc to produce the commit message.
        this.undoId = "undo.create.arc";
    }
    
    /**
     * Glues the current arc to the three given points.
     */
     protected abstract void attachGlue(IPointObject p1, IPointObject p2, IPointObject p3);
    
     /**
      * complete always calls this with angle 0 and origin (0,0), before any glue is attached.
      */
     protected abstract IArcObject createObject(double angle, Vector2D origin);
     
    /**
     * Creates the arc on the three found points and commits it.
     */
    public void complete(ICanvasObject[] points, Vector2D[] positions) {
        // The casts depend on all three filters accepting only IPointObject; positions is not
        // read.
        IPointObject first = (IPointObject)points[0];
        IPointObject second = (IPointObject)points[1];
        IPointObject third = (IPointObject)points[2];

        currentObject = createObject(0, new Vector2D(0, 0));
        attachGlue(first, second, third);
        // One less than the smallest z-order: points at 5, 3 and 7 give the arc 2.
        currentObject.setZOrder(ModelHelpers.getMinZOrder(
                                        new ICanvasObject[] 
                                        { first, second, third }) - 1);
        getActiveSheet().addTemporaryObject(currentObject);
        getActiveSheet().commitTemporary(SketchpadResources.formatMessage(undoId, currentObject));
        currentObject = null;
    }

    /**
     * Creates a temporary point on a click in empty space while points are still missing.
     */
    protected void onNextBlank(ICanvasObject[] constructedObjects, Vector2D[] positions, Vector2D logicalPoint) {
        super.onNextBlank(constructedObjects, positions, logicalPoint);

        // All three branches do the same work; together they fire when slot 0, 1 or 2 is the first
        // unfound one, and a click after all three are found adds nothing.
        if(!foundTypes.get(0))
        {
    		IPointObject pt = createPoint(logicalPoint, null);
    		// Given an EmptyPointGlue instead of being attached to any existing object.
    		pt.setGlue(new EmptyPointGlue());
    		getActiveSheet().addTemporaryObject(pt);
    		checkObject(pt, logicalPoint);
        }
        else if(foundTypes.get(0) && !foundTypes.get(1))
        {
    		IPointObject pt = createPoint(logicalPoint, null);
    		pt.setGlue(new EmptyPointGlue());
    		getActiveSheet().addTemporaryObject(pt);
    		checkObject(pt, logicalPoint);
        }
        else if(foundTypes.get(0) && foundTypes.get(1) && !foundTypes.get(2))
        {
    		IPointObject pt = createPoint(logicalPoint, null);
    		pt.setGlue(new EmptyPointGlue());
    		getActiveSheet().addTemporaryObject(pt);
    		checkObject(pt, logicalPoint);
        }
    }
}
