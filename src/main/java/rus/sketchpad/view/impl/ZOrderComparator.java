/*
 * Orders objects by ascending z order, so paint draws higher z later, on top; equal z keeps list
 * order because the sort is stable.
 */
package rus.sketchpad.view.impl;

import java.util.Comparator;

import rus.sketchpad.model.ICanvasObject;

final class ZOrderComparator implements Comparator {
    private final ViewCanvas canvas;

    ZOrderComparator(final ViewCanvas canvas) {
        this.canvas = canvas;
    }

    public int compare(final Object o1, final Object o2) {
        return ((ICanvasObject) o1).getZOrder() - ((ICanvasObject) o2).getZOrder();
    }

}
