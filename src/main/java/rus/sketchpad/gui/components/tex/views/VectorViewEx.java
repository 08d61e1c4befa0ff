/*
 * Paints its content through the inset box view, then draws a right-pointing arrow inside the top
 * inset, whose height getInsets sets at about 30% of the content height.
 */
package rus.sketchpad.gui.components.tex.views;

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

/**
 * Content with an arrow drawn over it
 */
public class VectorViewEx extends InsettedBoxView {
    private static final Log log = LogFactory.getLog(VectorViewEx.class);
    public static final int NORMALIZE_FACTOR = 20;
    public static final int TOP_FACTOR = 6;

    public VectorViewEx(Element elem) {
        super(elem, X_AXIS);
    }

    public void paint(Graphics g, Shape allocation) {
        super.paint(g, allocation);
        Rectangle bounds = allocation.getBounds();
        float y = bounds.y + insets.top / 2f;
        float x0 = bounds.x + insets.left;
        float x1 = bounds.x + bounds.width - insets.right - 1;
        // The arms reach head above and below a line drawn at the middle of the top inset, so
        // together they span that inset from bounds.y to the content's top edge.
        float head = insets.top / 2f;
        Graphics2D g2 = (Graphics2D) g;
        Stroke stroke = g2.getStroke();
        Paint paint = g2.getPaint();
        g2.setStroke(SqrtViewEx.STROKE);
        g2.setColor(getForeground());
        g2.draw(new Line2D.Float(x0, y, x1, y));
        g2.draw(new Line2D.Float(x1 - head, y - head, x1, y));
        g2.draw(new Line2D.Float(x1 - head, y + head, x1, y));
        // The stroke and paint are restored because g is the caller's graphics.
        g2.setStroke(stroke);
        g2.setPaint(paint);
    }

    protected Insets getInsets(float contentWidth, float contentHeight) {
        // Adding 0.49 and then truncating rounds halves down: height 20 gives a top inset of 6,
        // and height 15 gives 4.99, so 4.
        return new Insets((int) (contentHeight / NORMALIZE_FACTOR * TOP_FACTOR + 0.49), 0, 0, 0);
    }
}
