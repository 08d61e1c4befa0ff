/*
 * Accepts objects that are both actually visible under the given show-hidden setting and valid;
 * paint uses it to prune the sheet's objects before sorting them.
 */
package rus.sketchpad.view.impl;

import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.model.ICanvasObject;

final class VisibleObjectFilter implements IBooleanObjectFilter {
    private final boolean showHidden;
    private final ViewCanvas canvas;

    VisibleObjectFilter(final ViewCanvas canvas, final boolean showHidden) {
        this.canvas = canvas;
        this.showHidden = showHidden;
    }

    public boolean evaluate(final ICanvasObject object) {
        return object.getVisibility().isActuallyVisible(showHidden) && object.isValid();
    }
}
