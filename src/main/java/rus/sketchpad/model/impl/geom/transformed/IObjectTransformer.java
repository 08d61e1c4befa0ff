/*
 * Strategy that writes into a target object the image of a source object under an affine
 * transform, and reports the parent type it accepts.
 */
package rus.sketchpad.model.impl.geom.transformed;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.IGeomObject;

public interface IObjectTransformer {
	void transform(IGeomObject source, final AffineTransform transform, IGeomObject target);
	Class getOperableType();
}
