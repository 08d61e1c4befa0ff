/*
 * Draws a square-root sign around its children, using the left, top and right insets as room for
 * the sign; the insets grow with the content height, so taller content gets a larger sign. paint
 * calls the inherited paint first, then strokes four line segments over the result and restores
 * the previous stroke and paint.
 */
package rus.sketchpad.gui.components.tex.views;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import javax.swing.text.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.components.tex.MathMLUtils;

public class SqrtViewEx extends InsettedBoxView {
    private static final Log log = LogFactory.getLog(SqrtViewEx.class);

    public static final int NORMALIZE_FACTOR = 20;
    public static final int TOP_FACTOR = 4;
    public static int BOTTOM_FACTOR = (int) (0 * NORMALIZE_FACTOR + 0.49f);
    public static final int LEFT_FACTOR = 12;
    public static final int RIGHT_FACTOR = 4;
    public static final BasicStroke STROKE = new BasicStroke(1.0f);

    protected SqrtViewEx(Element elem, int axis) {
        super(elem, axis);
    }

    public SqrtViewEx(Element elem) {
        super(elem, X_AXIS);
    }

    public void paint(Graphics g, Shape allocation) {
        super.paint(g, allocation);
        Rectangle bounds = null;
        if (allocation instanceof Rectangle) {
            bounds = (Rectangle) allocation;
        } else {
            bounds = allocation.getBounds();
        }
        int x = bounds.x + getLeftInset();
        int y = bounds.y + getTopInset();
        float alignment = getAlignment(Y_AXIS);
        float ascent = MathMLUtils.getCenterLineAscent(this);
        // Vertical position of the start tick: the allocation's alignment point, offset by the top
        // inset, raised by what MathMLUtils.getCenterLineAscent returns for this view.
        float lineY = y + bounds.height * alignment - ascent;
        Graphics2D g2 = (Graphics2D) g;
        Stroke stroke = g2.getStroke();
        Paint paint = g2.getPaint();
        g2.setStroke(STROKE);
        g2.setColor(getForeground());

        // The left inset is split into steps of 1/3.5 of its width: the tick runs from 0 to 1, the
        // down stroke to 2 at the bottom edge, the up stroke to 3 at half the top inset, and the
        // bar to the right edge minus half the right inset.
        Line2D.Float line2d = new Line2D.Float(x, lineY, x + insets.left / 3.5f, lineY);
        g2.draw(line2d);

        line2d.setLine(x + insets.left / 3.5f, lineY, x + insets.left * 2f / 3.5f, bounds.y + bounds.height - 1);
        g2.draw(line2d);

        line2d.setLine(x + insets.left * 2f / 3.5f, bounds.y + bounds.height - 1, x + insets.left * 3f / 3.5f, bounds.y + insets.top / 2f);
        g2.draw(line2d);

        line2d.setLine(x + insets.left * 3f / 3.5f, bounds.y + insets.top / 2f, bounds.x + bounds.width - insets.right / 2f, bounds.y + insets.top / 2f);
        g2.draw(line2d);

        g2.setStroke(stroke);
        g2.setPaint(paint);
    }

    protected Insets getInsets(float contentWidth, float contentHeight) {
        // Content height 40 gives factor 2, so top 8, left sqrt(2) * 12 + 0.49 truncated to 17,
        // bottom 0 and right 8; the left inset grows with the square root of the height.
        float factor = contentHeight / NORMALIZE_FACTOR;
        double factor1 = Math.sqrt(factor);
        return new Insets(
                (int) (factor * TOP_FACTOR + 0.49),
                (int) (factor1 * LEFT_FACTOR + 0.49),
                (int) (factor * 0 + 0.49),
                (int) (factor * RIGHT_FACTOR + 0.49));
    }
}
