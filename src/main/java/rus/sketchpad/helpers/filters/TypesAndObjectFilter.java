/*
 * Accepts an object only if it is an instance of every class in the array, for example when
 * several interfaces must all be implemented.
 */
package rus.sketchpad.helpers.filters;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObject;

public class TypesAndObjectFilter implements IBooleanObjectFilter {
    private final static Log LOG = LogFactory.getLog(TypesAndObjectFilter.class);
    private Class[] types;

    public TypesAndObjectFilter(Class[] types) {
        this.types = types;
    }

    public boolean evaluate(ICanvasObject object) {
        // Stops at the first class that fails; an empty array accepts every object.
        for (int i = 0; i < types.length; i++) {
            if (!types[i].isInstance(object)) {
                return false;
            }
        }
        return true;
    }
}
