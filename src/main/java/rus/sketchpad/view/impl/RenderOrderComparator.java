/*
 * Orders selected objects for painting by ascending z order; among objects with equal z order, the
 * higher proximity class comes first.
 */
package rus.sketchpad.view.impl;

import java.util.Comparator;

import rus.sketchpad.model.ICanvasObject;

final class RenderOrderComparator implements Comparator {
    private final ViewCanvas canvas;

    RenderOrderComparator(final ViewCanvas canvas) {
        this.canvas = canvas;
    }

    public int compare(final Object o1, final Object o2) {
        // Z order is weighted by ten so it dominates the proximity term. For example, z 3 vs 2
        // with proximity 1 vs 5 gives 10 - (-4) = 14.
        return 10 * (((ICanvasObject) o1).getZOrder() - ((ICanvasObject) o2).getZOrder()) - (((ICanvasObject) o1).getController().getProximityClass() - ((ICanvasObject) o2).getController().getProximityClass());
    }

}
