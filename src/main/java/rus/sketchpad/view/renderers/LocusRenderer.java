/*
 * Draws a locus curve held as a linked chain of rasterised nodes, turned into a screen-space path.
 * The linear builder walks the chain from first through next. It starts a new subpath after an
 * empty node, or when both a node and its predecessor have a non-zero outbound status, and it
 * clamps coordinates to plus or minus 50000. A selected locus is first drawn very thick in the
 * curve colour, then thick in the background colour, which leaves a hollow halo, and then the
 * curve itself follows at normal stroke. A cubic builder is also provided. getBoundRectangle
 * converts the curve's own bounds to screen space.
 */
package rus.sketchpad.view.renderers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.helpers.rasterizing.ICurveNode;
import rus.sketchpad.helpers.rasterizing.IRasterizedCurve;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.geom.locus.LocusObject;
import rus.sketchpad.view.ISpaceTransformer;
import rus.sketchpad.view.IView;
import rus.sketchpad.view.RenderHints;
import rus.sketchpad.view.SpaceTransformer;
import rus.sketchpad.view.styles.CurveStyle;

/**
 * @see rus.sketchpad.model.impl.geom.locus.LocusObject
 *
 */
public class LocusRenderer extends BaseCurveRenderer {
    private static final Log LOG = LogFactory.getLog(PointRenderer.class);
    public void render(ISheet context, ICanvasObject ob, Graphics2D g, RenderHints hints, IView view) {
        LocusObject ro = (LocusObject)ob;
        CurveStyle style = (CurveStyle)ro.getStyle();
        configureGraphPrimary( hints, style, g);
        SpaceTransformer st = context.getSpaceTransformer();

        // Used to hollow out the selection halo.
        Color bgClr = context.getSettings().getBackgroundColor();
        IRasterizedCurve roRnd = ro.getCurve();
        if (!roRnd.isEmpty()) {
            GeneralPath gp1 = createGeneralPathLinear(roRnd, st);
            // The thick background stroke covers the middle of the very thick coloured stroke,
            // leaving two thin coloured bands along the curve.
            if (hints.isSelected()) {
                g.setColor(hints.getColor(style.getColor()));
                g.setStroke(PaintUtils.STROKE_MORE_THICK);
                g.draw(gp1);
                g.setColor(bgClr);
                g.setStroke(PaintUtils.STROKE_THICK);
                g.draw(gp1);
                g.setColor(style.getColor());
                g.setStroke(PaintUtils.STROKE_NORMAL);
            }

            // Draws the curve with the settings from configureGraphPrimary, or with the style
            // colour and normal stroke when the curve is selected.
            g.draw(gp1);
        }
    }

    /**
     * Emits one separate Bézier piece, each opened by its own moveTo, from every non-empty node
     * whose predecessor is also non-empty. The control points are ctrl0 = P0 + (PN - P00) / 6 and
     * ctrl1 = PN - (P1 - P0) / 6, a Catmull-Rom to Bézier conversion. A missing neighbour is
     * replaced by the segment's own end point. The method assumes the curve has a non-empty first
     * node.
     */
    public static GeneralPath createGeneralPathCubic(IRasterizedCurve roRnd, ISpaceTransformer st) {
        GeneralPath gp = new GeneralPath();
        ICurveNode node = roRnd.first();
        Point2D pt = st.toScreen( node.getVector() );

        gp.moveTo( (float)pt.getX(), (float)pt.getY() );
        int i = 0;
        for( node = node.next(); node != null; node = node.next() ) {
            i++;
            if( node.isEmpty() ) continue;
            Point2D pointN = st.toScreen( node.getVector() );
            ICurveNode node2 = node.prev();
            if( node2.isEmpty() ) continue;
            Point2D point0 = st.toScreen( node.prev().getVector() );
            Point2D point1;
            if( node.next() != null && !node.next().isEmpty() ) point1 = st.toScreen(node.next().getVector() );
            else point1 = pointN;
            Point2D point00;
            // For the second node there is no node two steps back, so that lookup is skipped
            // there. Example: P00 = (0, 0), P0 = (1, 0), PN = (2, 0) and P1 = (3, 0) give ctrl0 =
            // (1.333, 0) and ctrl1 = (1.667, 0), which is a straight piece.
            if( node != roRnd.first().next() && !node.prev().prev().isEmpty() ) point00 = st.toScreen(node.prev().prev().getVector());
            else point00 = point0;

            Point2D ctrl0 = new Point2D.Double(
                    point0.getX() + (pointN.getX() - point00.getX()) / 6.0,
                    point0.getY() + (pointN.getY() - point00.getY()) / 6.0
            );
            Point2D ctrl1 = new Point2D.Double(
                    pointN.getX() + (point0.getX() - point1.getX()) / 6.0,
                    pointN.getY() + (point0.getY() - point1.getY()) / 6.0
            );
            gp.moveTo((float) point0.getX(),(float) point0.getY());
            gp.curveTo((float) ctrl0.getX(),(float) ctrl0.getY(),(float) ctrl1.getX(),(float) ctrl1.getY(), (float) pointN.getX(),(float) pointN.getY());
        }
        return gp;
    }

    public static GeneralPath createGeneralPathLinear(IRasterizedCurve roRnd, ISpaceTransformer st) {
        GeneralPath gp = new GeneralPath();
        LOG.info("length:" + roRnd.getValues().length);
        ICurveNode node;
        for (node = roRnd.first(); node!=null; node = node.next() ) {
            if( node.isEmpty() ) continue;
            Point2D point = st.toScreen(node.getVector());
            // Clamps before the point is added to the path.
            wrapPoint(point);

            ICurveNode node2 = node.prev();
            // A missing or empty predecessor marks a gap, so a new subpath starts here and the gap
            // is not bridged.
            if( node2 == null || node2.isEmpty() ) {
                 gp.moveTo((float) point.getX(),(float) point.getY());
                 continue;
            } else {
                // When both ends of a step have a non-zero outbound status, the pen moves without
                // drawing that step.
                if (node.getOutboundStatus() != 0 && node2.getOutboundStatus() != 0) {
                    gp.moveTo((float) point.getX(),(float) point.getY());
                } else {
                    gp.lineTo((float) point.getX(),(float) point.getY());
                }
            }
        }

        return gp;
}

    /**
     * Changes the point in place and clamps each axis on its own. Example: (70000, -10) becomes
     * (50000, -10).
     */
    private static void wrapPoint(Point2D point) {
        if (point.getX() > 50000) {
            point.setLocation(50000, point.getY());
        } else if (point.getX() < -50000) {
            point.setLocation(-50000, point.getY());
        }

        if (point.getY() > 50000) {
            point.setLocation(point.getX(), 50000);
        } else if (point.getY() < -50000) {
            point.setLocation(point.getX(), -50000);
        }
    }

    /**
     * Returns null when any dimension or corner of the curve bounds exceeds 1e18 in magnitude.
     * Infinite bounds found by the later checks are only logged and still returned. The screen box
     * is padded by 23.
     */
    public Rectangle2D getBoundRectangle(ICanvasObject ob, ISheet context, IView view) {
        LocusObject locus = (LocusObject)ob;
        ISpaceTransformer transformer = context.getSpaceTransformer();
        Rectangle2D res = locus.getCurve().getBounds();
        if (Math.abs(res.getWidth()) > 1.0e18 || Math.abs(res.getHeight()) > 1.0e18 || Math.abs(res.getX()) > 1.0e18 || Math.abs(res.getY()) > 1e18) {
            return null;
        }
        if (Utils.isRectangleInfinite(res)) {
            LOG.error("Borders are infinite:" + res + ", ob=" + ob);
        }

        res = transformer.toScreen(res);
        if (Utils.isRectangleInfinite(res)) {
            LOG.error("Borders are infinite:" + res + ", ob=" + ob);
        }
        return Utils.extendRect(res, 23);
    }
}
