/*
 * Approximates a parametric curve by a linked list of sampled nodes whose density follows the
 * curve's bending, then answers point, tangent, distance and parameter queries from that list. The
 * static rasterize method seeds evenly spaced samples, and detalize recursively inserts midpoints
 * wherever the chord strays from the curve by more than the tolerance, keeping nodes in ascending
 * parameter order. The constructor then copies the list into parallel vector and parameter arrays,
 * which the binary searches rely on, and computes the bounds. When a grid function is kept,
 * evaluation, tangents and inverse mapping go to it instead of the samples.
 */
package rus.sketchpad.helpers.rasterizing;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.IGridFunction;
import rus.sketchpad.helpers.IVectorFunction;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.Vector2D;

/**
 * <p>
 * This class presents the curve adaptively rasterized from parametrically
 * defined curve {@link IVectorFunction IVectorFunction}
 * </p>
 */
public final class RasterizedCurveNew implements IRasterizedCurve {
	/**
	 * Log to write log entries
	 */
	private static final Log LOG = LogFactory.getLog(RasterizedCurveNew.class);
	/**
	 * Shared bounds instance returned for every empty curve.
	 */
	private static final Rectangle2D EMPTY_BOUNDS = new Rectangle2D.Double(0,
			0, 0, 0);
	/**
	 * Head and tail of the node chain; both null marks an empty curve.
	 */
	private final CurveNode first;
	private final CurveNode last;
	private final Rectangle2D bounds;

	/**
	 * Parallel arrays copied from the node chain in list order; parameters must be ascending
	 * because rasterizeTangent and getValue binary-search it, and a null vector marks a parameter
	 * where the function was undefined.
	 */
	private final Vector2D[] vectors;
	private final double[] parameters;

	/**
	 * function real curve was constructed from
	 */
	private final IGridFunction function;

	/**
	 * Creates a new RasterizedCurve from the linked nodes starting at first.
	 */
	private RasterizedCurveNew(CurveNode first, CurveNode last, double minValY,
			double maxValY, double minCoorX, double maxCoorX, double eps,
			double incx, final IGridFunction gf) {
		// When gf is null every query is answered from the sampled arrays alone.
		function = gf;
		this.first = first;
		this.last = last;
		// Flags nodes above maxValY with status 1 and below minValY with status 2; the last node
		// is not examined.
		for (CurveNode n = this.first; n != null && n != last;) {
			if (!n.isEmpty()) {
				if (n.getVector().y > maxValY) {
					n.setOutboundStatus(1);
				}
				if (n.getVector().y < minValY) {
					n.setOutboundStatus(2);
				}
			}
			n = n.nextNode();
		}
		// First pass only counts nodes to size the arrays.
		int sz = 0;
		for (CurveNode n = this.first; n != null;) {
			n = n.nextNode();
			sz++;
		}
		// Extremes start inverted so the first defined vector sets both min and max; null vectors
		// are skipped, so undefined gaps don't widen the bounds.
		double maxX = -Double.MAX_VALUE;
		double minX = Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		vectors = new Vector2D[sz];
		parameters = new double[sz];
		int i = 0;
		for (CurveNode n = this.first; n != null; i++) {
			final Vector2D v = n.getVector();
			vectors[i] = v;
			parameters[i] = n.getParameter();
			if (v != null) {
				if (v.x > maxX) {
					maxX = v.x;
				}
				if (v.x < minX) {
					minX = v.x;
				}
				if (v.y > maxY) {
					maxY = v.y;
				}
				if (v.y < minY) {
					minY = v.y;
				}
			}
			n = n.nextNode();
		}
		if (isEmpty()) {
			bounds = EMPTY_BOUNDS;
		} else {
			bounds = new Rectangle2D.Double(0, 0, 0, 0);
			bounds.setFrameFromDiagonal(minX, minY, maxX, maxY);
			// Logged rather than thrown, so the curve is still built.
			if (Utils.isRectangleInfinite(bounds)) {
				LOG.error("Locus bounds are infinite:" + bounds);
			}
		}
	}

	public boolean isEmpty() {
		return first == null && last == null;
	}

	public Vector2D[] getValues() {
		return vectors;
	}

	/**
	 * Minimum distance from p to the polyline over segments whose two ends are both defined; where
	 * a defined point follows an undefined one, the distance to that point alone also counts.
	 * Returns Double.MAX_VALUE when nothing qualifies.
	 */
	public double ldistance(Vector2D p) {
		double min = Double.MAX_VALUE;
		for (int i = 1; i < vectors.length; i++) {
			Vector2D v1 = vectors[i];
			Vector2D v2 = vectors[i - 1];
			if (v2 != null && v1 != null) {
				double dist = Utils.distanceToSegment(p, v2, v1);
				if (dist < min) {
					min = dist;
				}
			}
			if (v2 == null && v1 != null) {
				double dist = v1.ldistance(p);
				if (dist < min) {
					min = dist;
				}
			}
		}
		return min;
	}

	public Rectangle2D getBounds() {
		return bounds;
	}

	public ICurveNode first() {
		return first;
	}

	public ICurveNode last() {
		return last;
	}

	public Vector2D eval(double t) {
		if (function != null) {
			return function.eval(t);
		}
		return getValue(t);
	}

	public IGridFunction getFunc() {
		return function;
	}

	/**
	 * Prefers the unnormalized chord from the samples; only when that is null and a function
	 * exists does it estimate a unit direction numerically.
	 */
	public Vector2D tangent(double t) {
		Vector2D res = rasterizeTangent(t);
		//if we have non-empty function
		if (res == null && function != null) {
			//we'll try to evaluate function values precisely
			Vector2D center = function.eval(t);
			if (center != null) {
				double delta = 0.01;
				Vector2D dir = new Vector2D(0, 0);
				Vector2D old;
				// Halves delta from 0.01 until two successive unit directions differ by a squared
				// distance under 1E-6 or delta reaches 1E-10; the first pass always repeats
				// because old starts as the zero vector, and dir ends null if the last probe was
				// undefined.
				do {
					old = dir;
					Vector2D eval = function.eval(t + delta);
					//if we're not outside
					if (eval != null) {
						dir = eval.diff(center).norm();
					} else {
						dir = null;
					}
					delta /= 2.0;
				} while (delta > 1E-10
						&& (dir == null || old == null || (dir.distance2(old) >= 1E-6)));
				return dir;
			}
			return null;
		}
		return res;
	}

	/**
	 * Returns null outside the sampled range or on an empty curve.
	 */
	private Vector2D rasterizeTangent(double t) {
		if (vectors.length == 0 || t < getRasterizeRangeLower()
				|| t > getRasterizeRangeUpper()) {
			return null;
		}
		// An exact hit uses the backward difference, falling back to the forward one at the start
		// or after a gap.
		int i = Arrays.binarySearch(parameters, t);
		if (i >= 0) {
			Vector2D res = vectors[i];
			if (res == null) {
				return null;
			}
			if (i > 0 && vectors[i - 1] != null) {
				return res.diff(vectors[i - 1]);
			} else if (i < vectors.length - 1 && vectors[i + 1] != null) {
				return vectors[i + 1].diff(res);
			}
			return null;
		} else {
			// nearest previous
			int index1 = -i - 2;
			// nearest next
			int index2 = -i - 1;
			// binarySearch returns -(insertion point)-1: for parameters {0, 0.5, 1} and t = 0.7 it
			// gives -3, so index1 = 1 and index2 = 2; the range check above keeps both in bounds.
			Vector2D v1 = vectors[index1];
			Vector2D v2 = vectors[index2];
			if (v1 == null || v2 == null) {
				return null;
			}
			Vector2D res = v2.diff(v1);
			return res;
		}
	}

	/**
	 * Return parameter value for given point
	 *
	 * @param point to define parameter
	 * @return parameter
	 */
	public double toParametric(Vector2D point) {
		// With a function present the result always comes from function.param; otherwise it is the
		// rasterized estimate, which may be NaN.
		final double val = toParametricRasterize(point);
		if (!Double.isNaN(val) && function == null) {
			return val;
		} else {
			if (function != null) {
				return function.param(point);
			} else {
				return val;
			}
		}

	}

	/**
	 * Finds the segment nearest the point, projects the point onto it and maps the clamped
	 * position linearly into that segment's parameter range.
	 */
	private double toParametricRasterize(Vector2D point) {
		if (isEmpty()) {
			return Double.NaN;
		}
		int min = -1;
		double minDist = Double.MAX_VALUE;
		for (int i = 1; i < vectors.length; i++) {
			Vector2D v1 = vectors[i];
			Vector2D v2 = vectors[i - 1];
			if (v1 != null && v2 != null) {
				double dist = Line2D.ptSegDist(v1.x, v1.y, v2.x, v2.y, point.x, point.y);
				if (dist < minDist) {
					minDist = dist;
					min = i;
				}
			}
		}
		// min stays -1 unless some segment has both ends defined.
		if (min > 0) {
			double p1 = parameters[min - 1];
			double p2 = parameters[min];
			Vector2D v1 = vectors[min - 1];
			Vector2D v2 = vectors[min];
			LOG.info("p1=" + p1 + " p2=" + p2 + " v1=" + v1 + " v2=" + v2);
			double factor = Utils.pointToLineParametric(point, v1, v2);
			// Clamping keeps the result between p1 and p2: with p1 = 2, p2 = 3 and factor 0.25 the
			// result is 2.25, and a projection beyond v2 gives 3.
			factor = Math.max(factor, 0);
			factor = Math.min(factor, 1);
			LOG.info("factor=" + factor);
			double res = p1 + (p2 - p1) * factor;
			return res;
		} else {
			return Double.NaN;
		}
	}

	private double getRasterizeRangeUpper() {
		if (last == null) {
			return Double.NaN;
		} else {
			return last.getParameter();
		}
	}

	/**
	 * With a function the parameter is unbounded; otherwise it is limited to the first and last
	 * node parameters, and is NaN when empty.
	 */
	public double getRangeLower() {
		if (function != null) {
			return Double.NEGATIVE_INFINITY;
		} else {
			return getRasterizeRangeLower();
		}
	}

	public double getRangeUpper() {
		if (function != null) {
			return Double.POSITIVE_INFINITY;
		} else {
			return getRasterizeRangeUpper();
		}
	}

	private double getRasterizeRangeLower() {
		if (first == null) {
			return Double.NaN;
		} else {
			return first.getParameter();
		}
	}

	public boolean isParameterValid(double v) {
		return eval(v) != null;
	}

	/**
	 * Linear interpolation between neighbouring samples; returns null outside the range or when
	 * either neighbour is undefined.
	 */
	private Vector2D getValue(double t) {
		if (vectors.length == 0 || t < getRasterizeRangeLower()
				|| t > getRasterizeRangeUpper()) {
			return null;
		}
		int i = Arrays.binarySearch(parameters, t);
		if (i >= 0) {
			return vectors[i];
		} else {
			// nearest previous
			int index1 = -i - 2;
			// nearest next
			int index2 = -i - 1;
			//interpolating
			Vector2D v1 = vectors[index1];
			Vector2D v2 = vectors[index2];
			if (v1 == null && v2 == null) {
				return null;
			}
			if (v1 == null) {
				return v1;
			}
			if (v2 == null) {
				return v2;
			}
			double p1 = parameters[index1];
			double p2 = parameters[index2];
			Vector2D sub = v2.diff(v1);
			// For p1 = 0, p2 = 0.5 and t = 0.2 the ratio is 0.4, so the result lies 40% of the way
			// from v1 to v2.
			double ratio = (t - p1) / (p2 - p1);
			Vector2D res = new Vector2D(v1.x + sub.x * ratio, v1.y + sub.y
					* ratio);
			return res;
		}
	}

	public boolean contains(Vector2D point) {
		// toParametricRasterize yields NaN only when the curve is empty or no segment has both
		// endpoints defined.
		final double toPtar = toParametricRasterize(point);
		//if we have values in parameters range, it means
		//we're inside or near
		return !Double.isNaN(toPtar);
	}

	/**
	 * Samples the parameter interval [minX, maxX]; minY and maxY bound the visible y range used
	 * for pruning and outbound flags. Arguments reach split by position, so incx lands in its eps
	 * slot and sets the refinement tolerance. When isHeavy is false the function must also
	 * implement IGridFunction, or the cast throws ClassCastException.
	 */
	public static IRasterizedCurve rasterize(IVectorFunction function,
			double minX, final double maxX, double minY, double maxY,
			double eps, double shift, double incx, double incy, int n,
			double mindx, int mindp, boolean isHeavy) {
		CurveNode first = createCurveNode(function, minX);
		CurveNode last = createCurveNode(function, maxX);
		// The end nodes are linked first so that all later insertions fall between them.
		first.insertAfter(last);
		split(function, first, last, minY, maxY, n, incx, incy, mindx, mindp);
		return new RasterizedCurveNew(first, last, minY, maxY, eps, shift, incx,
				incy, isHeavy ? null : (IGridFunction) function);
	}

	private static void split(IVectorFunction x, CurveNode first,
			CurveNode last, double minY, double maxY, int n, double eps,
			double incx, double incy, int mindp) {
		final double tMin = first.getParameter();
		final double tMax = last.getParameter();
		// For tMin = 0, tMax = 1 and n = 4 the step is 0.25 and seeds go at 0.25, 0.5 and 0.75;
		// equal end parameters give a zero step and are rejected.
		final double step = (tMax - tMin) / (n);
		if (step == 0) {
			throw new IllegalArgumentException("Can't operate with 0 step!!");
		}
		splitInitial(first, tMin, step, tMax, x, 2);
		CurveNode t = first;
		// Each detalize call inserts nodes between t and next; jumping straight to next skips
		// them, so each seeded interval is refined once.
		while (t.next() != null) {
			CurveNode next = t.nextNode();
			detalize(x, t, next, minY, maxY, incx, eps);
			t = next;
		}
	}

	private static void detalize(IVectorFunction x, CurveNode c1,
			CurveNode c2, double minY, double maxY, double incx, double eps) {
		double tMin = c1.getParameter();
		double tMax = c2.getParameter();
		// limiting recursion
		if (Math.abs(tMax - tMin) < eps / 10) {
			return;
		}
		// resolving cases when we are out of range
		if (!c1.isEmpty() && !c2.isEmpty()) {
			double yMin = c1.getVector().y;
			double yMax = c2.getVector().y;
			// Both ends lie off-screen on the same side, so there is nothing visible to refine.
			if ((yMin > maxY && yMax > maxY) || (yMin < minY && yMax < minY)) {
				return;
			}
		}
		double mid = (tMin + tMax) / 2;
		CurveNode n = createCurveNode(x, mid);
		c1.insertAfter(n);
		// An undefined node gives no deviation to measure, so both halves are split until the
		// length limit.
		if (c1.isEmpty() || n.isEmpty() || c2.isEmpty()) {
			detalize(x, c1, n, minY, maxY, incx, eps);
			detalize(x, n, c2, minY, maxY, incx, eps);
		} else {
			// d is the midpoint's deviation from the chord; min and max measure the same for
			// probes near the quarter points of each half.
			double d = Utils.distanceToSegment(n.getVector(), c1.getVector(), c2.getVector());
			// Dividing by 2.1 rather than 2 puts the probes near 0.238 and 0.762 of the interval,
			// outside the 0.25 to 0.75 range newMid can take, so inserting n1 and n2 beside it
			// keeps parameter order.
			double minParam = tMin + (mid - tMin) / 2.1;
			double maxParam = tMax - (tMax - mid) / 2.1;
			CurveNode n1 = createCurveNode(x, minParam);
			CurveNode n2 = createCurveNode(x, maxParam);
			double min = Utils.distanceToSegment(n1.getVector(), c1.getVector(), n.getVector());
			double max = Utils.distanceToSegment(n2.getVector(), n.getVector(), c2.getVector());
			// For min = 0.02 and max = 0.03, err = sqrt(0.0006 + 0.0004) / 2 ≈ 0.0158.
			double err = Math.sqrt(min * max + min * min) / 2;
			CurveNode newMid = correctMiddle(x, min, max, tMin, tMax, n);
			// The provisional midpoint is replaced by one shifted toward the half that bends more.
			n.delete();
			c1.insertAfter(newMid);
			// A large chord deviation refines both halves; a small combined error keeps the probes
			// as final nodes; otherwise each half keeps its probe or recurses on its own.
			if (d > eps) {
				detalize(x, c1, newMid, minY, maxY, incx, eps);
				detalize(x, newMid, c2, minY, maxY, incx, eps);
			} else if (err <= eps) {
				c1.insertAfter(n1);
				newMid.insertAfter(n2);
			} else {
				if (min < eps) {
					c1.insertAfter(n1);
				} else {
					detalize(x, c1, newMid, minY, maxY, incx, eps);
				}
				if (max < eps) {
					c2.insertBefore(n2);
				} else {
					detalize(x, newMid, c2, minY, maxY, incx, eps);
				}
			}
		}
	}

	private static CurveNode correctMiddle(IVectorFunction x,
										   double min, double max, double tMin, double tMax,
										   CurveNode n) {
		// Both deviations zero would make max / (min + max) zero over zero, so the plain midpoint
		// is kept.
		if (Utils.isZero(min) && Utils.isZero(max)) {
			return n;
		}
		// Moves the node within the middle half of the interval toward the larger deviation: tMin
		// = 0, tMax = 1, min = 0.01 and max = 0.03 give 0.25 + 0.5 * 0.75 = 0.625.
		double correct = tMin + (tMax - tMin) * 0.25 + (tMax - tMin) * 0.5 * (max / (min + max));
		if (min > max) {
			assert correct < (tMin + tMax) / 2;
		} else {
			assert correct > (tMin + tMax) / 2;
		}
		return createCurveNode(x, correct);
	}

	private static int splitInitial(CurveNode first, double tMin, double step,
									double tMax, IVectorFunction x, int i) {
		CurveNode current = first;
		// Parameters where the function is undefined get no seed node; each accepted node is
		// appended after the previous one, so the list stays sorted, and the returned count is i
		// plus the nodes added.
		for (double t = tMin + step; t <= tMax - step; t += step) {
			Vector2D val = x.eval(t);
			if (val != null) {
				CurveNode c = createCurveNode(x, t);
				current.insertAfter(c);
				current = c;
				i++;
			}
		}
		return i;
	}

	/**
	 * The stored vector is null wherever the function is undefined at incr.
	 */
	private static CurveNode createCurveNode(IVectorFunction x, double incr) {
		Vector2D v = x.eval(incr);
		return new CurveNode(v, incr);
	}
}
