/*
 * Accepts canvas objects by their Visibility value: optionally only visible ones, and SUPERHIDDEN
 * ones only on request.
 */
package rus.sketchpad.helpers.filters;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Visibility;

public class OnlyVisibleObjectFilter implements IBooleanObjectFilter {
    private final static Log LOG = LogFactory.getLog(OnlyVisibleObjectFilter.class);
    private final boolean visibleOnly;
    private final boolean includeSuperHidden;

    /**
     * The one-argument form always excludes SUPERHIDDEN objects.
     */
    public OnlyVisibleObjectFilter(boolean visibleOnly) {
        this.visibleOnly = visibleOnly;
        this.includeSuperHidden = false;
    }

    public OnlyVisibleObjectFilter(boolean visibleOnly, boolean includeSuperHidden) {
        this.visibleOnly = visibleOnly;
        this.includeSuperHidden = includeSuperHidden;
    }

    public boolean evaluate(ICanvasObject object) {
        final Visibility visibility = object.getVisibility();
        // Two independent conditions. With visibleOnly false and includeSuperHidden false, every
        // visibility except SUPERHIDDEN passes. With visibleOnly true, only VISIBLE passes,
        // whatever the second flag, because VISIBLE is never SUPERHIDDEN.
        return (!visibleOnly || visibility == Visibility.VISIBLE) && (includeSuperHidden || visibility != Visibility.SUPERHIDDEN);
    }
}
