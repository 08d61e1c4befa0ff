/*
 * Maps each vertex of a filled polygon through an affine transform, keeping vertex order, and
 * hands the target the new list; an empty vertex list yields an empty list.
 */
package rus.sketchpad.model.impl.geom.transformed;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.polygon.FilledPolygonObject;

public class PolygonTransformer implements IObjectTransformer {
	public void transform(IGeomObject source, AffineTransform transform, IGeomObject target) {
		final IFilledPolygonObject polygon = (IFilledPolygonObject) source;
		final FilledPolygonObject polygonTarget = (FilledPolygonObject) target;
		final List<Vector2D> p = polygon.getPoints();
		List<Vector2D> result = new ArrayList<Vector2D>();
		// One two-element buffer is reused for every vertex; each pass reloads it before
		// transforming in place, so no value carries over between vertices.
		final double[] src = {0, 0};
		for (Vector2D vector2D : p) {
			src[0] = vector2D.x;
			src[1] = vector2D.y;
			transform.transform(src, 0, src, 0, 1);
			result.add(new Vector2D(src[0], src[1]));
		}
		// The target receives a newly built list, not the source's list.
		polygonTarget.setPoints(result);
	}

	public Class getOperableType() {
		return FilledPolygonObject.class;
	}
}
