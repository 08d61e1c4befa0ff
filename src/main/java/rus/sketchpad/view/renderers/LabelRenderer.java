/*
 * Draws text labels around their origin in screen space, either as a plain string or by painting
 * the label's Swing component through a renderer pane. A dashed decoration box is drawn around the
 * label when the hints supply a decoration colour and the label is not hidden. The single
 * rendererPane field is reused by every component-mode render call on this instance.
 */
package rus.sketchpad.view.renderers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.labels.LabelObject;
import rus.sketchpad.view.IObjectRenderer;
import rus.sketchpad.view.ISpaceTransformer;
import rus.sketchpad.view.IView;
import rus.sketchpad.view.RenderHints;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.styles.LabelStyle;

/**
 * Renderer of labels
 *
 */
public class LabelRenderer implements IObjectRenderer {
    private static final Log LOG = LogFactory.getLog(LabelRenderer.class);

    /**
     * Shared by all labels this renderer paints in component mode.
     */
    private final CellRendererPaneEx rendererPane = new CellRendererPaneEx();

    public LabelRenderer() {
        rendererPane.setBackground(Color.GRAY);
    }

    public void render(ISheet context, ICanvasObject ob, Graphics2D g, RenderHints hints, IView imgView) {
        LabelObject lbl = (LabelObject) ob;
        LabelStyle style = (LabelStyle) lbl.getStyle();
        TextMode textMode = style.getTextMode();
        ISpaceTransformer transformer = context.getSpaceTransformer();
        Point2D pos = transformer.toScreen(lbl.getOrigin());

        Rectangle2D bounds = lbl.getBounds();
        double hw = bounds.getWidth();
        double hh = bounds.getHeight();
        // The text is centred horizontally on the origin, and the baseline sits a third of the
        // label height below it. Example: origin (100, 50) with bounds 40 by 12 gives x = 80 and y
        // = 54.
        float x = (float) (pos.getX() - hw / 2);
        float y = (float) (pos.getY() + hh / 3);

        // BASIC and SIMPLE modes draw the text directly with the style font and colour. Every
        // other mode paints the label's own component.
        if (TextMode.BASIC.equals(textMode) || TextMode.SIMPLE.equals(textMode)) {
            String text = lbl.getLabelText();
            g.setFont(style.getFont());
            g.setColor(hints.getColor(style.getColor()));

            g.drawString(text, x, y);
        } else {
            JComponent renderer = lbl.getComponent();
            // The component's top edge is placed one full height above the text baseline y, and it
            // gets the label's width and height.
            rendererPane.paintComponent(g, renderer, imgView.getComponent(), (int) x, (int) (y - hh), (int) hw, (int) hh, false);
        }
        Color colorDeco = hints.getComponentDecorationColor();
        if (colorDeco != null && !hints.isHidden()) {
            g.setColor(colorDeco);
            g.setStroke(PaintUtils.STROKE_DASHED);
            // The box follows the label's screen bounds rather than the x and y computed above.
            Rectangle2D rect = LabelObject.getScreenLabelBounds(lbl, transformer);
            Utils.extendRect(rect, 2.0);
            g.draw(rect);
            // Restores the normal stroke so that later drawing on this Graphics is not dashed.
            g.setStroke(PaintUtils.STROKE_NORMAL);
        }
    }

    /**
     * Pads by 4.0, more than the 2.0 used for the dashed decoration box.
     */
    public Rectangle2D getBoundRectangle(ICanvasObject ob, ISheet context, IView view) {
        LabelObject lbl = (LabelObject) ob;
        ISpaceTransformer transformer = context.getSpaceTransformer();
        Rectangle2D r = LabelObject.getScreenLabelBounds(lbl, transformer);
        Utils.extendRect(r, 4.0);
        return r;
    }

    public List getVisualDependencies(ICanvasObject ob, ISheet context, IView view) {
        return Collections.EMPTY_LIST;
    }
}
