/*
 * Samples a parametric vector function into a linked list of curve nodes and answers evaluation,
 * tangent, distance and inverse-parameter queries from that sampling. rasterize links nodes at
 * both parameter ends, split adds evenly spaced nodes, and detalize recursively bisects each
 * interval where the curve bends, leaves the visible y band, or has gaps where the function
 * returns null. The constructor then copies the list into parallel values and parameters arrays,
 * which the raster-based queries read; null entries mark gaps. When a grid function is kept, eval,
 * toParametric and the range methods defer to it, and tangent falls back to it.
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

public final class RasterizedCurve implements IRasterizedCurve
{
    private static final Log LOG = LogFactory.getLog(RasterizedCurve.class);
    /**
     * Shared by every empty curve, so getBounds of any empty curve returns this one instance.
     */
    private static final Rectangle2D EMPTY_BOUNDS = new Rectangle2D.Double(0,0,0,0);
    private final CurveNode firstNode;
    private final CurveNode lastNode;
    private final Rectangle2D bounds;
    /**
     * Vectors of all nodes in list order, parallel to parameters; an entry is null where the node
     * has no vector, which splits the curve into separate runs.
     */
    private final Vector2D[] values;
    /**
     * Node parameters in list order; the binary searches in getValue and rasterizeTangent rely on
     * them ascending.
     */
    private final double[] parameters;
    /**
     * Optional; when non-null it takes over evaluation and parameter lookup and widens the
     * reported range to infinity.
     */
    private final IGridFunction gridFunction;

    

    /**
     * Walks the node list three times: marking out-of-band nodes, counting, then filling the
     * arrays and bounding box. The marking loop stops before last, while counting and filling run
     * to the end of the list.
     */
    private RasterizedCurve(CurveNode firstNode, CurveNode last, double wymin, double wymax, double parameterLower, double parameterUpper, double smin, double smax, IGridFunction gridFunction /*opt*/) {
        this.gridFunction = gridFunction;
        this.firstNode = firstNode;
        this.lastNode = last;


        // mark nodes lying above (1) or below (2) the visible y range
        CurveNode n = this.firstNode;
        while(n != null && n != last) {
            if(!n.isEmpty()) {
                if(n.getVector().y > wymax) n.setOutboundStatus(1);
            if(n.getVector().y < wymin) n.setOutboundStatus(2);
            }
            n = n.nextNode();
        }
        int count = 0;
        CurveNode current = this.firstNode;
        while(current != null) {
            current = current.nextNode();
            count ++;
        }

        /**
        * calculate max and min values
         */
        double max_x = -Double.MAX_VALUE;
        // Each extreme starts at the opposite limit so the first defined vector sets both min and
        // max.
        double min_x = Double.MAX_VALUE;
        double max_y = -Double.MAX_VALUE;
        double min_y = Double.MAX_VALUE;

        /***
        * Fill main arrays and find bounds
         */
        int index = 0;
        values = new Vector2D[count];
        parameters = new double[count];
        current = this.firstNode;
        while(current != null) {
            Vector2D vector = current.getVector();
            values[index] = vector;
            parameters[index] = current.getParameter();
            // Null vectors are kept in the arrays as gaps but ignored for the bounds.
            if(vector != null) {
                if(vector.x > max_x) max_x = vector.x;
                if(vector.x < min_x) min_x = vector.x;
                if(vector.y > max_y) max_y = vector.y;
                if(vector.y < min_y) min_y = vector.y;
            }
            index ++;
            current = current.nextNode();
        }

        /* calculate real bounds
        */
        if(isEmpty()) {
            bounds = EMPTY_BOUNDS;
        } else {
            bounds = new Rectangle2D.Double(0, 0,0, 0);
            // Example: points (1,5) and (3,2) give a frame at (1,2) that is 2 wide and 3 high.
            bounds.setFrameFromDiagonal(min_x,min_y,max_x,max_y);
            if(Utils.isRectangleInfinite(bounds)) {
                LOG.error("Locus bounds are infinite:"+bounds);
            }
        }
    }

    public boolean isEmpty() {
        return firstNode == null && lastNode == null;
    }

    public Vector2D[] getValues() {
        return values;
    }


    /**
     * Minimum over segments joining consecutive defined points; a defined point right after a gap
     * also counts as a lone point. Returns Double.MAX_VALUE when nothing qualifies, e.g. with
     * fewer than two values.
     */
    public double ldistance(Vector2D point) {
        double min = Double.MAX_VALUE;
        for(int i=1;i<values.length;i++) {
            Vector2D v = values[i];
            Vector2D v2 = values[i-1];
            if(v2 != null && v != null) {
                double dist = Utils.distanceToSegment(point, v2, v);
                if(dist < min) {
                    min = dist;
                }
            }
            if(v2 == null && v != null) {
                double dist = v.ldistance(point);
                if(dist < min) {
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
        return firstNode;
    }

    public ICurveNode last() {
        return lastNode;
    }

    /**
     * Otherwise linear interpolation between raster samples, which is null outside the sampled
     * parameter range or next to a gap.
     */
    public Vector2D eval(double s) {
        if(gridFunction != null) {
            return gridFunction.eval(s);
        } else {
            return getValue(s);
        }
    }

    public IGridFunction getFunc() {
        return gridFunction;
    }

    /**
     * The raster tangent is the raw difference along a neighbouring segment, not unit length; only
     * when it is null and a grid function exists is a unit tangent estimated by forward
     * differences.
     */
    public Vector2D tangent(double s) {
        Vector2D r = rasterizeTangent(s);
        if(r == null && gridFunction != null) { //try to find it out with help of eval
            Vector2D p = gridFunction.eval(s);
            if(p == null)
                return null;
            // Halving from 0.01 reaches the 1e-10 floor after 27 steps, since 0.01/2^27 is about
            // 7.5e-11, so the loop evaluates at most 27 times.
            double ds = 0.01;
            Vector2D prvvt = null;
            Vector2D vt = new Vector2D(0,0);
            do {
                prvvt = vt;
                Vector2D pt = gridFunction.eval(s + ds);
                if(pt != null) {
                    vt = pt.diff(p).norm();
                } else {
                    vt = null;
                }
                ds = ds / 2;
            } while (!(ds <= 0.0000000001 || (vt != null && prvvt != null && vt.distance2(prvvt)<0.000001) ));
            return vt;
        }
        return r;
    }

    /**
     * An exact hit uses the segment to the previous point, else to the next; between samples it
     * uses the bracketing segment. Example: parameters {0, 0.25, 0.5} and s=0.3 give binarySearch
     * -3, so i1=1 and i2=2.
     */
    private Vector2D rasterizeTangent(double s) {
        if(values.length == 0 || s < getRasterizeRangeLower() || s > getRasterizeRangeUpper()) return null;
        int index = Arrays.binarySearch(parameters,s);
        if(index >= 0) {
            Vector2D current = values[index];
            if(current == null) return null;
            if(index > 0 && values[index - 1] != null) {
                return current.diff(values[index-1]);
            } else if (index < (values.length - 1) && values[index + 1] != null) {
                return values[index+1].diff(current);
            } else return null;
        } else {
            // The range check above puts the insertion point between 1 and length-1, so both
            // indices are in bounds.
            int i1 = -index-2;  int i2 = -index-1;
            Vector2D v1 = values[i1];
            Vector2D v2 = values[i2];
            if(v1 == null || v2 == null) return null;
            return v2.diff(v1);
        }
    }

    /**
     * The raster projection always runs, but its result is returned only when there is no grid
     * function.
     */
    public double toParametric(Vector2D v) {
        double value  = toParametricRasterize(v);
        if(gridFunction == null) {
            return value;
        } else {
            return gridFunction.param(v);
        }
    }

    /**
     * Picks the segment nearest v, projects v onto its line, and interpolates the parameter
     * linearly; e.g. parameters 0.25 and 0.5 with factor 0.4 give 0.35. NaN when empty or when no
     * segment has both ends defined.
     */
    private double toParametricRasterize(Vector2D v) {
        if(isEmpty()) return Double.NaN;
        double mindist = Double.MAX_VALUE;
        int index = -1;
        for(int i=1;i<values.length;i++) {
            Vector2D current = values[i];
            Vector2D v2 = values[i-1];
            if(v2 == null || current == null) continue;
            double dist = Line2D.ptSegDist(v2.x, v2.y, current.x, current.y, v.x, v.y);
            if( dist < mindist) {
                mindist = dist;
                index = i;
            }         
        }
        // index starts at -1 and any match is at least 1, so this tests whether a segment was
        // found.
        if(index > 0) {
            double p1 = parameters[index-1];
            double p2 = parameters[index];
            Vector2D v1 = values[index-1];
            Vector2D v2 = values[index];
            LOG.info("p1="+p1+" p2="+p2+" v1="+v1+" v2="+v2);
            // Clamping keeps the result between p1 and p2 when the projection falls beyond an end.
            double factor = Math.min(Math.max(
                                        Utils.pointToLineParametric(v, v1, v2)
                                    , 0), 1);
            LOG.info("factor="+factor);
            return p1 + (p2-p1)*factor;
        } else {
            return Double.NaN;
        }

    }

    private double getRasterizeRangeUpper() {
        if(lastNode == null) return Double.NaN;
        return lastNode.getParameter();
    }

    /**
     * With a grid function, eval no longer depends on the sampled range, so the range is
     * unbounded.
     */
    public double getRangeLower() {
        if(gridFunction != null) {
            return Double.NEGATIVE_INFINITY;
        } else {
            return getRasterizeRangeLower();
        }
    }

    public double getRangeUpper() {
        if(gridFunction != null) {
            return Double.POSITIVE_INFINITY;
        } else {
            return getRasterizeRangeUpper();
        }
    }

    private double getRasterizeRangeLower() {
        if(firstNode == null) return Double.NaN;
        return  firstNode.getParameter();
    }

    /**
     * True wherever eval yields a point, so with a grid function this depends only on that
     * function.
     */
    public boolean isParameterValid(double parameter) {
        return eval(parameter) != null;
    }

    /**
     * Returns the stored sample on an exact hit, null if either bracketing sample is a gap, and
     * otherwise interpolates. Example: samples at 0.25 and 0.5 with parameter 0.3 give weight
     * (0.3-0.25)/0.25 = 0.2 along v2-v1.
     */
    private Vector2D getValue(double parameter) {
        if(values.length == 0 || parameter < getRasterizeRangeLower() || parameter > getRasterizeRangeUpper()) return null;
        int index = Arrays.binarySearch(parameters,parameter);
        if(index >= 0) {
            return values[index];
        } else {
            int i1 = -index-2;  int i2 = -index-1;
            Vector2D v1 = values[i1];
            Vector2D v2 = values[i2];
            if(v1 == null && v2 == null) return null;
            if(v1 == null) return v1;
            if(v2 == null) return v2;

            double s1 = parameters[i1];
            double s2 = parameters[i2];

            Vector2D diff = v2.diff(v1);
            return new Vector2D(v1.x + diff.x*((parameter-s1)/(s2-s1)), v1.y + diff.y*((parameter-s1)/(s2-s1)));
        }
    }

    public boolean contains(Vector2D v) {
        // True whenever at least one segment with two defined ends exists; the distance from v to
        // the curve is not tested.
        return !Double.isNaN(toParametricRasterize(v));
    }




    /**
     * parameterLower and parameterUpper must differ, else split throws. The grid function is the
     * input function cast to IGridFunction when withOSGFunc is false, and null when it is true.
     */
    public static IRasterizedCurve rasterize(IVectorFunction function, double parameterLower, double parameterUpper, double yMin, double yMax,
                                         double lowerViewBound, double upperViewBound, double smin, double smax, int npoints, double stolerance, int maxdepth, boolean withOSGFunc) {            
        CurveNode first = createCurveNode(function, parameterLower);
        CurveNode terminateNode = createCurveNode(function, parameterUpper);
        
        // The end nodes are linked first so every later node is inserted between them.
        first.insertAfter(terminateNode);
        split(function, first, terminateNode, yMin, yMax, npoints, smin, smax, stolerance, maxdepth);        
        return new RasterizedCurve(first, terminateNode, yMin, yMax, lowerViewBound, upperViewBound,  smin, smax, !withOSGFunc ? (IGridFunction)function : null);
    }


    private static void split(IVectorFunction function, CurveNode first, CurveNode terminateNode, double yMin, double yMax, int npoints, double smin, double smax, double stolerance, int maxdepth) {
        double p1 = first.getParameter();
        double p2 = terminateNode.getParameter();

        /***
        * First iteration - split using normal points
         */
        double delta = (p2-p1)/npoints;
         if(delta == 0) {
             throw new IllegalArgumentException("Can't operate with 0 step!!");
         }
         
        CurveNode current = first;        
        splitInitial(current, p1, delta, p2, function, 2);

        /**
        * Second and next iteration - detailing curve
         */
        current = first;
        while(current.next() != null) {
            // nxt is taken before detalize inserts nodes after current, so each call refines one
            // original interval and new nodes are not revisited.
            CurveNode nxt = current.nextNode();
            detalize(function, current, nxt, yMin, yMax, smax, smin);
            current = nxt;
        }
    }

    /**
     * Recursively bisects [p1, p2], inserting nodes between cpt1 and cpt2. It stops when the
     * interval is narrower than smin/10, or when both ends are defined and lie on the same side
     * outside [min, max].
     */
    private static void detalize(IVectorFunction function, CurveNode cpt1, CurveNode cpt2, double min, double max, double smax, double smin) {
        double p1 = cpt1.getParameter();
        double p2 = cpt2.getParameter();
        if(Math.abs(p2-p1) < (smin/10)) return;
        if(!cpt1.isEmpty() && !cpt2.isEmpty()) {
            double y1 = cpt1.getVector().y;
            double y2 = cpt2.getVector().y;
            if(((y1 > max && y2 > max) || (y1 < min) && y2 < min)) {
                return;
            }
        }

        double p = (p1+p2)/2;
        CurveNode middle = createCurveNode(function, p);
        cpt1.insertAfter(middle);
        if(cpt1.isEmpty() && middle.isEmpty() && cpt2.isEmpty()) {
            return;
        } else if(cpt1.isEmpty() || middle.isEmpty() || cpt2.isEmpty()) {
            detalize(function, cpt1, middle, min, max, smax, smin);
            detalize(function, middle, cpt2, min, max, smax, smin);
            return;
        } else {
            // Deviation of the midpoint from the chord; above smin the interval is bisected again.
            double distance = Utils.distanceToSegment(middle.getVector(), cpt1.getVector(), cpt2.getVector());

            // probe points inside each half, used to estimate the curvature of the halves
            double dp1 = p1 + (p-p1)/2.1;
            double dp2 = p2 - (p2-p)/2.1;

            CurveNode n1 = createCurveNode(function, dp1);
            CurveNode n2 = createCurveNode(function, dp2);
            double dist1 = Utils.distanceToSegment(n1.getVector(), cpt1.getVector(), middle.getVector());
            double dist2 = Utils.distanceToSegment(n2.getVector(), middle.getVector(), cpt2.getVector());
            // Example: dist1 0.3 and dist2 0.1 give sqrt(0.03+0.09)/2, about 0.173.
            double xdelta = Math.sqrt(dist1*dist2+dist1*dist1)/2;

            // The corrected middle lies within 0.2*(p2-p1) of the centre, while the probes sit
            // about 0.238*(p2-p1) from each end, so inserting n1 before it and n2 after it keeps
            // parameters ordered.
            CurveNode newmiddle = correctMiddle(function, dist1, dist2, p1, p2, middle);
            middle.delete();
            middle = newmiddle;
            cpt1.insertAfter(middle);
            if(distance > smin) {
                detalize(function, cpt1, middle, min, max, smax, smin);
                detalize(function, middle, cpt2, min, max, smax, smin);
                return;
            } else if(xdelta <= smin) {
                cpt1.insertAfter(n1);
                middle.insertAfter(n2);
                return;
            } else  {
                if(dist1 < smin) {
                    cpt1.insertAfter(n1);
                } else {
                    detalize(function, cpt1, middle, min, max, smax, smin);
                }
                if(dist2 < smin) {
                   cpt2.insertBefore(n2);
                } else {
                    detalize(function, middle, cpt2, min, max, smax, smin);
                }
            } 
        }
    }

    /**
     * Shifts the midpoint toward the half with the larger deviation by at most a fifth of the
     * interval; af is the signed relative difference. Example: p1=0, p2=1, dist1=0.4 and dist2=0.1
     * give af=0.75 and a new middle at 0.5-0.2*0.75=0.35.
     */
    private static CurveNode correctMiddle(IVectorFunction function, double dist1, double dist2, double p1, double p2, CurveNode brokenmiddle) {
        // Both halves straight, so the original midpoint is kept.
        if(Utils.isZero(dist1) && Utils.isZero(dist2)) {
            return brokenmiddle;
        } else {

            //the bigger must be at [p1,   (p1+p2)/2]
            //the smaller must be at [(p1+p2)/2, p2]
            double af;
            //if dist2 > dist1 normalize to [-1,0]
            if(dist2>dist1) af = -(1-dist1/dist2);
            else af = 1-dist2/dist1;//else normalize to [0,1]
            assert af<=1 && af>=-1;
            double nmiddle = (p2+p1)/2+((p1-p2)/2)*0.8*(af/2);           
            if(dist1>dist2) {
                assert nmiddle<=(p1+p2)/2;
            } else {
                assert nmiddle>=(p1+p2)/2;
            }
            return createCurveNode(function, nmiddle);
        }
    }

    /**
     * Adds a node at p1+k*delta for each k whose parameter is at most p2-delta and where
     * function.eval is non-null; null points get no node. With 0 to 1 and delta 0.25 it adds 0.25,
     * 0.5 and 0.75, and returns npointsgenerated plus the count added.
     */
    private static int splitInitial(CurveNode c, double p1, double delta, double p2, IVectorFunction function, int npointsgenerated) {
        final double p = p1+delta;
        CurveNode current = c;
        double st = p;
        while(st<=p2-delta) {
            Vector2D v = function.eval(st);
            if(v != null) {
                CurveNode newcur = createCurveNode(function, st);
                current.insertAfter(newcur);
                current = newcur;
                npointsgenerated++;
            }
            st += delta;
        }
        return npointsgenerated;
    }

    private static CurveNode createCurveNode(IVectorFunction function, double p)  {
        // The node holds a null vector where function.eval returns null at p.
        return new CurveNode(function.eval(p), p);
    }


}
