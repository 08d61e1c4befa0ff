/*
 * Draws infinite lines, rays and segments from their parametric form, where toCoordinate(t) gives
 * the point at parameter t. The parameter range is clipped first to the sheet's logical canvas
 * bounds, then to the object's own lower and upper range, and for smart lines also to the smart
 * range. The two range ends are mapped to screen points and stroked. getBoundRectangle repeats the
 * same clipping to report a padded screen box. The curLine field is overwritten by every draw.
 */
package rus.sketchpad.view.renderers;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.Range;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.ISmartable;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.ISpaceTransformer;
import rus.sketchpad.view.IView;
import rus.sketchpad.view.RenderHints;
import rus.sketchpad.view.SpaceTransformer;
import rus.sketchpad.view.styles.CurveStyle;

/**
 * Renderer of <tt>ILineObject</tt> lines, rays and segments.
 */
public class LineRenderer extends BaseCurveRenderer {
    private static final Log LOG = LogFactory.getLog(LineRenderer.class);
    public static final double SQRT_2 = Math.sqrt(2.0f);

    /**
     * Reused for the main line and both selection offset lines.
     */
    protected final Line2D curLine = new Line2D.Double(0, 0, 0, 0);

    /**
     * params is the point at t = 0 and direction is the tangent. A zero tangent gives no direction
     * to clip along, so nothing is drawn.
     */
    public void render(ISheet context, ICanvasObject ob, Graphics2D g, RenderHints hints, IView view) {
        ILineObject line = (ILineObject) ob;
        CurveStyle style = (CurveStyle) ob.getStyle();
        Vector2D direction = line.tangent();
        Vector2D params = line.toCoordinate(0.0);
        if (direction.x != 0 || direction.y != 0) {
            SpaceTransformer transformer = context.getSpaceTransformer();
            // clip the line by the logical canvas bounds
            Range r = Utils.lineRectIntersection(context.getLogicalCanvasBounds(), params, direction);
            if (r == null) return; // no intersection -> get out
            // Cuts the canvas-clipped range to the object's own range, which is what turns a line
            // into a ray or a segment.
            r = r.intersection(line.getRangeLower(), line.getRangeUpper());
            if (r == null) return; // ray or segment lies out of the screen
            if (line.isSmart()) {
                // get smart bounds
                Range smartBounds = line.getSmartRange(context, view);
                smartBounds = smartBounds.intersection(r);
                if (smartBounds != null) {
                    drawLine(g, line, style, transformer, hints, smartBounds);
                }
            } else {
                drawLine(g, line, style, transformer, hints, r);
            }
        }
    }

    /**
     * Maps both range ends to screen points. Drawing is skipped when the padded bounds miss the
     * clip rectangle.
     */
    private void drawLine(Graphics2D g, ILineObject line, CurveStyle style, ISpaceTransformer transformer, RenderHints hints, Range r) {
        Point2D p0 = transformer.toScreen(line.toCoordinate(r.getLower()));
        Point2D p1 = transformer.toScreen(line.toCoordinate(r.getUpper()));
        curLine.setLine(p0, p1);
        if (bounds(line, transformer, r).intersects(hints.getClipRect()))
        {
            configureGraphPrimary( hints, style,g );
            g.draw(curLine);

            if (hints.isSelected())
            {
                // The offset (dy, -dx) * 2 / len is perpendicular to the line and 2 units long.
                // Example: p0 = (0, 0) and p1 = (10, 0) give dx = -10, dy = 0 and len = 10, so
                // dxScr = 0 and dyScr = 2, and the slave lines run at y = 2 and y = -2.
                double dx = p0.getX() - p1.getX();
                double dy = p0.getY() - p1.getY();
                double len = Math.sqrt(dx * dx + dy * dy);
                double distance = 2.0;
                double dxScr = distance * dy / len;
                double dyScr = -distance * dx / len;
                configureGraphSlave(hints,  style, g);
                // One slave line is drawn on each side of the main line.
                drawSlaveLine(g, p0, p1, dxScr, dyScr);
                drawSlaveLine(g, p0, p1, -dxScr, -dyScr);
            }
        }
    }

    /**
     * Draws a copy of p0 to p1 shifted by (dx, dy), reusing curLine.
     */
    private void drawSlaveLine(Graphics2D g, Point2D p0, Point2D p1, double dx, double dy)
    {
        curLine.setLine(p0.getX() + dx, p0.getY() + dy, p1.getX() + dx, p1.getY() + dy);
        g.draw(curLine);
    }

    /**
     * Mirrors the clipping in render and returns PaintUtils.EMPTY_RECT for a zero tangent, for no
     * canvas intersection, and for an empty range or smart range.
     */
    public Rectangle2D getBoundRectangle(ICanvasObject ob, ISheet context, IView view) {
        ILineObject line = (ILineObject) ob;
        Vector2D direction = line.tangent();
        Vector2D params = line.toCoordinate(0.0);
        if (direction.x != 0 || direction.y != 0) {
            SpaceTransformer transformer = context.getSpaceTransformer();
            Range r = Utils.lineRectIntersection(context.getLogicalCanvasBounds(), params, direction);

            if (r == null) {
                return PaintUtils.EMPTY_RECT; // no intersection -> get out
            } else {
                r = r.intersection(new Range(line.getRangeLower(), line.getRangeUpper()));

                if (r == null)
                    return PaintUtils.EMPTY_RECT; // ray or segment lies out of the screen
                if (!line.isSmart()) {
                    return bounds(line, transformer, r);
                } else {
                    // get smart ranges
                    Range smartRange = line.getSmartRange(context, view);
                    smartRange = smartRange.intersection(r);
                    if (smartRange != null) {
                        return bounds(line, transformer, smartRange);
                    } else {
                        return PaintUtils.EMPTY_RECT;
                    }
                }
            }
        } else {
            return PaintUtils.EMPTY_RECT;
        }
    }

    /**
     * Spans the two screen endpoints as a diagonal and pads the box by 8.0, which covers the
     * selection lines drawn 2 units to either side.
     */
    private static Rectangle2D bounds(ILineObject line, ISpaceTransformer transformer, Range r) {
        Point2D p0 = transformer.toScreen(line.toCoordinate(r.getLower()));
        Point2D p1 = transformer.toScreen(line.toCoordinate(r.getUpper()));
        Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, 0, 0);
        rect.setFrameFromDiagonal(p0.getX(), p0.getY(), p1.getX(), p1.getY());
        Utils.extendRect(rect, 8.0);
        return rect;
    }

    /**
     * A smart line's visible range comes from getSmartRange, so it reports the objects from
     * getSmartDependencies. Other lines use the base class answer.
     */
    public List getVisualDependencies(ICanvasObject ob, ISheet context, IView view) {
        if (ob instanceof ISmartable && ((ISmartable) ob).isSmart()) {
            return ((ISmartable) ob).getSmartDependencies(context, view);
        } else {
            return super.getVisualDependencies(ob, context, view);
        }
    }
}
