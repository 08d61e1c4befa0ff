/*
 * Stacks a base and its scripts vertically: scripts flagged true in below go under the base, the
 * others over it, in the row order over, base, under. Heights come from layoutMajorAxis, the width
 * is that of the widest child, and every child is centred across it.
 */
package rus.sketchpad.gui.components.tex.views;

import javax.swing.SizeRequirements;
import javax.swing.text.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A base (the first child) with smaller scripts centred over and under it; the base stays on the baseline.
 */
public class UnderOverScriptsView extends SubSuperScriptsView {
    private static final Log log = LogFactory.getLog(UnderOverScriptsView.class);

    public UnderOverScriptsView(Element elem, boolean[] under) {
        super(elem, Y_AXIS, under);
    }

    /**
     * Returns 0 for an overscript, 1 for the base, 2 for an underscript: the order from top to bottom
     */
    protected int getRow(int index) {
        // Child 0 is the base and has no flag, so script i reads below[i - 1]; with below = {true,
        // false}, child 1 goes under and child 2 over.
        return index == 0 ? 1 : below[index - 1] ? 2 : 0;
    }

    protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
        int[] offsets = new int[getViewCount()];
        int[] spans = new int[getViewCount()];
        layoutMajorAxis(0, axis, offsets, spans);
        int total = 0;
        for (int i = 0; i < getViewCount(); i++) {
            total += spans[i];
        }
        if (r == null) {
            r = new SizeRequirements();
        }
        r.minimum = r.preferred = r.maximum = total;
        // The alignment marks the base's own alignment point: over 10, base 20 aligned at 0.8 and
        // under 8 give a total of 38, with the base starting at 10, so (10 + 16) / 38 is about
        // 0.68; a zero height gives 0.5.
        r.alignment = total > 0 ? (offsets[0] + spans[0] * getView(0).getAlignment(axis)) / total : 0.5f;
        return r;
    }

    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        int offset = 0;
        // targetSpan is ignored, and rows are walked 0 to 2, so offsets build up top to bottom
        // while children keep their index order within a row.
        for (int row = 0; row < 3; row++) {
            for (int i = 0; i < getViewCount(); i++) {
                if (getRow(i) == row) {
                    offsets[i] = offset;
                    spans[i] = (int) (getScale(i) * getView(i).getPreferredSpan(axis));
                    offset += spans[i];
                }
            }
        }
    }

    protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
        float span = 0;
        for (int i = 0; i < getViewCount(); i++) {
            span = Math.max(span, getScale(i) * getView(i).getPreferredSpan(axis));
        }
        if (r == null) {
            r = new SizeRequirements();
        }
        r.minimum = r.preferred = r.maximum = (int) span;
        r.alignment = 0.5f;
        return r;
    }

    protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        for (int i = 0; i < getViewCount(); i++) {
            spans[i] = (int) (getScale(i) * getView(i).getPreferredSpan(axis));
            // Integer division centres each child: a target of 30 and a span of 11 give an offset
            // of 9.
            offsets[i] = (targetSpan - spans[i]) / 2;
        }
    }
}
