/*
 * A filter that accepts every object. It holds no state, so one shared instance serves all
 * callers, and the private constructor keeps INSTANCE the only one.
 */
package rus.sketchpad.helpers.filters;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObject;

public class TrueObjectFilter implements IBooleanObjectFilter {
    private final static Log LOG = LogFactory.getLog(TrueObjectFilter.class);
    public static final TrueObjectFilter INSTANCE = new TrueObjectFilter();

    private TrueObjectFilter() {
    }

    public boolean evaluate(ICanvasObject object) {
        return true;
    }
}
