/*
 * Maps a single point through an affine transform into a PointObject target; both arguments are
 * cast, so other types throw ClassCastException.
 */
package rus.sketchpad.model.impl.geom.transformed;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.points.PointObject;

public class PointTransformer implements IObjectTransformer {
	public void transform(IGeomObject source, AffineTransform transform, IGeomObject target) {
		final IPointObject point = (IPointObject) source;
		final PointObject pointTarget = (PointObject) target;
		final Vector2D p = point.getVector();
		final double[] src = {p.x, p.y};
		// The point is transformed in place. Example: a translation by (2,3) maps (1,1) to (3,4).
		transform.transform(src, 0, src, 0, 1);
		pointTarget.setVector(new Vector2D(src[0], src[1]));
	}

	public Class getOperableType() {
		return PointObject.class;
	}
}
