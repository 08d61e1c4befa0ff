/*
 * Mutable closed interval of doubles whose bounds may be set in either order. normalize swaps them
 * so that lower does not exceed upper, and expand, the clipping methods and getLength call it
 * first, which changes the range itself.
 */
package rus.sketchpad.helpers;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class Range {

  public Range(double d, double d1){
    assert !Double.isNaN(d);
    assert !Double.isNaN(d1);
    lower = d;
    upper = d1;
  }

  public void normalize(){
    if(lower > upper){
      double d = lower;
      lower = upper;
      upper = d;
    }
  }

  public void setRange(double d, double d1){
    assert !Double.isNaN(d);
    assert !Double.isNaN(d1);
    lower = d;
    upper = d1;
  }

  public double getLower(){
    return lower;
  }

  public void setLower(double d){
    assert !Double.isNaN(d);
    lower = d;
  }

  public double getUpper(){
    return upper;
  }

  public void setUpper(double d){
    assert !Double.isNaN(d);
    upper = d;
  }

  /**
   * For example, [5, 2] expanded by 1 is first normalized to [2, 5] and then becomes [1, 6].
   */
  public void expand(double d){
    normalize();
    lower -= d;
    upper += d;
  }

  public void expand(double d, double d1){
    normalize();
    lower -= d;
    upper += d1;
  }

  public Range intersection(Range range){
    return Utils.intersectRanges(lower, upper, range.lower, range.upper);
  }

  public Range intersection(double d, double d1){
    return Utils.intersectRanges(lower, upper, d, d1);
  }

  /**
   * Intersection yields null when the intervals do not overlap, which this test relies on.
   */
  public boolean intersects(Range range){
    return Utils.intersectRanges(lower, upper, range.lower, range.upper) != null;
  }

  public boolean intersects(double d, double d1){
    return Utils.intersectRanges(lower, upper, d, d1) != null;
  }

  /**
   * Keeps the part at or above d. It returns null if the whole range lies below d, and a new range
   * if d cuts it; for example, [0, 10] and 4 give [4, 10]. Otherwise it returns this same
   * instance.
   */
  public Range clipGreater(double d){
    normalize();
    if(upper < d)
      return null;
    if(lower < d)
      return new Range(d, upper);
    else
      return this;
  }

  public Range clipLess(double d){
    normalize();
    if(lower > d)
      return null;
    if(upper > d)
      return new Range(lower, d);
    else
      return this;
  }

  public double getLength(){
    normalize();
    return upper - lower;
  }

  /**
   * Does not normalize, so a range with lower above upper contains nothing.
   */
  public boolean contains(double d){
    return lower <= d && upper >= d;
  }

  public String toString(){
    return new StringBuffer().append("[").append(lower).append(", ").append(upper).append("]").toString();
  }

  private double lower;
  private double upper;
  private static final Log LOG = LogFactory.getLog(Range.class);
}
