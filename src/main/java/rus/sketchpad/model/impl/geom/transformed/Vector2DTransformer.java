/*
 * Applies an AffineTransform to a Vector2D and returns a new vector, leaving the input unchanged.
 */
package rus.sketchpad.model.impl.geom.transformed;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.Vector2D;

public class Vector2DTransformer
{
    public Vector2D transform( Vector2D vector2D, AffineTransform transform )
    {
        final double[] pts = {vector2D.x, vector2D.y};
        // Treats the vector as a point, so the translation part of the transform also shifts it.
        transform.transform( pts, 0, pts, 0, 1 );
        return new Vector2D( pts[0], pts[1] );
    }

    public Class getOperableType()
    {
        return Vector2D.class;
    }
}
