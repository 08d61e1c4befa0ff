/*
 * Places two child views side by side: the first at full size, the second after it at half scale
 * (POWER_SCALE) and shifted vertically against the first. The requirement and layout methods size
 * and place both children from their preferred spans with that factor, updateChildSizes gives the
 * second child twice its allocated size, and paintChild draws it through a transform that halves
 * it again. getInsets returns the zero INSETS, so the inherited inset handling adds nothing.
 */
package rus.sketchpad.gui.components.tex.views;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.SizeRequirements;
import javax.swing.text.Element;
import javax.swing.text.View;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RootViewEx extends InsettedBoxView {
    private static final Log log = LogFactory.getLog(RootViewEx.class);
    public static final Insets INSETS = new Insets(0, 0, 0, 0);
    public static final float POWER_SCALE = 0.5f;
    private final Rectangle bounds = new Rectangle();

    public RootViewEx(Element elem) {
        super(elem, X_AXIS);
        int count = elem.getElementCount();
        // The layout code reads children 0 and 1 directly, so any other child count is rejected.
        if (count != 2)
            throw new IllegalArgumentException("Root should have 2 children but got " + elem.getElementCount());
    }

    /**
     * Fixed width: the first child's preferred span plus half of every later one's, so widths 40
     * and 30 give 55; alignment is 0.
     */
    protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements majorRequest) {
        View view;
        float scaledSpan = (view = getView(0)).getPreferredSpan(axis);
        float originalSpan = view.getPreferredSpan(axis);
        int n = getViewCount();
        for (int i = 1; i < n; i++) {
            scaledSpan += POWER_SCALE * (view = getView(i)).getPreferredSpan(axis);
        }
        if (majorRequest == null) {
            majorRequest = new SizeRequirements();
        }
        majorRequest.preferred = (int) Math.max(scaledSpan, originalSpan);
        majorRequest.minimum = majorRequest.preferred;
        majorRequest.maximum = majorRequest.preferred;
        majorRequest.alignment = 0f;
        return majorRequest;
    }

    /**
     * Overrides InsettedBoxView's version, so no left inset is added: the first child sits at 0
     * and each later one follows at half its preferred width, giving offsets 0 and 40 and spans 40
     * and 15 for widths 40 and 30.
     */
    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        View baseLine = getView(0);
        View powerLine;
        float span = baseLine.getPreferredSpan(axis);
        offsets[0] = 0;
        spans[0] = (int) span;
        float offsetWithScaling;
        float offsetWithoutScaling = offsetWithScaling = offsets[0] + spans[0];
        int n = getViewCount();
        for (int i = 1; i < n; i++) {
            powerLine = getView(i);
            span = powerLine.getPreferredSpan(axis);
            offsets[i] = (int) offsetWithScaling;
            spans[i] = (int) (span * POWER_SCALE);
            offsetWithScaling = (int) Math.min(offsetWithScaling + spans[i], Integer.MAX_VALUE);
        }
    }

    /**
     * The part above the alignment point comes from the first child alone; each scaled child can
     * only lengthen the part below it.
     */
    protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements minorRequest) {
        if (minorRequest == null) {
            minorRequest = new SizeRequirements();
        }
        float a;
        float pref;
        float min;
        float max;

        // first row
        View baseLine = getView(0);
        float baseAlignment = baseLine.getAlignment(axis);
        float basePref = baseLine.getPreferredSpan(axis);
        float baseMin = baseLine.getMinimumSpan(axis);
        float baseMax = baseLine.getMaximumSpan(axis);

        // calculate the aligned size for base line
        float prefAbove = baseAlignment * basePref;
        float baseAbove = baseAlignment * baseMin;
        float baseBelow = baseAlignment * baseMax;
        float prefBelow = basePref - prefAbove;
        float baseAbove2 = baseMin - baseAbove;
        float baseBelow2 = baseMax - baseBelow;
        float powerPref = basePref / 3f;
        float powerAbove = prefAbove;
        float powerBelow = prefBelow;

        int n = getViewCount();
        for (int i = 1; i < n; i++) {
            View powerLine = getView(i);

            // get the scaled height of this power line
            float powerPreferredSpan = 0.5f * powerLine.getPreferredSpan(axis);

            // part of the power line beyond a third of the base line
            float offset = powerPreferredSpan - powerPref;
            // A scaled child at least two thirds as high as the first adds its excess over a third
            // of that height below the first child's alignment point, a smaller one adds half its
            // scaled height: a first child of 30 at alignment 0.8 splits 24 above and 6 below, and
            // a child of 30 scales to 15, under 20, so the part below becomes 6 + 7.5 = 13.5.
            if (offset >= 0.5f * powerPreferredSpan) {
                prefBelow = Math.max(prefBelow, powerBelow + offset);
            } else {
                // reserve at least half of this line below baseLine
                prefBelow = Math.max(prefBelow, powerBelow + 0.5f * powerPreferredSpan);
            }
        }

        pref = Math.min(prefAbove + prefBelow, Integer.MAX_VALUE);
        min = prefAbove;
        max = prefAbove;
        powerAbove = prefBelow;
        powerBelow = prefBelow;

        minorRequest.preferred = Math.round(pref);

        if (minorRequest.preferred > 0) {
            // In that example preferred is round(37.5) = 38 and alignment 24 / 38, about 0.63; a
            // preferred height of 0 or less falls back to 0.5.
            a = prefAbove / minorRequest.preferred;
        } else {
            a = 0.5f;
        }
        minorRequest.alignment = a;

        if (a == 0.0f) {
            minorRequest.minimum = Math.round(powerBelow);
            minorRequest.maximum = Math.round(powerAbove);
        } else if (a == 1.0f) {
            minorRequest.minimum = Math.round(min);
            minorRequest.maximum = Math.round(max);
        } else {
            // Both bounds come out at 38 in the example; the two final assignments keep minimum no
            // greater than maximum.
            minorRequest.minimum = Math.round(Math.max(min / a, powerBelow / (1.0f - a)));
            minorRequest.maximum = Math.round(Math.min(max / a, powerAbove / (1.0f - a)));
            minorRequest.maximum = Math.max(minorRequest.minimum, minorRequest.maximum);
            minorRequest.minimum = Math.min(minorRequest.minimum, minorRequest.maximum);
        }

        return minorRequest;
    }

    protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        super.layoutMinorAxis(targetSpan, axis, offsets, spans);
        // a power of at least a third of the base height is placed at the alignment point,
        // a smaller one overlaps the bottom of the base line by half of its height
        float targetPowerSpan = spans[0] / 3f;
        float baseOffset = this.getPreferredSpan(axis) * this.getAlignment(axis);
        float powerSpan = spans[1] * POWER_SCALE;
        // With the first child at offset 0 and span 30, a second span of 12 halves to 6, under the
        // threshold 10, so its top goes to 30 - 3 = 27; a span of 30 halves to 15 and its top goes
        // to the view's preferred height times its alignment.
        if (powerSpan >= targetPowerSpan) {
            offsets[1] = (int) baseOffset;
        } else {
            offsets[1] = (int) (offsets[0] + spans[0] - powerSpan * 0.5f);
        }
        spans[1] = (int) powerSpan;
    }

    protected void updateChildSizes() {
        View child;

        int n = getViewCount();
        // the power lines are painted scaled, so they get their unscaled size
        child = getView(0);
        // Child 0 keeps its allocation; the scaled child is told twice its allocated size because
        // paintChild halves it when drawing.
        child.setSize(getSpan(X_AXIS, 0), getSpan(Y_AXIS, 0));
        for (int i = 1; i < n; i++) {
            child = getView(i);
            child.setSize(getSpan(X_AXIS, i) / POWER_SCALE, getSpan(Y_AXIS, i) / POWER_SCALE);
        }
    }

    protected void paintChild(Graphics g, Rectangle allocation, int index) {
        if (index == 0) {
            super.paintChild(g, allocation, index);
        } else {
            Graphics2D g2d = (Graphics2D) g;
            // The saved transform is restored after painting so the translation and scaling affect
            // only this child; the shared bounds field is overwritten on every call.
            AffineTransform old = g2d.getTransform();
            g2d.translate(allocation.x, allocation.y);
            g2d.scale(POWER_SCALE, POWER_SCALE);
            bounds.setFrame(0, 0, allocation.width / POWER_SCALE, allocation.height / POWER_SCALE);
            DebugUtils.drawBounds(g2d, bounds, DebugUtils.OUTER_BOUNDS_COLOR);
            super.paintChild(g, bounds, index);
            g2d.setTransform(old);
        }
    }


    protected Insets getInsets(float contentWidth, float contentHeight) {
        return INSETS;
    }
}
