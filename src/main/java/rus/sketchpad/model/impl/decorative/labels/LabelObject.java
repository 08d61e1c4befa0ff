/*
 * Holds a text label attached to a labelable parent through an ILabelGlue, caching its origin,
 * text and measured bounds. Setters mark the object invalid. Getters call validate(), which leads
 * to recalculate(), where the bounds are measured again only while the stale flag is set.
 * Measurement depends on the style's TextMode: plain modes measure the string with the style font,
 * and HTML mode lays out a reusable JLabel. getScreenLabelBounds then places the screen box around
 * the origin.
 */
package rus.sketchpad.model.impl.decorative.labels;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.AbstractCanvasObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.ISpaceTransformer;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.TextUtils;
import rus.sketchpad.view.styles.LabelStyle;

/**
 * Объект надписи
 *
 */
public class LabelObject extends AbstractCanvasObject implements
    ILabelObject {

    private transient Vector2D origin;

    private transient String text;

    private transient Rectangle2D bounds;

    /**
     * Created lazily only in HTML mode and reused afterwards; stays null in BASIC and SIMPLE
     * modes.
     */
    private transient JLabel component;

    /**
     * True when the text or style changed since the last measurement; it starts true so the first
     * recalculation measures.
     */
    private boolean stale = true;

    public LabelObject(LabelFactory factory,
        String uid, LabelStyle style, IModelRestriction mr) {
        super(factory, LabelFactory.LABEL_TYPE_ID,
            LabelFactory.LABEL_NAME, uid, style, mr);
    }

    public LabelObject(LabelFactory factory, ILoadNode node)
        throws StorageException {
        super(factory, LabelFactory.LABEL_TYPE_ID,
            LabelFactory.LABEL_NAME, node);
    }

    public String getLabelText() {
        validate();
        return text;
    }

    public void setLabelText(String text) {
        // The text goes to the parent rather than to this label. A glue such as
        // FilledPolygonLabelGlue copies it back through setLabel on validation.
        getParent().setLabel(text);
    }

    public ILabelable getParent() {
        return ((ILabelGlue) getGlue()).getParent();
    }

    public void setLabel(String text) {
        // Text must be non-null; an equal text leaves the cached bounds and validity untouched.
        if (!text.equals(this.text)) {
            this.text = text;
            stale = true;
            invalidate();
        }
    }

    public Visibility getVisibility() {
        // The lower of the label's own visibility and its parent's.
        return Visibility.min(visibility, getParent()
            .getVisibility());
    }

    public Vector2D getOrigin() {
        validate();
        return origin;
    }

    public void setOrigin(Vector2D origin) {
        this.origin = origin;
        invalidate();
    }

    public Rectangle2D getBounds() {
        validate();
        return bounds;
    }

    public void stateChanged(ChangeEvent e) {
        // A style change forces measurement again before the superclass handles the event.
        stale = true;
        super.stateChanged(e);
    }

    protected void recalculate() {
        super.recalculate();
        // Measuring only when valid skips the work while parents are invalid; the stale check
        // avoids measuring again after origin-only moves.
        if (isValid() && stale) {
            LabelStyle style = (LabelStyle) getStyle();
            TextMode tm = style.getTextMode();
            if (TextMode.BASIC.equals(tm)
                || TextMode.SIMPLE.equals(tm)) {
                bounds = TextUtils.getStringBounds(text, style
                    .getFont());
            } else if (TextMode.HTML.equals(tm)) {
                if (component == null) {
                    component = new JLabel();
                    component.setBorder(null);
                }
                component.setForeground(style.getColor());
                component.setFont(style.getFont());
                component.setText(TextUtils.wrapHTML(style
                    .getColor(), style.getFont(), text));
                component.setOpaque(false);
                component.validate();
                // The bounds start at 0,0 and carry only the preferred width and height.
                component.setSize(component.getPreferredSize());
                Dimension d = component.getPreferredSize();
                bounds =
                    new Rectangle2D.Double(0, 0, d.width,
                        d.height);
            } else {
                throw new IllegalStateException(
                    "Unknown TextMode:" + tm);
            }
            stale = false;
        }
    }

    public JComponent getComponent() {
        validate();
        return component;
    }

    public static Rectangle2D getScreenLabelBounds(
        ILabelObject lo, ISpaceTransformer st) {
        Point2D pt = st.toScreen(lo.getOrigin());
        Rectangle2D lb = lo.getBounds();
        double width = lb.getWidth();
        double height = lb.getHeight();
        // The box is centred horizontally on the origin, and the origin sits one third of the
        // height above the bottom edge. For origin (100,50) and bounds 40x15 the result is x 80, y
        // 40, width 40, height 15.
        double x = pt.getX() - width / 2.0;
        double y = pt.getY() + height / 3.0;
        return new Rectangle2D.Double(x, y - height,
            width, height);
    }

    /**
     * Возвращает строковое представление.
     *
     * @return строка
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer(30);
        buffer.append(getUid());
        buffer.append("(").append(
            SketchpadResources.getString(getName()));
        // The parent uid is appended only when this label has a uid.
        if (getUid() != null) {
            buffer.append(":").append(
                getParent().getUid());
        }
        buffer.append(")");
        return buffer.toString();
    }
}
