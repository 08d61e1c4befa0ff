/*
 * Combines two boolean filters so that an object passes only when both of them accept it.
 */
package rus.sketchpad.helpers.filters;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObject;

public class AndObjectFilter implements IBooleanObjectFilter {
    private final static Log LOG = LogFactory.getLog(AndObjectFilter.class);
    private IBooleanObjectFilter first;
    private IBooleanObjectFilter second;

    public AndObjectFilter(IBooleanObjectFilter first, IBooleanObjectFilter second) {
        this.first = first;
        this.second = second;
    }

    public boolean evaluate(ICanvasObject object) {
        // Short-circuits, so the second filter runs only on objects the first one accepted.
        return (first.evaluate(object) && second.evaluate(object));
    }
}
