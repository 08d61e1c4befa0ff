/*
 * Samples a vector function over a parameter interval into a linked chain of curve nodes, then
 * flattens the chain into parallel arrays of points and parameters. The static rasterize entry
 * first creates the two end nodes and places evenly spaced nodes between them. It then keeps
 * inserting midpoints where neighbouring points are far apart, where the chord misses the curve,
 * or where the curve crosses the y limits. The private constructor trims out-of-band ends, tags
 * interior out-of-band nodes, copies the chain into the arrays and computes bounds. Queries
 * interpolate over those arrays, or defer to the function when it was kept.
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
 * Rasterized form of a vector function. Rasterizer isn't changed after
 * construction. It answers queries from the rasterized points and falls back
 * to the function when one is kept.
 *
 */
public final class Rasterizer implements IRasterizedCurve {
    /**
     * Commons logging logger.
     */
    private static final Log LOG = LogFactory.getLog(Rasterizer.class);

    /**
     * Shared zero rectangle returned by every empty rasterization.
     */
    private static final Rectangle2D EMPTY_BOUNDS = new Rectangle2D.Double(0,
            0, 0, 0);

    /**
     * Head and tail of the trimmed chain; isEmpty requires both to be null.
     */
    private final CurveNode first;
    private final CurveNode last;

    private final Rectangle2D bounds;

    /**
     * values[i] is the sample taken at parameters[i], in chain order, and a null entry marks a gap
     * where the function gave no point. The binary searches below rely on parameters rising from
     * head to tail.
     */
    private final Vector2D[] values;
    private final double[] parameters;

    /**
     * Set only when rasterize was called with mutable false; when present, eval, the tangent
     * fallback, toParametric and the range getters answer from it.
     */
    private final IGridFunction func;

    private Rasterizer(CurveNode first, CurveNode last, double yMin,
            double yMax, double rl, double rh, double factor, double tolerance,
            IGridFunction func) {
        this.func = func;

        // Skips leading nodes that are empty or outside [yMin, yMax], so the arrays start at the
        // first in-band point; with yMin 0, yMax 10 and leading y values 12, -3, 5 the head
        // becomes the node at y 5.
        while ((first != null)
                && (first.isEmpty() || (first.getVector().y < yMin) || (first
                        .getVector().y > yMax))) {
            first.insertBefore(null);
            first = first.nextNode();
        }
        this.first = first;
        // Interior nodes outside the band stay in the chain but are tagged, 1 above yMax and 2
        // below yMin; this walk stops at the untrimmed tail.
        for (CurveNode t = this.first; (t != null) && (t != last); t = t
                .nextNode()) {
            if (!t.isEmpty()) {
                if (t.getVector().y > yMax) {
                    t.setOutboundStatus(1);
                }
                if (t.getVector().y < yMin) {
                    t.setOutboundStatus(2);
                }
            }
        }
        // Same trimming from the tail backwards. The count and copy loops below walk nextNode
        // until null, so they depend on the chain ending at the kept tail.
        while ((last != null)
                && (last.isEmpty() || (last.getVector().y < yMin) || (last
                        .getVector().y > yMax))) {
            last.insertAfter(null);
            last = last.prevNode();
        }
        if (last != null) {
            last.insertAfter(null);
        }
        this.last = last;

        // Counts every node from the head, empty and tagged ones included, to size both arrays.
        int count = 0;
        CurveNode current = this.first;
        while (current != null) {
            current = current.nextNode();
            count++;
        }

        // Limits start inverted so the first non-null point sets all four; null samples never
        // affect them.
        double xmax = -Double.MAX_VALUE;
        double xmin = Double.MAX_VALUE;
        double ymax = -Double.MAX_VALUE;
        double ymin = Double.MAX_VALUE;

        values = new Vector2D[count];
        parameters = new double[count];
        current = this.first;
        int cnt = 0;
        while (current != null) {
            Vector2D v = current.getVector();
            values[cnt] = v;
            parameters[cnt] = current.getParameter();
            if (v != null) {
                if (v.x > xmax) {
                    xmax = v.x;
                }
                if (v.x < xmin) {
                    xmin = v.x;
                }
                if (v.y > ymax) {
                    ymax = v.y;
                }
                if (v.y < ymin) {
                    ymin = v.y;
                }
            }
            current = current.nextNode();
            cnt++;
        }
        // Infinite bounds are only logged, and the rectangle is still kept.
        if (isEmpty()) {
            bounds = EMPTY_BOUNDS;
        } else {
            bounds = new Rectangle2D.Double(0, 0, 0, 0);
            bounds.setFrameFromDiagonal(xmin, ymin, xmax, ymax);
            if (Utils.isRectangleInfinite(bounds)) {
                LOG.error("Locus bounds are infinite:" + bounds);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return (first == null) && (last == null);
    }

    @Override
    public Vector2D[] getValues() {
        return (values);
    }

    /**
     * Smallest distance from v to any segment between consecutive non-null samples. A sample
     * directly after a null entry is also measured as a point, so a lone point between gaps still
     * counts. With no qualifying sample the result stays Double.MAX_VALUE.
     */
    @Override
    public double ldistance(Vector2D v) {
        double min = Double.MAX_VALUE;
        for (int i = 1; i < values.length; i++) {
            Vector2D v1 = values[i];
            Vector2D v0 = values[i - 1];
            if ((v0 != null) && (v1 != null)) {
                double t = Utils.distanceToSegment(v, v0, v1);
                if (t < min) {
                    min = t;
                }
            }
            if ((v0 == null) && (v1 != null)) {
                double t = v1.ldistance(v);
                if (t < min) {
                    min = t;
                }
            }
        }
        return (min);
    }

    @Override
    public Rectangle2D getBounds() {
        return bounds;
    }

    @Override
    public ICurveNode first() {
        return first;
    }

    @Override
    public ICurveNode last() {
        return last;
    }

    /**
     * Without a kept function this is linear interpolation, which gives null outside the
     * rasterized range.
     */
    @Override
    public Vector2D eval(double t) {
        if (func != null) {
            return func.eval(t);
        }
        return getValue(t);
    }

    public IGridFunction getFunc() {
        return func;
    }

    /**
     * Uses the chord between neighbouring samples first. Only if that gives null and a function
     * was kept does it estimate numerically from the direction pr.diff(v).norm() to f(t+h). It
     * halves h from 0.01 until two successive estimates are closer than 1e-6 by distance2, or
     * until h drops below 1e-10, which allows at most 27 evaluations. The first estimate is
     * compared against a (0,0) seed.
     */
    public Vector2D tangent(double t) {
        Vector2D res = rasterizeTangent(t);
        if ((res != null) || (func == null)) {
            return res;
        }
        Vector2D v = func.eval(t);
        if (v == null) {
            return (null);
        }
        double sectionUp = 0.01;
        Vector2D last = new Vector2D(0, 0);
        Vector2D last2 = null;
        do {
            last2 = last;
            Vector2D pr = func.eval(t + sectionUp);
            if (pr != null) {
                last = pr.diff(v).norm();
            } else {
                last = null;
            }
            sectionUp /= 2.0;
        } while ((sectionUp > 1.0E-10)
                && !((last != null) && (last2 != null) && (last.distance2(last2) < 1.0E-6)));
        return last;
    }

    /**
     * At an exact parameter hit it returns the chord to the previous sample, or else to the next
     * one. Between samples it returns the chord of the enclosing pair, and null if either end is a
     * gap. The range check keeps both derived indexes inside the array.
     */
    private Vector2D rasterizeTangent(double t) {
        if ((values.length == 0) || (t < getRasterizeRangeLower())
                || (t > getRasterizeRangeUpper())) {
            return (null);
        }
        // binarySearch returns -(insertion point)-1 on a miss; for t between parameters[2] and
        // parameters[3] it gives -4, so beforeIndex is 2 and afterIndex is 3.
        int i = Arrays.binarySearch(parameters, t);
        if (i >= 0) {
            Vector2D pr = values[i];
            if (pr == null) {
                return (null);
            }
            if ((i > 0) && (values[i - 1] != null)) {
                return pr.diff(values[i - 1]);
            }
            if ((i < (values.length - 1)) && (values[i + 1] != null)) {
                return values[i + 1].diff(pr);
            }
            return (null);
        }
        // between
        int beforeIndex = -i - 2;
        int afterIndex = -i - 1;

        Vector2D bv = values[beforeIndex];
        Vector2D av = values[afterIndex];

        if ((bv == null) || (av == null)) {
            return (null);
        }
        return av.diff(bv);
    }

    /**
     * When a function was kept, its param result is returned; otherwise the nearest-segment
     * estimate is used.
     */
    public double toParametric(Vector2D v) {
        double res = toParametricRasterize(v);
        return (func != null) ? func.param(v) : res;
    }

    /**
     * Picks the segment of consecutive non-null samples nearest to v, with ties going to the
     * earliest one. It takes Utils.pointToLineParametric clamped to [0,1] and maps it linearly
     * between the segment's parameters. Parameters 2 and 4 with a factor of 0.25 give 2.5, while a
     * factor of 1.3 is clamped and gives 4. The result is NaN when the curve is empty or no two
     * consecutive samples are both non-null.
     */
    private double toParametricRasterize(Vector2D v) {
        if (isEmpty()) {
            return (Double.NaN);
        }
        int best = -1;
        double dist = Double.MAX_VALUE;
        for (int i = 1; i < values.length; i++) {
            Vector2D v1 = values[i];
            Vector2D v0 = values[i - 1];
            if ((v0 != null) && (v1 != null)) {
                double t = Line2D.ptSegDist(v0.x, v0.y, v1.x, v1.y, v.x, v.y);
                if (t < dist) {
                    best = i;
                    dist = t;
                }
            }
        }
        if (best <= 0) {
            return (Double.NaN);
        }
        double p1 = parameters[best - 1];
        double p2 = parameters[best];
        Vector2D v1 = values[best - 1];
        Vector2D v2 = values[best];
        LOG.info("p1=" + p1 + " p2=" + p2 + " v1=" + v1 + " v2=" + v2);
        double factor = Math.min(Math.max(
                Utils.pointToLineParametric(v, v1, v2), 0.0D), 1.0D);
        LOG.info("factor=" + factor);
        return (p1 + (p2 - p1) * factor);
    }

    /**
     * NaN for an empty chain; comparisons with NaN are false, so the range checks in getValue and
     * rasterizeTangent rely on values.length being 0 in that case.
     */
    private double getRasterizeRangeUpper() {
        if (last == null) {
            return Double.NaN;
        } else {
            return last.getParameter();
        }
    }

    /**
     * A kept function is treated as defined for every parameter, so the range is unbounded on both
     * sides.
     */
    @Override
    public double getRangeLower() {
        if (func != null) {
            return Double.NEGATIVE_INFINITY;
        } else {
            return getRasterizeRangeLower();
        }
    }

    @Override
    public double getRangeUpper() {
        if (func != null) {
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

    /**
     * Without a kept function this is true only inside the rasterized range and never at a null
     * sample.
     */
    @Override
    public boolean isParameterValid(double t) {
        return eval(t) != null;
    }

    /**
     * Linear interpolation between the enclosing samples: parameters 1 and 3 with points (0,0) and
     * (4,2) give factor 0.5 at t 2, hence (2,1). An exact hit returns the stored sample, which may
     * be null.
     */
    private Vector2D getValue(double t) {
        if ((values.length == 0) || (t < getRasterizeRangeLower())
                || (t > getRasterizeRangeUpper())) {
            return (null);
        }
        int i = Arrays.binarySearch(parameters, t);
        if (i >= 0) {
            return values[i];
        }
        // between
        int beforeIndex = -i - 2;
        int afterIndex = -i - 1;

        Vector2D before = values[beforeIndex];
        Vector2D after = values[afterIndex];
        if ((before == null) && (after == null)) {
            return (null);
        }
        if ((before == null) || (after == null)) {
            return (before == null) ? (before) : (after);
        }
        double p1 = parameters[beforeIndex];
        double p2 = parameters[afterIndex];

        Vector2D vector = after.diff(before);
        double factor = (t - p1) / (p2 - p1);
        return new Vector2D(before.x + factor * vector.x, before.y + factor
                * vector.y);
    }

    /**
     * True whenever some pair of consecutive non-null samples exists, because the nearest-segment
     * search then yields a number; how far v is from the curve is not tested.
     */
    @Override
    public boolean contains(Vector2D v) {
        return !Double.isNaN(toParametricRasterize(v));
    }

    /**
     * With mutable false, f is kept and must be an IGridFunction, or the cast throws
     * ClassCastException. The refinement limits act on the chain before the constructor trims it.
     */
    public static IRasterizedCurve rasterize(IVectorFunction f, double from,
            double to, double ymin, double ymax, double rl, double rh,
            double factor, double tolerance, int gridPoints,
            double cheapMinimalStep, int maxLimit, boolean mutable) {

        CurveNode firstN = createCurveNode(f, from);
        CurveNode lastN = createCurveNode(f, to);
        firstN.insertAfter(lastN);
        split(f, firstN, lastN, ymin, ymax, gridPoints, factor, tolerance,
                cheapMinimalStep, maxLimit);
        return new Rasterizer(firstN, lastN, ymin, ymax, rl, rh, factor,
                tolerance, !mutable ? (IGridFunction) f : null);
    }

    /**
     * step spreads gridPoints intervals evenly, so from 0, to 10 and gridPoints 5 give step 2 and
     * regular nodes at 2, 4, 6, 8. A zero step, as when from equals to, is rejected. The count
     * starts at 2 for the end nodes.
     */
    private static void split(IVectorFunction f, CurveNode node0,
            CurveNode node1, double ymin, double ymax, int gridPoints,
            double factor, double tolerance, double cheapMinimalStep,
            int maxLimit) {
        double from = node0.getParameter();
        double to = node1.getParameter();
        double step = (to - from) / gridPoints;

        if (step == 0) {
            throw new IllegalArgumentException("Can't operate with 0 step!!");
        }

        int total = splitRegular(node0, from, step, to, f, 2);
        splitAdaptive(f, node0, total, maxLimit, to, from, cheapMinimalStep,
                ymin, ymax, tolerance, factor);
    }

    /**
     * Sweeps the chain until a sweep clears nothing or total reaches maxLimit, inserting each new
     * node before current so it is only visited in the next sweep. A pair with one empty end gets
     * its midpoint if that is defined, the defined end is strictly inside the band, and the pair
     * is wider than a positive cheapMinimalStep. Pairs with both ends defined are considered only
     * when splitFactor exceeds 1, that is when the chord is at least factor long.
     */
    private static void splitAdaptive(IVectorFunction f, CurveNode node0,
            int total, int maxLimit, double to, double from,
            double cheapMinimalStep, double ymin, double ymax,
            double tolerance, double factor) {
        boolean stable = false;
        double minStep = Double.MAX_VALUE;

        while (!stable && (total < maxLimit)) {
            stable = true;
            CurveNode current = node0.nextNode();
            while (current != null) {
                CurveNode cprev = current.prevNode();
                double mp = ((cprev.getParameter() + current.getParameter()) / 2);
                Vector2D cpv = current.getVector();
                Vector2D cpvp = cprev.getVector();

                // one of the nodes is empty
                if (cprev.isEmpty() || current.isEmpty()) {
                    if (!current.isEmpty() || !cprev.isEmpty()) {
                        Vector2D v = current.isEmpty() ? cpvp : cpv;
                        CurveNode newLast = createCurveNode(f, mp);
                        if (!newLast.isEmpty()
                                && (v.y > ymin)
                                && (v.y < ymax)
                                && ((cheapMinimalStep <= 0) || (cheapMinimalStep < (current
                                        .getParameter() - cprev.getParameter())))) {
                            stable = false;
                            current.insertBefore(newLast);
                            total++;
                        }
                    }
                } else {
                    if ((current.getParameter() - cprev.getParameter()) < minStep) {
                        minStep = current.getParameter()
                                - cprev.getParameter();
                    }

                    // Estimate of the midpoint as 0.375 times each end plus 0.125 times each outer
                    // neighbour, reusing an end when its neighbour is missing or empty. Ends (0,0)
                    // and (2,0) with neighbours (-2,1) and (4,1) give (0.75,0) plus (0.25,0.25),
                    // so (1,0.25).
                    Vector2D last = cpvp.translate(cpv);
                    Vector2D prev = (cprev.prevNode() != null && !cprev
                            .prevNode().isEmpty()) ? cprev.prevNode()
                            .getVector() : cpvp;
                    Vector2D next = (current.nextNode() != null && !current
                            .nextNode().isEmpty()) ? current.next()
                            .getVector() : cpv;
                    // extrapolate
                    Vector2D extr = last.homothety(0.375).translate(
                            prev.translate(next).homothety(0.125));

                    if ((splitFactor(cprev.getVector(), current.getVector(),
                            factor) > 1) && (total < maxLimit)) {
                        CurveNode newNode = createCurveNode(f, mp);
                        if (!newNode.isEmpty()) {
                            // For the width test, to-from 10 and maxLimit 1000 make any pair
                            // narrower than 0.01 small.
                            Vector2D middle = newNode.getVector();
                            // a small or out of range part whose middle isn't
                            // closer than its ends gets an empty node
                            if ((!((current.getParameter() - cprev.getParameter()) < ((to - from) / maxLimit))
                                    && ((!(cpvp.y < ymin) && !(cpvp.y > ymax)) || (!(cpv.y < ymin) && !(cpv.y > ymax))))
                                    || (!(cpvp.ldistance(middle) > (cpvp
                                            .ldistance(cpv) - 1.0E-10)) && !(cpv
                                            .ldistance(middle) > (cpvp.ldistance(cpv) - 1.0E-10)))) {
                                // Inserts when either end is strictly inside the band, the pair is
                                // wider than a positive cheapMinimalStep, and the real midpoint
                                // misses the estimate by more than tolerance. It also inserts when
                                // one end is inside and the other lies beyond ymin or ymax by less
                                // than 1e-10. Otherwise nothing is added for this pair.
                                if (((((cpvp.y > ymin) && (cpvp.y < ymax)) || ((cpv.y > ymin) && (cpv.y < ymax)))
                                        && ((cheapMinimalStep <= 0) || (cheapMinimalStep < (current
                                                .getParameter() - cprev
                                                .getParameter())))
                                        && (middle.distance(extr) > tolerance))
                                        // left intersection
                                        || (((cpvp.y > ymin) && (cpvp.y < ymax))
                                                && (((cpv.y > (ymin - 1.0E-10)) && (cpv.y < ymin))
                                                || ((cpv.y < (ymax + 1.0E-10)) && (cpv.y > ymax))))
                                        // right intersection
                                        || (((cpv.y > ymin) && (cpv.y < ymax))
                                                && (((cpvp.y > (ymin - 1.0E-10)) && (cpvp.y < ymin))
                                                || ((cpvp.y < (ymax + 1.0E-10)) && (cpvp.y > ymax))))) {
                                    stable = false;
                                    current.insertBefore(newNode);
                                    total++;
                                }
                            } else {
                                // Adding the empty node does not clear stable, so it alone never
                                // forces another sweep.
                                current.insertBefore(createEmptyNode(mp));
                                total++;
                            }
                        } else {
                            // An undefined midpoint is inserted as it is, also without clearing
                            // stable.
                            current.insertBefore(newNode);
                            total++;
                        }
                    }
                }
                current = current.nextNode();
            }
        }
    }

    /**
     * Adds a node after the previous one at each grid parameter where f is defined, and skips
     * undefined parameters instead of storing empty nodes. Returns total plus the number added.
     */
    private static int splitRegular(CurveNode node0, double from, double step,
            double to, IVectorFunction f, int total) {
        CurveNode current = node0;
        double cparameter = from + step;

        while (cparameter <= to - step) {
            if (f.eval(cparameter) != null) {
                CurveNode newNode = createCurveNode(f, cparameter);
                current.insertAfter(newNode);
                current = newNode;
                total++;
            }
            cparameter += step;
        }
        return total;
    }

    /**
     * Chord length over factor plus one, truncated: with factor 0.5 a distance of 1.2 gives (int)
     * 3.4, which is 3, and any distance below factor gives 1.
     */
    private static int splitFactor(Vector2D v1, Vector2D v2, double factor) {
        assert v1 != null : "Vector1 should not be null";
        assert v2 != null : "Vector2 should not be null";

        double diff = (v1.ldistance(v2) / factor) + 1;

        return (int) diff;
    }

    /**
     * A null result from f is stored as it is, as createEmptyNode does.
     */
    private static CurveNode createCurveNode(IVectorFunction f, double parameter) {
        return new CurveNode(f.eval(parameter), parameter);
    }

    private static CurveNode createEmptyNode(double parameter) {
        return new CurveNode(null, parameter);
    }

}
