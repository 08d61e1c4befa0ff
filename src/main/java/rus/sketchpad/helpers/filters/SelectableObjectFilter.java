/*
 * Narrows another filter to objects that are valid and that the current mode settings allow to be
 * selected.
 */
package rus.sketchpad.helpers.filters;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ModeSettings;
import rus.sketchpad.model.ICanvasObject;

public class SelectableObjectFilter implements IBooleanObjectFilter {
    private final static Log LOG = LogFactory.getLog(SelectableObjectFilter.class);
    private final IBooleanObjectFilter filter;
    private final ModeSettings modeSettings;

    public SelectableObjectFilter(IBooleanObjectFilter filter, ModeSettings modeSettings) {
        this.filter = filter;
        this.modeSettings = modeSettings;
    }

    public boolean evaluate(ICanvasObject object) {
        // Order matters: canSelect and the wrapped filter run only on valid objects, and the
        // wrapped filter runs only when selection is allowed.
        return object.isValid() && modeSettings.canSelect(object) && filter.evaluate(object);
    }
}
