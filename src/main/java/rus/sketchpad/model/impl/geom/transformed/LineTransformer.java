/*
 * Maps a line through an affine transform by transforming its points at parameters 0 and 1. The
 * first image becomes the target's origin, and the difference between the two images becomes its
 * tangent.
 */
package rus.sketchpad.model.impl.geom.transformed;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.lines.LineObject;

public class LineTransformer implements IObjectTransformer {
	public void transform(IGeomObject source, AffineTransform transform, IGeomObject target) {
		final ILineObject line = (ILineObject) source;
		final LineObject lineTarget = (LineObject) target;
		final Vector2D a = line.toCoordinate(0);
		final Vector2D b = line.toCoordinate(1);
		final double[] src = {a.x, a.y, b.x, b.y};
		// Mapping two points, rather than the tangent as a vector, applies translation to the
		// origin only. Example: a shift by (5,0) moves both points and leaves b1 minus a1
		// unchanged.
		transform.transform(src, 0, src, 0, 2);
		final Vector2D a1 = new Vector2D(src[0], src[1]);
		final Vector2D b1 = new Vector2D(src[2], src[3]);
		lineTarget.setOrigin(a1);
		lineTarget.setTangent(new Vector2D(b1.x - a1.x, b1.y - a1.y));
	}

	public Class getOperableType() {
		return LineObject.class;
	}
}
