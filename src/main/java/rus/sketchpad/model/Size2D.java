/*
 * Immutable pair of logical width and height that compares by value.
 */
package rus.sketchpad.model;

import java.io.Serializable;

/**
 * Logical size: width and height.
 */
public final class Size2D
    implements Serializable {

  /**
   * Width.
   */
  public final double width;
  /**
   * Height.
   */
  public final double height;

  /**
   * Constructor.
   *
   * @param width double
   * @param height double
   */
  public Size2D(double width, double height) {
    this.width = width;
    this.height = height;
  }

  public boolean equals(Object obj) {
    if (this == obj)
      return true;

    if (! (obj instanceof Size2D))
      return false;

    Size2D s = (Size2D) obj;
    // The doubles are compared exactly, so sizes that differ only by rounding are not equal.
    return ( ( (width == s.width) && (height == s.height)));
  }

  public int hashCode() {
    // The two hashes are combined with the factor 31, so swapping width and height usually changes
    // the hash.
    return Double.valueOf(width).hashCode() * 31 + Double.valueOf(height).hashCode();
  }

  public String toString() {
    return "Size2D(" + width + ", " + height + ")";
  }
}
