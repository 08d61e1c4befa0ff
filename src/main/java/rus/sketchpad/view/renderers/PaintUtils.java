/*
 * Collects the drawing constants the renderers share: preset Java2D strokes, an empty rectangle,
 * selection colors, and helpers that map a LineType to a stroke or a width, build a hatch texture
 * and copy a color with new transparency. setStroke installs a stroke on the graphics and returns
 * the stroke it replaced, so the caller can put that one back when done.
 */
package rus.sketchpad.view.renderers;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.LineType;

public class PaintUtils {

    public static final float MAX_CURVE_WIDTH = 6;

    /**
     * Width zero asks Java2D for the thinnest line the device can draw.
     */
    public static final Stroke STROKE_THIN = new BasicStroke(0);
    public static final Stroke STROKE_NORMAL = new BasicStroke(1);
    public static final Stroke STROKE_DOUBLE = new BasicStroke(2);
    public static final Stroke STROKE_THICK = new BasicStroke(3);
    public static final Stroke STROKE_MORE_THICK = new BasicStroke(MAX_CURVE_WIDTH);
    public static final Stroke STROKE_THICK_BUTT = new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    /**
     * Dash pattern is 4 on and 4 off, starting 2 units into the pattern; the dotted and
     * dash-dotted strokes below use 1 on 2 off and 1 on 3 off 6 on 3 off.
     */
    public static final Stroke STROKE_DASHED = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[]{4, 4}, 2);
    public static final Stroke STROKE_DOTTED = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[]{1, 2}, 0);
    public static final Stroke STROKE_DASHDOTTED = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[]{1, 3, 6, 3}, 0);
    public static final Rectangle2D EMPTY_RECT = new Rectangle2D.Double(0, 0, 0, 0);
    public static final int TEXTURE_PATTERN_SIZE = 10;

    public static final Color SHADOWS_BASE_COLOR = new Color(0xab, 0xb4, 0xdb);
    /**
     * Same hue as the shadow color: the fill is mostly transparent at alpha 0x32 and the border
     * mostly opaque at 0xc8.
     */
    public static final Color SELECTION_RECT_FILL = alpha(SHADOWS_BASE_COLOR, 0x32);
    public static final Color SELECTION_RECT_BORDER = alpha(SHADOWS_BASE_COLOR, 0xc8);


    public static Stroke setStroke(LineType lineType, Graphics2D g2) {
        // A null or unlisted type reaches the throw before any setStroke call, so the graphics
        // keep their stroke on failure.
        final Stroke oldstroke = g2.getStroke();
        if (lineType == LineType.NORMAL) g2.setStroke(PaintUtils.STROKE_NORMAL);
        else if (lineType == LineType.THICK) g2.setStroke(PaintUtils.STROKE_THICK);
        else if (lineType == LineType.DASHED) g2.setStroke(PaintUtils.STROKE_DASHED);
        else if (lineType == LineType.DOTTED) g2.setStroke(PaintUtils.STROKE_DOTTED);
        else if (lineType == LineType.DASHDOTTED) g2.setStroke(PaintUtils.STROKE_DASHDOTTED);
        else throw new IllegalArgumentException("Can't recognize LineType:" + lineType);
        return oldstroke;
    }

    /**
     * Gives the width of the stroke that setStroke picks for the same type: 3 for THICK and 1 for
     * the others, and it throws for unknown or null types.
     */
    public static float getStrokeWidth(LineType lineType) {
        if (lineType == LineType.NORMAL) {
            return 1f;
        } else if (lineType == LineType.THICK) {
            return 3f;
        } else if (lineType == LineType.DASHED) {
            return 1f;
        } else if (lineType == LineType.DOTTED) {
            return 1f;
        } else if (lineType == LineType.DASHDOTTED) {
            return 1f;
        } else
            throw new IllegalArgumentException("Can't recognize LineType:" + lineType);
    }

    public static TexturePaint createTexture(ICanvasObject canvasObject, Color backColor, final Color topColor) {
        final int patternSize = 10;
        // Shifts the tile by the uid hash so that hatching differs between objects; a hash of 23
        // gives offset 3 and a tile anchored at (3, 3).
        final int startOffset = canvasObject.getUid().hashCode() % patternSize;
        final BufferedImage bufferedImage = new BufferedImage(patternSize, patternSize, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D texGraphics = bufferedImage.createGraphics();
        texGraphics.setColor(backColor);
        texGraphics.fillRect(0, 0, patternSize, patternSize);
        texGraphics.setColor(topColor);
        // Two diagonals across the 10-pixel tile form an X, which repeats into a cross-hatch when
        // the paint fills a shape.
        texGraphics.drawLine(0, 0, patternSize, patternSize);
        texGraphics.drawLine(0, patternSize, patternSize, 0);
        final Rectangle anchor = new Rectangle(startOffset, startOffset, patternSize, patternSize);
        final TexturePaint texturePaint = new TexturePaint(bufferedImage, anchor);
        return texturePaint;
    }
    public static Color alpha(Color col, final int alpha) {
        final int r = col.getRed();
        final int g = col.getGreen();
        final int b = col.getBlue();
        // Keeps the RGB of the given color and swaps only its alpha; Color is immutable, so the
        // caller's object is unchanged, and an alpha outside 0 to 255 makes the constructor throw.
        col = new Color(r, g, b, alpha);
        return col;
    }
}
