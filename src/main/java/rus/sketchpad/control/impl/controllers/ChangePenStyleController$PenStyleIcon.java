/*
 * Paints a horizontal sample line in a given line type, centred vertically in a fixed-size box, so
 * a pen style can be previewed on a command face. The stroke, colour and clip are changed for the
 * drawing and restored in a finally block.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

import rus.sketchpad.view.LineType;
import rus.sketchpad.view.renderers.PaintUtils;

/**
 * Icon for displaying of pen style
 */
class ChangePenStyleController$PenStyleIcon implements Icon {
    private final LineType lineType;
    private final int width;
    private final int height;

    public ChangePenStyleController$PenStyleIcon(LineType lineType, int width, int height)
    {
        this.lineType = lineType;
        this.width = width;
        this.height = height;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        Graphics2D g2d = (Graphics2D) g;

        // The previous stroke returned here is put back in the finally block.
        Stroke oldStroke = PaintUtils.setStroke(lineType, g2d);
        // Half the icon height, e.g. 10 for a 20-pixel-high icon, so the line runs through the
        // middle.
        float yInline = (float) getIconHeight() / 2;

        Color oldColor = g2d.getColor();
        g2d.setColor(Color.BLACK);

        Shape oldClip = g2d.getClip();
        // The clip trims 4 pixels from each side: for an 80-wide icon at x, only x+4 to x+76
        // shows, giving a 72-pixel line.
        g2d.setClip(new Rectangle2D.Float(x + 4, y, getIconWidth() - 8, getIconHeight()));

        try
        {
            // The line spans the full width and relies on the clip above for its inset ends.
            g2d.draw(new Line2D.Float(x, y + yInline, x + getIconWidth(), y + yInline));
        } finally
        {
            g2d.setStroke(oldStroke);
            g2d.setColor(oldColor);
            g2d.setClip(oldClip);
        }
    }

    public int getIconWidth()
    {
        return width;
    }

    public int getIconHeight()
    {
        return height;
    }
}
