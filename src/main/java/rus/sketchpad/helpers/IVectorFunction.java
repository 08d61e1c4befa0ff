/*
 * Maps one real parameter to a point or vector in the plane.
 */
package rus.sketchpad.helpers;

import rus.sketchpad.model.Vector2D;

public interface IVectorFunction {

  public Vector2D eval(double d);
}
