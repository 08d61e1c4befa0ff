/*
 * Real-valued function of one real argument, evaluated through eval.
 */
package rus.sketchpad.helpers;

public interface IScalarFunction {

  public double eval(double d);
}
