/*
 * Lays out child text views in a row or a column. On the major axis the children sit end to end at
 * their preferred spans; on the minor axis they share a baseline taken from each child's
 * alignment. Requests for each axis are computed lazily in checkRequests and cached until replace
 * or preferenceChanged clears the valid flags. setSize computes offsets and spans into per-axis
 * arrays and pushes sizes to the children, and paint and hit-testing read those arrays back.
 */
package rus.sketchpad.gui.components.tex;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.SizeRequirements;
import javax.swing.text.CompositeView;
import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * A box of child views tiled along one axis and aligned on their baselines along the other.<br>
 * Unlike javax.swing.text.BoxView, the request fields and the layout steps are protected
 * and called virtually, so the math views can override each of them.
 */
public class BoxViewEx extends CompositeView {
    /**
     * X_AXIS or Y_AXIS: the axis along which children are tiled; the other axis is the baseline
     * axis.
     */
    private final int axis;

    protected boolean majorReqValid;
    protected boolean minorReqValid;
    protected SizeRequirements majorRequest;
    protected SizeRequirements minorRequest;

    /**
     * Allocation flags are separate from request flags, so a new span can be laid out again
     * without recomputing the requests.
     */
    private boolean majorAllocValid;
    private boolean minorAllocValid;
    private int majorSpan;
    private int minorSpan;
    private int[] majorOffsets = new int[0];
    private int[] majorSpans = new int[0];
    private int[] minorOffsets = new int[0];
    private int[] minorSpans = new int[0];
    private final Rectangle childBounds = new Rectangle();

    public BoxViewEx(Element elem, int axis) {
        super(elem);
        this.axis = axis;
    }

    public int getAxis() {
        return axis;
    }

    public void replace(int index, int length, View[] views) {
        super.replace(index, length, views);
        int n = getViewCount();
        majorOffsets = new int[n];
        majorSpans = new int[n];
        minorOffsets = new int[n];
        minorSpans = new int[n];
        // The new arrays match the new child count, and every flag is cleared so requests and
        // layouts are recomputed before the next use.
        majorReqValid = minorReqValid = majorAllocValid = minorAllocValid = false;
    }

    public void preferenceChanged(View child, boolean width, boolean height) {
        // A width change invalidates the major axis of a horizontal box and the minor axis of a
        // vertical one, and a height change does the reverse; super then passes the change up to
        // the parent.
        if (axis == X_AXIS ? width : height) {
            majorReqValid = majorAllocValid = false;
        }
        if (axis == X_AXIS ? height : width) {
            minorReqValid = minorAllocValid = false;
        }
        super.preferenceChanged(child, width, height);
    }

    private SizeRequirements getRequest(int axis) {
        checkRequests(axis);
        return axis == this.axis ? majorRequest : minorRequest;
    }

    public float getPreferredSpan(int axis) {
        return getRequest(axis).preferred;
    }

    public float getMinimumSpan(int axis) {
        return getRequest(axis).minimum;
    }

    public float getMaximumSpan(int axis) {
        return getRequest(axis).maximum;
    }

    public float getAlignment(int axis) {
        return getRequest(axis).alignment;
    }

    public int getResizeWeight(int axis) {
        SizeRequirements r = getRequest(axis);
        // Both calculate methods set minimum, preferred and maximum equal, so this gives 0 unless
        // a subclass returns a flexible range.
        return (r.minimum != r.preferred || r.maximum != r.preferred) ? 1 : 0;
    }

    protected void checkRequests(int axis) {
        // Rejects any other axis value before the cache is touched.
        if (axis != X_AXIS && axis != Y_AXIS)
            throw new IllegalArgumentException("Invalid axis: " + axis);
        if (axis == this.axis) {
            if (!majorReqValid) {
                majorRequest = calculateMajorAxisRequirements(axis, majorRequest);
                majorReqValid = true;
            }
        } else if (!minorReqValid) {
            minorRequest = calculateMinorAxisRequirements(axis, minorRequest);
            minorReqValid = true;
        }
    }

    /**
     * Children tiled at their preferred spans
     */
    protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
        float pref = 0;
        for (int i = 0; i < getViewCount(); i++) {
            pref += getView(i).getPreferredSpan(axis);
        }
        if (r == null) {
            r = new SizeRequirements();
        }
        // The float sum is truncated once, so spans 10.6 and 10.6 give 21, while layoutMajorAxis
        // truncates each span and places the children at 0 and 10, covering 20; the box is rigid,
        // with equal minimum, preferred and maximum.
        r.minimum = r.preferred = r.maximum = (int) pref;
        r.alignment = 0.5f;
        return r;
    }

    /**
     * Children aligned on the baseline: the largest ascent above it and the largest descent below it
     */
    protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
        float ascent = 0;
        float descent = 0;
        for (int i = 0; i < getViewCount(); i++) {
            View v = getView(i);
            float span = v.getPreferredSpan(axis);
            // A child's ascent is its span times its alignment, e.g. span 20 with alignment 0.75
            // gives ascent 15 and descent 5.
            ascent = Math.max(ascent, span * v.getAlignment(axis));
            descent = Math.max(descent, span - span * v.getAlignment(axis));
        }
        if (r == null) {
            r = new SizeRequirements();
        }
        r.minimum = r.preferred = r.maximum = Math.round(ascent + descent);
        // Alignment is the ascent's share of the span, e.g. maximum ascent 15 and maximum descent
        // 8 give span 23 and alignment 15/23, about 0.65; an empty box gets span 0 and alignment
        // 0.5.
        r.alignment = r.preferred > 0 ? ascent / r.preferred : 0.5f;
        return r;
    }

    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        int offset = 0;
        for (int i = 0; i < getViewCount(); i++) {
            offsets[i] = offset;
            // targetSpan is not used: each child gets its truncated preferred span, placed end to
            // end from 0, and extra or missing space is not shared out.
            spans[i] = (int) getView(i).getPreferredSpan(axis);
            offset += spans[i];
        }
    }

    protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        baselineLayout(targetSpan, axis, offsets, spans);
    }

    protected void baselineLayout(int targetSpan, int axis, int[] offsets, int[] spans) {
        // The baseline lies at targetSpan times the box alignment, and each child is offset so its
        // own alignment point falls on it, e.g. baseline 15 and a child of span 10 with alignment
        // 0.5 give offset round(15 - 5) = 10.
        float ascent = targetSpan * getAlignment(axis);
        for (int i = 0; i < getViewCount(); i++) {
            View v = getView(i);
            spans[i] = (int) v.getPreferredSpan(axis);
            offsets[i] = Math.round(ascent - spans[i] * v.getAlignment(axis));
        }
    }

    /**
     * Both axes are handled on every call, but each layout is skipped while its allocation is
     * valid and its span is unchanged.
     */
    public void setSize(float width, float height) {
        layout(X_AXIS, (int) width);
        layout(Y_AXIS, (int) height);
    }

    private void layout(int axis, int span) {
        // Makes sure this axis's request is current before the layout methods read spans and
        // alignment.
        checkRequests(axis);
        if (axis == this.axis) {
            if (!majorAllocValid || majorSpan != span) {
                majorSpan = span;
                layoutMajorAxis(span, axis, majorOffsets, majorSpans);
                majorAllocValid = true;
                // Children are resized after each axis is laid out, so once setSize finishes each
                // child has both of its final spans.
                updateChildSizes();
            }
        } else if (!minorAllocValid || minorSpan != span) {
            minorSpan = span;
            layoutMinorAxis(span, axis, minorOffsets, minorSpans);
            minorAllocValid = true;
            updateChildSizes();
        }
    }

    protected void updateChildSizes() {
        for (int i = 0; i < getViewCount(); i++) {
            getView(i).setSize(getSpan(X_AXIS, i), getSpan(Y_AXIS, i));
        }
    }

    /**
     * Offsets are relative to the box's allocation origin and hold only after setSize has laid out
     * that axis.
     */
    protected int getOffset(int axis, int childIndex) {
        return (axis == this.axis ? majorOffsets : minorOffsets)[childIndex];
    }

    protected int getSpan(int axis, int childIndex) {
        return (axis == this.axis ? majorSpans : minorSpans)[childIndex];
    }

    public void paint(Graphics g, Shape allocation) {
        Rectangle alloc = allocation.getBounds();
        for (int i = 0; i < getViewCount(); i++) {
            // The one Rectangle is reused, so it is reset to the allocation origin on each pass
            // before childAllocation adds offsets to it.
            childBounds.setBounds(alloc.x, alloc.y, 0, 0);
            childAllocation(i, childBounds);
            paintChild(g, childBounds, i);
        }
    }

    protected void paintChild(Graphics g, Rectangle allocation, int index) {
        getView(index).paint(g, allocation);
    }

    public Shape getChildAllocation(int index, Shape a) {
        // A null allocation yields null instead of being passed to the superclass.
        return a != null ? super.getChildAllocation(index, a) : null;
    }

    /**
     * Adds offsets to the given x and y, so the caller must pass a rectangle placed at the box's
     * origin.
     */
    protected void childAllocation(int index, Rectangle alloc) {
        alloc.x += getOffset(X_AXIS, index);
        alloc.y += getOffset(Y_AXIS, index);
        alloc.width = getSpan(X_AXIS, index);
        alloc.height = getSpan(Y_AXIS, index);
    }

    /**
     * Only the major axis is checked, e.g. a horizontal box compares x alone.
     */
    protected boolean isBefore(int x, int y, Rectangle alloc) {
        return axis == X_AXIS ? x < alloc.x : y < alloc.y;
    }

    protected boolean isAfter(int x, int y, Rectangle alloc) {
        return axis == X_AXIS ? x > alloc.x + alloc.width : y > alloc.y + alloc.height;
    }

    protected View getViewAtPoint(int x, int y, Rectangle alloc) {
        int point = axis == X_AXIS ? x - alloc.x : y - alloc.y;
        // Scans back from the last child to the first whose start offset is at or below the point,
        // e.g. offsets 0, 10, 25 and point 12 pick child 1; a point before every child ends on
        // child 0.
        int i = getViewCount() - 1;
        while (i > 0 && point < getOffset(axis, i)) {
            i--;
        }
        // The passed rectangle is changed in place to the chosen child's bounds, so it must start
        // as the box's allocation.
        childAllocation(i, alloc);
        return getView(i);
    }
}
