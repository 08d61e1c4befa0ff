/*
 * Vector function that also reports a parameter for a given point and its kind.
 */
package rus.sketchpad.helpers;

import rus.sketchpad.model.Vector2D;

public interface IGridFunction extends IVectorFunction {

  public double param(Vector2D p);

  public int type();

  public final static int Y_FROM_X = 1;
}
