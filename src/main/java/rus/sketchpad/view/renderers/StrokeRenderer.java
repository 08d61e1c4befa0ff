/*
 * Draws a stroke object as a row of short parallel line segments placed along a segment. It also
 * builds a four-corner polygon around the whole row, which serves as the selection outline and,
 * through its bounds, as the object's screen extent. render and bounds convert the logical start
 * point, the stroke half-vector and the step between strokes to screen units in the same way
 * before they call getSurrounding.
 */
package rus.sketchpad.view.renderers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.stroke.StrokeObject;
import rus.sketchpad.view.ISpaceTransformer;
import rus.sketchpad.view.IView;
import rus.sketchpad.view.RenderHints;
import rus.sketchpad.view.styles.CurveStyle;

public class StrokeRenderer extends BaseCurveRenderer {
    private static final Log LOG = LogFactory.getLog(StrokeRenderer.class);

    /**
     * Reused for every stroke that this renderer instance draws, rather than allocated per stroke.
     */
    private final Line2D line = new Line2D.Double(0, 0, 0, 0);

    public void render(ISheet sheet, ICanvasObject canvasObject, Graphics2D g2, RenderHints hints, IView view) {
        StrokeObject strokeObject = (StrokeObject) canvasObject;
        CurveStyle style = (CurveStyle) canvasObject.getStyle();
        configureGraphPrimary(hints, style, g2);
        g2.setStroke(PaintUtils.STROKE_NORMAL);
        ISpaceTransformer tf = sheet.getSpaceTransformer();
        ILineObject lineObject = strokeObject.getSegment();
        Point2D startp = tf.toScreen(strokeObject.getStart());
        double segmentLength = strokeObject.getSegmentLength();

        Vector2D v = strokeObject.getStrokeVector();
        // These vectors are scaled as lengths rather than mapped as points, since they are offsets
        // added to the screen start point.
        Vector2D strokeVectorScreen = new Vector2D(tf.scaleToScreen(v.x), tf.scaleToScreen(v.y));
        Vector2D step = strokeObject.getStep();
        Vector2D stepScreen = new Vector2D(tf.scaleToScreen(step.x), tf.scaleToScreen(step.y));
        final int strokes = strokeObject.getStrokes();
        if (hints.isSelected()) {

            // The selection outline is drawn in the hints' selected color, and the previous color
            // is restored before the strokes are drawn.
            Polygon surrounding = getSurrounding(lineObject, tf, startp, strokeVectorScreen, segmentLength, stepScreen, strokes);
            Color old = g2.getColor();
            g2.setColor(hints.getSelectedColor());
            g2.draw(surrounding);
            g2.setColor(old);
        }
        for (int i = 0; i < strokes; i++) {
            // Stroke i is centred at the start plus i steps and runs from plus to minus the stroke
            // vector, with the y offsets subtracted: start (100, 50), step (5, 0) and vector (0,
            // 4) give stroke 1 from (105, 46) to (105, 54).
            final Point2D.Double s1 = new Point2D.Double(startp.getX() + i * stepScreen.x + strokeVectorScreen.x,
                    startp.getY() - i * stepScreen.y - strokeVectorScreen.y);
            final Point2D.Double s2 = new Point2D.Double(startp.getX() + i * stepScreen.x - strokeVectorScreen.x,
                    startp.getY() - i * stepScreen.y + strokeVectorScreen.y);
            line.setLine(s1, s2);
            // Strokes that miss the clip rectangle are skipped; when the object is selected, the
            // style color replaces the color left on the graphics.
            if (line.intersects(hints.getClipRect())) {
                if (hints.isSelected())
                    g2.setColor(style.getColor());
                g2.draw(line);
            }
        }

    }

    private static Polygon getSurrounding(ILineObject lineObject, ISpaceTransformer tf, Point2D startp, Vector2D strokeVectorScreen, double segmentLength, Vector2D stepScreen, int strokes) {
        // Widen the outline by the segment offset over a few screen pixels

        final double X = 4; // in screen pixels
        // Takes the segment's displacement between parameter 0 and parameter (4 pixels in logical
        // units) / segmentLength, which gives a short offset along the segment.
        final Vector2D diff = lineObject.toCoordinate(tf.scaleToLogical((int)X) / segmentLength).diff(lineObject.toCoordinate(0d));
        final Vector2D scaled = new Vector2D(tf.scaleToScreen(diff.x), tf.scaleToScreen(diff.y));
        // Corners a1 and a2 are the two ends of the first stroke, pushed back along the offset and
        // sideways by its perpendicular; a3 and a4 are the ends of the last stroke, strokes - 1
        // steps on, pushed forward, so the polygon encloses the row with a margin.
        Vector2D a1 = new Vector2D(startp.getX() + strokeVectorScreen.x - scaled.x - scaled.y,
                startp.getY() - strokeVectorScreen.y + scaled.y - scaled.x);
        Vector2D a2 = new Vector2D(startp.getX() - strokeVectorScreen.x - scaled.x + scaled.y,
                startp.getY() + strokeVectorScreen.y + scaled.y + scaled.x);
        Vector2D a3 = new Vector2D(startp.getX() + (strokes - 1) * stepScreen.x + scaled.x - strokeVectorScreen.x + scaled.y,
                startp.getY() - (strokes - 1) * stepScreen.y - scaled.y + strokeVectorScreen.y + scaled.x);
        Vector2D a4 = new Vector2D(startp.getX() + (strokes - 1) * stepScreen.x + scaled.x + strokeVectorScreen.x - scaled.y,
                startp.getY() - (strokes - 1) * stepScreen.y - scaled.y - strokeVectorScreen.y - scaled.x);

        // The corners are truncated to ints, as Polygon requires.
        return new Polygon(
                new int[]{(int)a1.x, (int)a2.x, (int)a3.x, (int)a4.x},
                new int[]{(int)a1.y, (int)a2.y, (int)a3.y, (int)a4.y},
                4);
    }

    public Rectangle2D getBoundRectangle(ICanvasObject canvasObject, ISheet sheet, IView view) {
        return bounds(canvasObject, sheet);
    }

    private static Rectangle2D bounds(ICanvasObject canvasObject, ISheet sheet) {
        StrokeObject strokeObject = (StrokeObject) canvasObject;
        ISpaceTransformer tf = sheet.getSpaceTransformer();
        Point2D startp = tf.toScreen(strokeObject.getStart());
        ILineObject lineObject = strokeObject.getSegment();
        // Here the length comes from the magnitude of the segment's tangent, while render takes it
        // from the stroke object.
        double segmentLength = lineObject.tangent().abs();
        Vector2D v = strokeObject.getStrokeVector();
        Vector2D strokeVectorScreen = new Vector2D(tf.scaleToScreen(v.x), tf.scaleToScreen(v.y));
        Vector2D step = strokeObject.getStep();
        Vector2D stepScreen = new Vector2D(tf.scaleToScreen(step.x), tf.scaleToScreen(step.y));
        Rectangle2D rect = getSurrounding(lineObject, tf, startp, strokeVectorScreen,
                segmentLength, stepScreen,
                strokeObject.getStrokes()).getBounds2D();
        // Pads the polygon's bounding box by MAX_CURVE_WIDTH on the sides.
        Utils.extendRect(rect, PaintUtils.MAX_CURVE_WIDTH);
        return rect;
    }


}
