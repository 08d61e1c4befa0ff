/*
 * Surrounds a box of child views with margins that a subclass computes from the content size, and
 * reports a fixed size equal to its preferred size. checkRequests lets the superclass compute the
 * content requests, fetches insets through ensureInsetsConfigured, which caches them per content
 * width and height, and then widens the freshly computed requests by them. Layout shifts child
 * offsets past the leading insets. The insets field is null until ensureInsetsConfigured first
 * runs, which here happens from checkRequests.
 */
package rus.sketchpad.gui.components.tex.views;

import java.awt.Insets;

import javax.swing.SizeRequirements;
import javax.swing.text.Element;
import javax.swing.text.View;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class InsettedBoxView extends StylizedBoxView {
    private static final Log log = LogFactory.getLog(InsettedBoxView.class);

    protected boolean insetsAreConfigured = false;
    protected float lastContentWidth;
    protected float lastContentHeight;
    protected Insets insets;

    public InsettedBoxView(Element elem, int axis) {
        super(elem, axis);
    }

    /**
     * Minimum and maximum equal the preferred span, so a parent can neither shrink nor stretch
     * this view.
     */
    public float getMinimumSpan(int axis) {
        return getPreferredSpan(axis);
    }

    public float getMaximumSpan(int axis) {
        return getPreferredSpan(axis);
    }

    /**
     * The returned margins are cached until the content width or height changes.
     */
    protected abstract Insets getInsets(final float contentWidth, final float contentHeight);

    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        if (axis == View.X_AXIS)
            super.layoutMajorAxis(targetSpan, axis, offsets, spans);
        else
            super.layoutMajorAxis(targetSpan, axis, offsets, spans);
        // Only the X axis is shifted: each offset grows by insets.left.
        appendInsets(axis, offsets);
    }

    protected void baselineLayout(int targetSpan, int axis, int[] offsets, int[] spans) {
        // aligns the children on the baseline inside the inset area
        float leadingInset = axis == View.X_AXIS ? this.insets.left : this.insets.top;
        float targetSpanEx = targetSpan - leadingInset - (axis == View.X_AXIS ? this.insets.right : this.insets.bottom);
        // Room above the alignment point, measured from the inner edge: targetSpan 50, alignment
        // 0.6 and top and bottom insets of 5 give an inner span of 40, totalAscent 25 and
        // totalDescent 15.
        float totalAscent = targetSpan * getAlignment(axis) - leadingInset;
        float totalDescent = targetSpanEx - totalAscent;

        int n = getViewCount();
        for (int i = 0; i < n; i++) {
            View v = getView(i);
            float ascent;
            float vspan;
            float align = v.getAlignment(axis);
            // A resizable child takes the largest span within its min and max whose parts above
            // and below its own alignment still fit totalAscent and totalDescent.
            if (v.getResizeWeight(axis) > 0) {
                float min = v.getMinimumSpan(axis);
                float max = v.getMaximumSpan(axis);
                if (align == 0.0f) {
                    vspan = Math.max(Math.min(max, totalDescent), min);
                } else if (align == 1.0f) {
                    vspan = Math.max(Math.min(max, totalAscent), min);
                } else {
                    float capacity = Math.min(totalAscent / align, totalDescent / (1.0f - align));
                    vspan = Math.max(Math.min(max, capacity), min);
                }
            } else {
                vspan = v.getPreferredSpan(axis);
            }
            // Puts the child's alignment point on the shared one: a 20-high child aligned at 0.5
            // in the example above gets 25 - 10 = 15, so offset 20 after adding the top inset.
            ascent = totalAscent - vspan * align;
            offsets[i] = Math.round(ascent + leadingInset);
            if (offsets[i] < 0 && targetSpan > 0)
                log.error("" + getClass().getName() + ": totalAscent:" + totalAscent + ", ascent:" + (int) (vspan * align));
            spans[i] = Math.round(vspan);
        }
    }


    /**
     * Fills the size requests and alignment based on the
     * contained views and adds the insets to them.
     */
    protected void checkRequests(int axis) {
        if (axis != X_AXIS && axis != Y_AXIS)
            throw new IllegalArgumentException("Invalid axis: " + axis);

        if (!majorReqValid)
            majorRequest = calculateMajorAxisRequirements(getAxis(), majorRequest);
        if (!minorReqValid)
            minorRequest = calculateMinorAxisRequirements((X_AXIS == getAxis()) ? Y_AXIS : X_AXIS, minorRequest);

        SizeRequirements xRequest = (X_AXIS == getAxis()) ? majorRequest : minorRequest;
        SizeRequirements yRequest = (X_AXIS == getAxis()) ? minorRequest : majorRequest;

        ensureInsetsConfigured(xRequest.preferred, yRequest.preferred);

        int inset;

        // Insets go only onto a request that was just recomputed, the minor one on a Y-axis box or
        // the major one on an X-axis box; a cached request already holds them and would count them
        // twice.
        if ((!minorReqValid && Y_AXIS == getAxis()) ||
                (!majorReqValid && X_AXIS == getAxis())) {
            inset = insets.left + insets.right;
            xRequest.preferred += inset;
            xRequest.minimum += inset;
            xRequest.maximum += inset;
            // Keeps the alignment point at the same content position: preferred 100, alignment
            // 0.5, left 10 and right 4 give 114 and (50 + 10) / 114, about 0.53.
            xRequest.alignment = ((xRequest.preferred - inset) * xRequest.alignment + insets.left) / xRequest.preferred;
        }

        if ((!majorReqValid && Y_AXIS == getAxis()) ||
                (!minorReqValid && X_AXIS == getAxis())) {
            inset = insets.top + insets.bottom;
            yRequest.minimum += inset;
            yRequest.preferred += inset;
            yRequest.maximum += inset;
            yRequest.alignment = ((yRequest.preferred - inset) * yRequest.alignment + insets.top) / yRequest.preferred;
        }

        minorReqValid = true;
        majorReqValid = true;
    }

    protected void appendInsets(int axis, int[] offsets) {
        if (X_AXIS == axis) {
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] += insets.left;
            }
        }
    }

    protected void ensureInsetsConfigured(final float currentContentWidth, final float currentContentHeight) {
        if (lastContentHeight != currentContentHeight
                || lastContentWidth != currentContentWidth)
            this.insetsAreConfigured = false;

        if (!this.insetsAreConfigured) {
            insets = getInsets(currentContentWidth, currentContentHeight);

            lastContentHeight = currentContentHeight;
            lastContentWidth = currentContentWidth;
            this.insetsAreConfigured = true;
        }
    }
}
