/*
 * Lays out a base child at full size with script children at 70% size beside it, every script at
 * the same x just after the base. A script flagged in below drops by half its own scaled ascent,
 * and any other script rises by half the base's ascent. The requirement methods size the box from
 * the children's preferred spans, and the layout methods place the children using the same shift.
 * updateChildSizes and paintChild together let each child work in unscaled coordinates.
 */
package rus.sketchpad.gui.components.tex.views;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.SizeRequirements;
import javax.swing.text.Element;
import javax.swing.text.View;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A base (the first child) followed by smaller scripts: a subscript below its baseline, a superscript above it.
 */
public class SubSuperScriptsView extends StylizedBoxView {
    private static final Log log = LogFactory.getLog(SubSuperScriptsView.class);
    public static final float SCRIPT_SCALE = 0.7f;

    /**
     * A flag per script child: true when the script goes below (a subscript or an underscript)
     */
    protected final boolean[] below;

    public SubSuperScriptsView(Element elem, boolean[] below) {
        this(elem, X_AXIS, below);
    }

    protected SubSuperScriptsView(Element elem, int axis, boolean[] below) {
        super(elem, axis);
        // Child i + 1 reads below[i], so the flags must match the scripts one to one.
        if (elem.getElementCount() != below.length + 1)
            throw new IllegalArgumentException(elem.getName() + " should have " + (below.length + 1) + " children but got " + elem.getElementCount());
        this.below = below;
    }

    protected float getScale(int index) {
        return index == 0 ? 1f : SCRIPT_SCALE;
    }

    /**
     * Returns how far the baseline of a child lies below the baseline of the base
     */
    protected float getBaselineShift(int index, int axis) {
        if (index == 0)
            return 0;
        // A positive result lowers the child. With preferred height 20 and alignment 0.8, a
        // subscript drops 0.5 * 0.7 * 20 * 0.8 = 5.6 and a superscript rises 0.5 * 20 * 0.8 = 8.
        if (below[index - 1]) {
            View script = getView(index);
            return 0.5f * getScale(index) * script.getPreferredSpan(axis) * script.getAlignment(axis);
        }
        View base = getView(0);
        return -0.5f * base.getPreferredSpan(axis) * base.getAlignment(axis);
    }

    protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
        float scripts = 0;
        for (int i = 1; i < getViewCount(); i++) {
            scripts = Math.max(scripts, getScale(i) * getView(i).getPreferredSpan(axis));
        }
        if (r == null) {
            r = new SizeRequirements();
        }
        // The width is the base plus the widest scaled script, so base 30 with scripts 20 and 10
        // gives 30 + 14 = 44. Equal minimum, preferred and maximum keep the box from stretching.
        r.minimum = r.preferred = r.maximum = (int) (getView(0).getPreferredSpan(axis) + scripts);
        r.alignment = 0f;
        return r;
    }

    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        for (int i = 0; i < getViewCount(); i++) {
            // Scripts read spans[0], which the i = 0 pass has already set; targetSpan is not used.
            offsets[i] = i == 0 ? 0 : spans[0];
            spans[i] = (int) (getScale(i) * getView(i).getPreferredSpan(axis));
        }
    }

    protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
        float ascent = 0;
        float descent = 0;
        for (int i = 0; i < getViewCount(); i++) {
            View v = getView(i);
            float span = getScale(i) * v.getPreferredSpan(axis);
            // This is the height above the shared baseline. For the example the base gives 16 with
            // descent 4, and the superscript gives 11.2 + 8 = 19.2 with a negative descent, so the
            // box is round(19.2 + 4) = 23 high.
            float above = span * v.getAlignment(axis) - getBaselineShift(i, axis);
            ascent = Math.max(ascent, above);
            descent = Math.max(descent, span - above);
        }
        if (r == null) {
            r = new SizeRequirements();
        }
        r.minimum = r.preferred = r.maximum = Math.round(ascent + descent);
        // Alignment is 19.2 / 23 in the example; a zero height gets 0.5 to avoid dividing by zero.
        r.alignment = r.preferred > 0 ? ascent / r.preferred : 0.5f;
        return r;
    }

    protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        float baseline = targetSpan * getAlignment(axis);
        for (int i = 0; i < getViewCount(); i++) {
            View v = getView(i);
            float span = getScale(i) * v.getPreferredSpan(axis);
            // With height 23 and alignment 19.2 / 23, the baseline sits at 19.2. The superscript
            // top is then 19.2 - 8 - 11.2 = 0, and the base top is round(3.2) = 3.
            offsets[i] = Math.round(baseline + getBaselineShift(i, axis) - span * v.getAlignment(axis));
            spans[i] = (int) span;
        }
    }

    protected void updateChildSizes() {
        for (int i = 0; i < getViewCount(); i++) {
            // Spans are divided by the scale so children lay out at the size that paintChild later
            // shrinks.
            getView(i).setSize(getSpan(X_AXIS, i) / getScale(i), getSpan(Y_AXIS, i) / getScale(i));
        }
    }

    protected void paintChild(Graphics g, Rectangle allocation, int index) {
        float scale = getScale(index);
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.translate(allocation.x, allocation.y);
        g2d.scale(scale, scale);
        // The allocation is divided by the scale because the copied graphics multiplies it back.
        // Disposing the copy leaves the caller's transform untouched.
        super.paintChild(g2d, new Rectangle(0, 0, (int) (allocation.width / scale), (int) (allocation.height / scale)), index);
        g2d.dispose();
    }
}
