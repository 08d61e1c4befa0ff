/*
 * Hit-testing for a point object: rectangle containment of the point's centre, and a distance from
 * a query position to the drawn marker, whose shape comes from the point style. The static
 * distance converts the style's size into logical units through the sheet's space transformer and
 * measures according to the point type. proximity wraps that distance, clamped at zero, in a
 * Distance tagged with proximity class 1, which getProximityClass also reports.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.Distance;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.points.PointFactory;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.view.IViewCanvas;
import rus.sketchpad.view.PointType;
import rus.sketchpad.view.styles.PointStyle;

public class PointObjectController extends
		BaseCanvasObjectController {

	// ///////////////////////////////////////////////////////////////////////////
	// static
	// /
	public static final int PROXIMITY_CLASS = 1;

	// ///////////////////////////////////////////////////////////////////////////
	// constructors
	// /
	public PointObjectController(PointFactory factory,
			IPointObject object) {
		super(factory, object);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// override
	// /
	public boolean intersects(ISheet sheet, IViewCanvas canvas,
			Rectangle2D rect) {
		// Only the centre is tested, so a marker that overlaps the rectangle while its centre lies
		// outside does not count.
		Vector2D vec = ((IPointObject) object).getVector();
		if (rect.contains(vec.x, vec.y)) {
			return true;
		}
		return false;
	}

	public Distance proximity(ISheet sheet, IViewCanvas canvas,
			Vector2D p) {
		PointObject ptObj = (PointObject) object;
		PointStyle style = (PointStyle) ptObj.getStyle();
		// Subtracting the marker size goes negative for positions inside a circle, rhombus or
		// square marker; Math.max turns that into 0, an exact hit.
		return new Distance(Math.max(distance(ptObj, p, sheet,
				(PointStyle) ptObj.getStyle()), 0), PROXIMITY_CLASS);
	}

	public int getProximityClass() {
		return PROXIMITY_CLASS;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// static
	// /
	public static double distance(PointObject object,
			Vector2D vec, ISheet sheet, PointStyle style) {
		// Marker size moved into the same logical units as the point and query vectors before any
		// subtraction.
		double len = sheet.getSpaceTransformer().scaleToLogical(
				style.getSize());
		Vector2D pointVector = object.getVector();

		if (style.getPointType() == PointType.DOT) {
			return pointVector.distance(vec);
		}
		if (style.getPointType() == PointType.CIRCLE) {
			// Distance to the circle outline: negative inside, e.g. centre distance 2 with len 5
			// gives -3.
			return pointVector.distance(vec) - len;
		}
		if (style.getPointType() == PointType.CROSS) {
			// The arm length len is applied only along the axis with the larger offset. Example:
			// a=5, b=1, len=3 gives max(1, 5-3) = 2.
			double a , b;
			a = Math.abs(pointVector.x - vec.x);
			b = Math.abs(pointVector.y - vec.y);
			if( a > b) {
				return Math.max(b,a - len);
			} else {
				return Math.max(a,b - len);
			}
		}
		if (style.getPointType() == PointType.ROMBIC) {
			// Manhattan distance minus len, e.g. offsets 2 and 3 with len 4 give 1.
			return Math.abs(pointVector.x - vec.x)
					+ Math.abs(pointVector.y - vec.y) - len;
		}
		if (style.getPointType() == PointType.SQUARE) {
			return pointVector.ldistance(vec) - len;
		}
		// Any point type not handled above raises instead of returning a distance.
		throw new IllegalArgumentException("Unknown pointType:"
				+ style.getPointType());
	}
}
