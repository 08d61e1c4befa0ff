/*
 * Draws a point object as one of five marker shapes centred on its screen position and reports the
 * screen box that the marker can cover. render maps the logical position to the screen, takes the
 * color as adjusted by the hints and dispatches on the style's point type to one painter. The dot,
 * square, rhombus and circle painters work in the same order: an optional selection frame filled
 * with the sheet background and outlined in the adjusted color, then the interior in the filling
 * color, then the outline. The cross draws two bars instead. The square, dot and circle frames are
 * static shapes that are reset before each use.
 */
package rus.sketchpad.view.renderers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.view.IObjectRenderer;
import rus.sketchpad.view.ISpaceTransformer;
import rus.sketchpad.view.IView;
import rus.sketchpad.view.PointType;
import rus.sketchpad.view.RenderHints;
import rus.sketchpad.view.styles.PointStyle;

public class PointRenderer implements IObjectRenderer {
    private static final Log LOG = LogFactory.getLog(PointRenderer.class);
    private static final Rectangle2D SQUARE_FRAME = new Rectangle2D.Double(1, 1, 6, 6);
    private static final Rectangle2D DOT_FRAME = new Rectangle2D.Double(1, 1, 2, 2);
    private static final Ellipse2D CIRCLE_FRAME = new Ellipse2D.Double(1, 1, 6, 6);

    public void render(ISheet sheet, ICanvasObject co, Graphics2D g2, RenderHints hints, IView view) {
        IPointObject pointObject = (IPointObject) co;
        PointStyle style = (PointStyle) pointObject.getStyle();
        ISpaceTransformer tf = sheet.getSpaceTransformer();
        Color col = style.getColor();
        // col is the color after the hints have adjusted it; painters use it for selection frames
        // and unselected outlines, while selected outlines go back to the style's own color.
        col = hints.getColor(col);

        Color fillingColor = style.getFillingColor();
        Color bgColor = sheet.getSettings().getBackgroundColor();
        PointType pointType = style.getPointType();
        Point2D screen = tf.toScreen(pointObject.getVector());
        g2.setColor(col);
        if (pointType == PointType.DOT) {
            paintDot(g2, hints, screen, fillingColor, bgColor, col, style);
        } else if (pointType == PointType.SQUARE) {
            paintSquare(g2, hints, screen, bgColor, col, fillingColor, style);
        } else if (pointType == PointType.CROSS) {
            paintCross(hints, g2, screen, bgColor, col, fillingColor, style);
        } else if (pointType == PointType.ROMBIC) {
            paintRomb(g2, hints, screen, bgColor, col, fillingColor, style);
        } else if (pointType == PointType.CIRCLE) {
            paintCircle(g2, hints, screen, bgColor, col, fillingColor, style);
        } else throw new IllegalArgumentException("Unknown point type:" + pointType);
    }

        private static void paintCircle(Graphics2D g2, RenderHints hints, Point2D screen, Color bgColor, Color col, Color fillingColor, PointStyle style) {
        g2.setStroke(PaintUtils.STROKE_NORMAL);
        final int circleSize = style.getSize();
        if (hints.isSelected()) {
            // The selection frame reaches two pixels past the marker: size 4 at (10.6, 20.3) gives
            // a 12 by 12 circle at (4, 14).
            CIRCLE_FRAME.setFrame((int)(screen.getX() - circleSize - 2), (int)(screen.getY() - circleSize - 2), 2 * (circleSize + 2), 2 * (circleSize + 2));
            g2.setColor(bgColor);
            g2.fill(CIRCLE_FRAME);
            g2.setColor(col);
            g2.draw(CIRCLE_FRAME);
        }

        // While tracing, the fill keeps fractional coordinates and no outline follows; otherwise
        // positions are truncated to whole pixels so the fill and the outline line up.
        if (hints.isTracing()) {
            CIRCLE_FRAME.setFrame(screen.getX() - circleSize + 1, screen.getY() - circleSize + 1, circleSize * 2 - 1, circleSize * 2 - 1);
        } else {
            CIRCLE_FRAME.setFrame((int)(screen.getX() - circleSize + 1), (int)(screen.getY() - circleSize + 1), circleSize * 2 - 1, circleSize * 2 - 1);
        }
        g2.setColor(fillingColor);
        g2.fill(CIRCLE_FRAME);

        if (!hints.isTracing()) {
            // The outline box is one pixel larger than the fill at the top and left: for size 4 at
            // x 10.6 the fill starts at 7 with width 7 and the outline at 6 with width 8.
            CIRCLE_FRAME.setFrame((int)(screen.getX() - circleSize), (int)(screen.getY() - circleSize), circleSize * 2, circleSize * 2);
            if (hints.isSelected())
                g2.setColor(style.getColor());
            else
                g2.setColor(col);
            g2.draw(CIRCLE_FRAME);
        }
    }

    private static void paintRomb(Graphics2D g2, RenderHints hints, Point2D screen, Color bgColor, Color col, Color fillingColor, PointStyle style) {
        g2.setStroke(PaintUtils.STROKE_NORMAL);
        // Size serves as the half-diagonal of the rhombus, and the selection frame adds three
        // pixels on each side.
        final int halfsize = style.getSize();
        if (hints.isSelected()) {
            Polygon selframe = new Polygon(
                    new int[] { (int)(screen.getX()), (int)(screen.getX() + halfsize + 3), (int)(screen.getX()), (int)(screen.getX() - halfsize - 3) },
                    new int[] { (int)(screen.getY() + halfsize + 3), (int)(screen.getY()), (int)(screen.getY() - halfsize - 3), (int)(screen.getY()) }, 4);
            g2.setColor(bgColor);
            g2.fill(selframe);
            g2.setColor(col);
            g2.draw(selframe);
        }

        final Polygon romb_frame = new Polygon(
                new int[] { (int)(screen.getX()), (int)(screen.getX() + halfsize), (int)(screen.getX()), (int)(screen.getX() - halfsize + 1) },
                new int[] { (int)(screen.getY() + halfsize), (int)(screen.getY()), (int)(screen.getY() - halfsize + 1), (int)(screen.getY()) }, 4);
        g2.setColor(fillingColor);
        g2.fill(romb_frame);

        // Moving the left and top vertices out by one pixel makes the outline symmetric: halfsize
        // 3 at (10, 10) fills (10,13),(13,10),(10,8),(8,10) and outlines
        // (10,13),(13,10),(10,7),(7,10).
        romb_frame.xpoints[3]--;
        romb_frame.ypoints[2]--;

        if (!hints.isTracing()) {
            if (hints.isSelected())
                g2.setColor(style.getColor());
            else
                g2.setColor(col);
            g2.draw(romb_frame);
        }
    }

    /**
     * Draws a plus sign whose arms run size pixels from the centre; this painter has no tracing
     * branch and no separate outline.
     */
    private void paintCross(RenderHints hints, Graphics2D g2, Point2D screen, Color bgColor, Color col, Color fillingColor, PointStyle style) {
        // CROSS
        final int halfsize = style.getSize();

        if (hints.isSelected()) {
            g2.setStroke(PaintUtils.STROKE_NORMAL);
            // Plus-shaped frame of twelve vertices with arms four pixels wide that end two pixels
            // past each bar end, traced around starting at the left arm.
            final Polygon selFrame = new Polygon(
                    new int[] { (int)(screen.getX() - halfsize - 2),
                            (int)(screen.getX() - halfsize - 2),
                            (int)(screen.getX() - 2),
                            (int)(screen.getX() - 2),
                            (int)(screen.getX() + 2),
                            (int)(screen.getX() + 2),
                            (int)(screen.getX() + halfsize + 2),
                            (int)(screen.getX() + halfsize + 2),
                            (int)(screen.getX() + 2),
                            (int)(screen.getX() + 2),
                            (int)(screen.getX() - 2),
                            (int)(screen.getX() - 2)
                    },
                    new int[] { (int)(screen.getY() + 2),
                            (int)(screen.getY() - 2),
                            (int)(screen.getY() - 2),
                            (int)(screen.getY() - halfsize - 2),
                            (int)(screen.getY() - halfsize - 2),
                            (int)(screen.getY() - 2),
                            (int)(screen.getY() - 2),
                            (int)(screen.getY() + 2),
                            (int)(screen.getY() + 2),
                            (int)(screen.getY() + halfsize + 2),
                            (int)(screen.getY() + halfsize + 2),
                            (int)(screen.getY() + 2)
                    }, 12);
            g2.setColor(bgColor);
            g2.fill(selFrame);
            g2.setColor(col);
            g2.draw(selFrame);
        }

        // Bars are two pixels wide, drawn in the adjusted color on rollover and in the filling
        // color otherwise.
        g2.setStroke(PaintUtils.STROKE_DOUBLE);
        if (hints.isRollover())
            g2.setColor(col);
        else
            g2.setColor(fillingColor);

        g2.drawLine((int)(screen.getX() - halfsize), (int)(screen.getY()), (int)(screen.getX() + halfsize), (int)(screen.getY()));
        g2.drawLine((int)(screen.getX()), (int)(screen.getY() - halfsize), (int)(screen.getX()), (int)(screen.getY() + halfsize));
    }

    private static void paintSquare(Graphics2D g2, RenderHints hints, Point2D screen, Color bgColor, Color col, Color fillingColor, PointStyle style) {
        g2.setStroke(PaintUtils.STROKE_NORMAL);
        final int halfsize = style.getSize();

        if (hints.isSelected()) {
            // Square selection frame: halfsize 3 at (10, 10) gives a 10 by 10 box from (5, 5).
            SQUARE_FRAME.setRect((int)(screen.getX() - halfsize - 2), (int)(screen.getY() - halfsize - 2), 2 * (halfsize + 2), 2 * (halfsize + 2));
            g2.setColor(bgColor);
            g2.fill(SQUARE_FRAME);
            g2.setColor(col);
            g2.draw(SQUARE_FRAME);
        }

        // The fill is inset one pixel from the outline: here it starts at (8, 8) with side 5,
        // inside the outline that starts at (7, 7) with side 6.
        SQUARE_FRAME.setRect((int)(screen.getX() - halfsize + 1), (int)(screen.getY() - halfsize + 1), 2 * halfsize - 1, 2 * halfsize - 1);
        g2.setColor(fillingColor);
        g2.fill(SQUARE_FRAME);

        // The outline keeps fractional coordinates, unlike the truncated fill above.
        SQUARE_FRAME.setRect(screen.getX() - halfsize, screen.getY() - halfsize, 2 * halfsize, 2 * halfsize);

        if (!hints.isTracing()) {
            if (hints.isSelected())
                g2.setColor(style.getColor());
            else
                g2.setColor(col);
            g2.draw(SQUARE_FRAME);
        }
    }

    private static void paintDot(Graphics2D g2, RenderHints hints, Point2D screen, Color fillingColor, Color bgColor, Color col, PointStyle style) {
        g2.setStroke(PaintUtils.STROKE_NORMAL);
        if (hints.isSelected()) {
            // The dot ignores the style size: its selection frame is a fixed 6 by 6 box starting
            // three pixels up and left of the point, and the marker is a 2 by 2 box.
            DOT_FRAME.setRect(screen.getX() - 1 - 2, screen.getY() - 1 - 2, 6, 6);
            g2.setColor(bgColor);
            g2.fill(DOT_FRAME);
            g2.setColor(col);
            g2.draw(DOT_FRAME);
        }

        // The interior is a single pixel at the truncated point position, inside the 2 by 2
        // outline that starts one pixel up and left.
        DOT_FRAME.setRect((int)(screen.getX() - 1 + 1), (int)(screen.getY() - 1 + 1), 1, 1);
        g2.setColor(fillingColor);
        g2.fill(DOT_FRAME);

        DOT_FRAME.setRect((int)(screen.getX() - 1), (int)(screen.getY() - 1), 2, 2);

        if (hints.isSelected())
            g2.setColor(style.getColor());
        else
            g2.setColor(col);
        g2.draw(DOT_FRAME);

    }

    public Rectangle2D getBoundRectangle(ICanvasObject co, ISheet sheet, IView view) {
        IPointObject pointObject = (IPointObject) co;
        ISpaceTransformer tf = sheet.getSpaceTransformer();
        Point2D screen = tf.toScreen(pointObject.getVector());
        PointStyle style = (PointStyle) pointObject.getStyle();
        // The half-width is size plus 5, wider than the largest selection frame, which is the
        // rhombus at size plus 3; size 4 gives a box 18 pixels square centred on the point.
        int halfsize = 2 + style.getSize() + 2 + 1;
        double x = screen.getX() - halfsize;
        double y = screen.getY() - halfsize;
        return new Rectangle2D.Double(x, y, halfsize * 2, halfsize * 2);
    }

    public List getVisualDependencies(ICanvasObject co, ISheet sheet, IView view) {
        // Returns the shared immutable empty list, so a point reports no dependencies.
        return Collections.EMPTY_LIST;
    }

}
