/*
 * Hit-testing for a stroke object made of parallel strokes that share one stroke vector.
 * intersects reports a hit when any stroke's line, taken from its first point along the stroke
 * vector, meets the rectangle within parameter range -1 to 1. proximity first rejects positions
 * whose projection onto the first stroke's line falls outside that range. It then steps through
 * the strokes from the start by the step vector and returns the first one closer than
 * SELECTION_SPOT, or INFINITY_DISTANCE.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.Range;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.Distance;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.stroke.StrokeObject;
import rus.sketchpad.model.impl.decorative.stroke.StrokeObjectFactory;
import rus.sketchpad.view.IViewCanvas;

public class StrokeObjectController extends
		BaseCanvasObjectController {

	// ///////////////////////////////////////////////////////////////////////////
	// static
	// /
	public static final int PROXIMITY_CLASS = 1;
	/**
	 * Shared miss result; Double.MAX_VALUE makes it larger than any real distance.
	 */
	public static final Distance INFINITY_DISTANCE = new Distance(
			Double.MAX_VALUE, PROXIMITY_CLASS );
	/**
	 * Largest distance from a stroke's line, in the same units as the query point, that still
	 * counts as touching it.
	 */
	public static final double SELECTION_SPOT = .1;

	// ///////////////////////////////////////////////////////////////////////////
	// constructors
	// /
	public StrokeObjectController(StrokeObjectFactory factory,
			ICanvasObject object) {
		super(factory, object);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// override
	// /
	public boolean intersects(ISheet sheet, IViewCanvas canvas,
			Rectangle2D rect) {
		StrokeObject ptObj = (StrokeObject) object;
		Vector2D strokeVector = ptObj.getStrokeVector();
		Vector2D[][] strokesArray = ptObj.getStrokesArray();
		for (int i = 0; i < strokesArray.length; i++) {
			// A null range means the line misses the rectangle; otherwise only the part with
			// parameter between -1 and 1 counts as this stroke.
			Range range = Utils.lineRectIntersection(rect, strokesArray[i][0], strokeVector);
			if (range != null && range.intersects(-1, 1)) {
				return true;
			}
		}
		return false;
	}

	public Distance proximity(ISheet sheet, IViewCanvas canvas,
			Vector2D p) {
		StrokeObject ptObj = (StrokeObject) object;

		int strokes = ptObj.getStrokes();
		Vector2D sp = ptObj.getStart();
		Vector2D step = ptObj.getStep();
		Vector2D strokeVector = ptObj.getStrokeVector();
		// The parameter is measured against the first stroke's start sp only; outside -1..1 no
		// stroke is tested at all.
		double t = Utils.pointToLineByOrtParametric(p, sp, strokeVector);
		if( t < -1 || t > 1 ) {
			return INFINITY_DISTANCE;
		}
		for( int i = 0 ; i < strokes ; i++ ) {
			// Stroke i starts at sp + i*step, e.g. i=2 starts at sp + 2*step.
			Vector2D left = sp.translate(step.mul(i));
			double dist = Utils.distanceToLineByOrt(p, left, strokeVector);
			// The first stroke within SELECTION_SPOT is returned, not necessarily the nearest one.
			if( dist < SELECTION_SPOT ) {
				return new Distance(dist, PROXIMITY_CLASS);
			}
		}
		return INFINITY_DISTANCE;
	}

	public int getProximityClass() {
		return PROXIMITY_CLASS;
	}
}
