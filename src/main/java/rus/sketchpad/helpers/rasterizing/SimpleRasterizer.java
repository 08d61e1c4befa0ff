/*
 * Refines a chain of curve nodes lying between two given nodes. It first places evenly spaced
 * nodes where the function is defined, then recursively bisects each adjacent pair in detalize.
 * Each bisection measures how far the midpoint and two side points deviate from their chords.
 * correctMiddle moves the midpoint toward the side that deviates more, and any half whose
 * deviation exceeds tolerance is split again. Pairs narrower than a tenth of tolerance in
 * parameter, or lying wholly above yMax or below yMin, are left as they are.
 */
package rus.sketchpad.helpers.rasterizing;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.IVectorFunction;
import rus.sketchpad.helpers.Utils;

public class SimpleRasterizer implements IRasterizer {
    /**
     * Commons logging logger.
     */
    private static final Log LOG = LogFactory.getLog(SimpleRasterizer.class);

    private final double yMin;

    private final double yMax;

    private final double rl;

    private final double rh;

    private final int count;

    private final double tolerance;

    private final double factor;

    private final double cheapMinimalStep;

    private final int maxLimit;

    public SimpleRasterizer(double ymin, double ymax, double rl, double rh,
            int count, double tolerance, double factor, double cheapMinimalStep,
            int maxLimit) {
        yMin = ymin;
        yMax = ymax;
        this.rl = rl;
        this.rh = rh;
        this.count = count;
        this.tolerance = tolerance;
        this.factor = factor;
        this.cheapMinimalStep = cheapMinimalStep;
        this.maxLimit = maxLimit;
    }

    public void rasterize(IVectorFunction f, AbstractCurveNode node0,
            AbstractCurveNode node1) {
        split(f, node0, node1);
    }

    /**
     * count is the number of even intervals. The right node is saved before detalize runs, because
     * detalize links its nodes between current and that node; the walk then continues from the
     * saved node.
     */
    private void split(IVectorFunction f, AbstractCurveNode node0,
            AbstractCurveNode node1) {
        double from = node0.getParameter();
        double to = node1.getParameter();
        double step = (to - from) / count;

        if (step == 0) {
            throw new IllegalArgumentException("Can't operate with 0 step!!");
        }

        splitInitial(node0, from, step, to, f, 2);

        AbstractCurveNode current = node0;
        while (current.next() != null) {
            AbstractCurveNode nextNode = current.nextNode();
            detalize(f, current, nextNode);
            current = nextNode;
        }
    }

    public void detalize(IVectorFunction f, AbstractCurveNode node0,
            AbstractCurveNode node1) {
        double v0 = node0.getParameter();
        double v1 = node1.getParameter();
        /* if the part is not very big then don't split it anymore */
        if (Math.abs(v1 - v0) < (tolerance / 10.0d))
            return;
        /* if both ends are out of the y range */
        if (!node0.isEmpty() && !node1.isEmpty()) {
            double vv0 = node0.getVector().y;
            double vv1 = node1.getVector().y;
            if (((vv0 > yMax) && (vv1 > yMax))
                    || ((vv0 < yMin) && (vv1 < yMin))) {
                return;
            }
        }
        // The midpoint is linked in before the emptiness checks, so the mixed-empty case can
        // recurse on both halves.
        double mv = (v0 + v1) / 2;
        /* middle node creation and linking */
        AbstractCurveNode middle = createCurveNode(f, mv);
        node0.insertAfter(middle);

        /* nothing to refine if all nodes are empty */
        if (node0.isEmpty() && middle.isEmpty() && node1.isEmpty())
            return;
        if (node0.isEmpty() || middle.isEmpty() || node1.isEmpty()) {
            detalize(f, node0, middle);
            detalize(f, middle, node1);
            return;
        }

        /* deviation of the middle node from the chord */
        double dist = Utils.distanceToSegment(middle.getVector(), node0
                .getVector(), node1.getVector());

        /* middle for left and right sub-parts computation */
        double v01 = v0 + (mv - v0) / 2.1d;
        // The side points divide each half by 2.1 rather than 2: v0 0, v1 1 and mv 0.5 give about
        // 0.238 and 0.762.
        double v02 = v1 - (v1 - mv) / 2.1d;

        /* nodes creation and computing of tolerance */
        AbstractCurveNode middle1 = createCurveNode(f, v01);
        AbstractCurveNode middle2 = createCurveNode(f, v02);

        double tol1 = Utils.distanceToSegment(middle1.getVector(), node0
                .getVector(), middle.getVector());

        double tol2 = Utils.distanceToSegment(middle2.getVector(), middle
                .getVector(), node1.getVector());

        double max = Math.sqrt(tol1 * tol1 + tol1 * tol2) / 2.0d;

        /* correction of middle node for make this node 'more linear' */
        AbstractCurveNode middleCorrected = correctMiddle(f, tol1, tol2, v0,
                v1, middle);

        // The corrected node replaces the original middle after node0. tol1, tol2 and dist still
        // describe the original middle, while the recursion and side insertions below use the
        // corrected one.
        middle.delete();
        middle = middleCorrected;
        node0.insertAfter(middle);

        if (dist > tolerance) {
            detalize(f, node0, middle);
            detalize(f, middle, node1);
            return;
        }

        // if we are just fine
        if (max <= tolerance) {
            node0.insertAfter(middle1);
            middle.insertAfter(middle2);
            return;
        }

        // A side within tolerance keeps its extra point; a side outside it is bisected again.
        if (tol1 < tolerance) {
            node0.insertAfter(middle1);
        } else {
            detalize(f, node0, middle);
        }

        if (tol2 < tolerance) {
            node1.insertBefore(middle2);
        } else {
            detalize(f, middle, node1);
        }

    }

    /**
     * coeff is positive when the left deviation is larger and negative when the right one is, with
     * magnitude 1 minus the smaller over the larger. The parameter moves from the midpoint toward
     * the less deviating end, by at most a fifth of the interval. With v0 0, v1 1, tol1 2 and tol2
     * 1, coeff is 0.5 and the parameter is 0.5 - 0.5*0.8*0.25, which is 0.4. Equal nonzero
     * deviations give coeff 0 and the plain midpoint.
     */
    private static AbstractCurveNode correctMiddle(IVectorFunction f,
            double tol1, double tol2, double v0, double v1,
            AbstractCurveNode middle) {
        if (Utils.isZero(tol1) && Utils.isZero(tol2))
            return middle;
        double coeff;
        if (tol2 > tol1) {
            coeff = -(1d - tol1 / tol2);
        } else {
            coeff = 1 - tol2 / tol1;
        }
        assert (coeff <= 1) && (coeff >= -1);

        double paramCorrected = (v1 + v0) / 2 + (v0 - v1) / 2 * 0.8d
                * (coeff / 2);

        if (tol1 > tol2) {
            assert paramCorrected <= ((v0 + v1) / 2);
        } else {
            assert paramCorrected >= ((v0 + v1) / 2);
        }

        return createCurveNode(f, paramCorrected);
    }

    /**
     * Links a node at each grid parameter where f is defined, in order after node0, and returns
     * total plus the number linked.
     */
    private int splitInitial(AbstractCurveNode node0, double from,
            double step, double to, IVectorFunction f, int total) {
        AbstractCurveNode current = node0;
        double cparameter = from + step;

        while (cparameter <= to - step) {
            if (f.eval(cparameter) != null) {
                AbstractCurveNode newNode = createCurveNode(f, cparameter);
                current.insertAfter(newNode);
                current = newNode;
                total++;
            }
            cparameter += step;
        }
        return total;
    }

    private static AbstractCurveNode createCurveNode(IVectorFunction f,
            double parameter) {
        return null;
    }
}
