/*
 * Accepts objects that are instances of one class, subclasses and implementors included, by way of
 * Class.isInstance.
 */
package rus.sketchpad.helpers.filters;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObject;

public class TypeObjectFilter implements IBooleanObjectFilter {
    private final static Log LOG = LogFactory.getLog(TypeObjectFilter.class);
    private final Class type;

    public TypeObjectFilter(Class type) {
        this.type = type;
    }

    public boolean evaluate(ICanvasObject object) {
        // isInstance returns false for a null object instead of throwing.
        return type.isInstance(object);
    }

    public String toString() {
        return "TypeObjectFilter " + type;
    }
}
