package rus.sketchpad.model;

import java.io.Serializable;
import java.util.Random;

/**
 * Illustrates the concepts of vectors.
 */
public final class Vector2D
    implements Cloneable, Serializable {
  // static fields

  /**
   * Null vector.
   */
  public static final Vector2D ZERO = new Vector2D(0.0, 0.0);

  // final object fields
  /**
   * ox.
   */
  public final double x;
  /**
   * oy.
   */
  public final double y;

  /**
   * Constructor.
   *
   * @param rnd Random
   * @param range double
   */
  public Vector2D(Random rnd, double range) {
    // nextDouble() is in [0, 1), so each coordinate lies in [-range, range); for example, 0.75
    // with range 4 gives 2.0. This constructor skips the finiteness asserts.
    x = (2.0 * rnd.nextDouble() - 1.0) * range;
    y = (2.0 * rnd.nextDouble() - 1.0) * range;
  }

  /**
   * Constructor.
   *
   * @param x double
   * @param y double
   */
  public Vector2D(double x, double y) {
    // These checks run only when assertions are enabled; otherwise NaN or infinite coordinates are
    // stored as given.
    assert ! (Double.isInfinite(x) || Double.isNaN(x)):
        "x should be a number:" + x;
    assert ! (Double.isInfinite(y) || Double.isNaN(y)):
        "y should be a number:" + y;
    this.x = x;
    this.y = y;
  }

  /**
   * Retrieves a X coordinate.
   *
   * @return X coordinate.
   */
  public double getX() {
    return x;
  }

    public double x() {
        return x;
    }


    /**
   * Retrieves a Y coordinate.
   *
   * @return Y coordinate.
   */
  public double getY() {
    return y;
  }

    public double y() {
        return y;
    }


    /**
   * Parallel translation.
   *
   * @param p vector
   * @return new Vector2D
   */
  public Vector2D translate(Vector2D p) {
    return new Vector2D(x + p.x, y + p.y);
  }

  /**
   * Parallel translation.
   *
   * @param dx double
   * @param dy double
   * @return new Vector2D
   */
  public Vector2D translate(double dx, double dy) {
    return new Vector2D(x + dx, y + dy);
  }

  /**
   * Calculates distance between points.
   *
   * @param p vector
   * @return double
   */
  public double distance(Vector2D p) {
    // distance2 gives the same ordering without the square root.
    return Math.sqrt((x - p.x) * (x - p.x) + (y - p.y) * (y - p.y));
  }

  /**
   * Calculates a squire of distance.
   * @param p vector
   * @return double
   */
  public double distance2(Vector2D p) {
    return (x - p.x) * (x - p.x) + (y - p.y) * (y - p.y);
  }

  /**
   * Length of the vector.
   *
   * @return double
   */
  public double abs() {
    return Math.sqrt(x * x + y * y);
  }

  /**
   * Squared length of the vector.
   *
   * @return double
   */
  public double abs2() {
    return x * x + y * y;
  }


  /**
   * Dot product.
   *
   * @param p vector
   * @return double
   */
  public double dotprod(Vector2D p) {
    return x * p.x + y * p.y;
  }




  /**
   * Calculates a "chesseboard" distance from this point.
   * <br>
   * In fact, it is possible to walk over chesseboard from ( 0, 0 ) to
   * given poin.
   *
   * @return  double
   */
  public double labs() {
    return Math.max(Math.abs(x), Math.abs(y));
  }
  /**
   * Calculates a "chesseboard" distance between points.
   *
   * @param p vector
   * @return double
   */
  public double ldistance(Vector2D p) {
    return Math.max(Math.abs(x - p.x), Math.abs(y - p.y));
  }
  /**
   * realizing equals logic.
   *
   * @param obj Object
   * @return true or false
   */
  public boolean equals(Object obj) {
    if (this == obj)
      return true;

    if (! (obj instanceof Vector2D))
      return false;

    Vector2D s = (Vector2D) obj;
    return ( ( (x == s.x) && (y == s.y)));
  }

  /**
   * Difference of points.
   *
   * @param q vector
   * @return Vector2D
   */
  public Vector2D diff(Vector2D q) {
    return new Vector2D(x - q.x, y - q.y);
  }

  /**
   * Sum of points.
   *
   * @param q vector
   * @return Vector2D
   */
  public Vector2D add(Vector2D q) {
    return new Vector2D(x + q.x, y + q.y);
  }

  /**
   * Gets a perpendicular vector to that point.
   * <b> So, that (dotprod == 0 ) always </b>
   * @return Vector2D
   */
  public Vector2D perpend() {
    // This rotates by +90 degrees counterclockwise, so (1,0) becomes (0,1).
    return new Vector2D( -y, x);
  }


    /**
     * Gets a projection on that vector.
     *
     * @param that vector
     * @return Vector2D
     */
    public Vector2D project(Vector2D that) {
        // If that is zero, len2 is 0 and both coordinates become NaN.
        double len2 = that.abs2();
        double dot = this.dotprod(that);
        return new Vector2D(that.x * dot/len2,that.y * dot/len2 );
    }



    /**
   * Projection onto two non-orhogonal lines.
   * @param e1 Vector2D
   * @param e2 Vector2D
   * @return ( alfa, beta )
   */
  public Vector2D projectNonOrthogonal(Vector2D e1, Vector2D e2) {
    double alfa, beta;
    // This solves this = alfa*e1 + beta*e2, dividing by the larger of e1.x and e2.x. Example:
    // e1=(1,0), e2=(1,1), this=(3,2) gives (1,2). Parallel e1 and e2 make the denominator zero.
    if (Math.abs(e1.x) > Math.abs(e2.x)) {
      beta = (y * e1.x - x * e1.y) / (e2.y * e1.x - e2.x * e1.y);
      alfa = ( -beta * e2.x + x) / e1.x;
    }
    else {
      alfa = (y * e2.x - x * e2.y) / ( -e2.y * e1.x + e2.x * e1.y);
      beta = ( -alfa * e1.x + x) / e2.x;
    }
    // The result holds coefficients, not a point.
    return new Vector2D(alfa, beta);

  }

  /**
   * Homothety des.
   *
   * @param k double
   * @return new des;
   */
  public Vector2D homothety(double k) {
    return new Vector2D(x * k, y * k);
  }

  /**
   * Gets a new vector.
   *
   * @param a double
   * @return homothety(a)
   */
  public Vector2D mul(double a) {
    return homothety(a);
  }


  /**
   * Returns the hash code for this Vector2D object.
   *
   * @return a hash code value for this object.
   */
  public int hashCode() {
    // overflow is Ok
    long bits = Double.doubleToLongBits(x);
    // This folds the 64 bits into 32, the same way Double.hashCode does.
    int hash = (int) (bits ^ (bits >>> 32));
    bits = Double.doubleToLongBits(y);
    hash = 29 * hash + (int) (bits ^ (bits >>> 32));
    return hash;
  }

    public double phi() {
        double ret = Math.atan2(y,x);
        // This shifts atan2's (-PI, PI] into [0, 2*PI); for example, (0,-1) gives 3*PI/2.
        return (ret < 0.0  ? ret + 2.0 * Math.PI : ret );
    }

    /**
     * Angle between this vector and the given one, in [0, 2*PI).
     * Returns 0 if either vector is (almost) null.
     *
     * @param diff Vector2D
     * @return double
     */
    public double phi(Vector2D diff) {
        // A squared length of 1e-10 corresponds to a length of about 1e-5.
        if(diff.abs2() <= 1e-10 || abs2() <= 1e-10) return 0.0;
        // x is the dot product and y is the cross product of this and diff, so the angle is
        // measured counterclockwise from this to diff. For example, this=(1,0) and diff=(0,1) give
        // PI/2.
        Vector2D that = new Vector2D(diff.x * this.x + diff.y * this.y, diff.y * this.x - diff.x * this.y );
        return that.phi();
    }

    public static double phi(double x, double y){
        double ret=Math.atan2(y,x);
        // The literal is 2*PI.
        return (ret<0.0? ret+6.2831853071795862:ret);
    }

    /**
     * Get an equivalen Vector2D with length 1.
     *
     * @return Vector2D
     */
    public Vector2D norm() {
        final double t = this.abs();
        // The zero vector is returned unchanged, not with length 1.
        if(t == 0.0)
            return this;
        else
            return new Vector2D(this.x/t, this.y/t);
    }


    /**
   * Creates a new des object with the same content.
   *
   * @return new Vector2D
   */
  public Object clone() {
    try {
      // This is a shallow copy, and all fields are final primitives.
      return super.clone();
    }
    catch (java.lang.CloneNotSupportedException e) {
      throw new RuntimeException("A!! Panic!! I can't believe it!");
    }
  }

    public String toString() {
        return "(" + x + "," + y + ")";
    }

    public Vector2D rotate(double fi) {
        // This is a counterclockwise rotation by fi radians.
        return new Vector2D(x * Math.cos(fi) - y * Math.sin(fi), y * Math.cos(fi) + x * Math.sin(fi));

    }
}
