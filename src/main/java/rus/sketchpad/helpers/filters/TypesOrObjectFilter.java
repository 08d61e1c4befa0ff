/*
 * Accepts an object that is an instance of at least one of the given classes; containsClass lets
 * callers ask whether a class was listed.
 */
package rus.sketchpad.helpers.filters;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObject;

public class TypesOrObjectFilter implements IBooleanObjectFilter {
    private final static Log LOG = LogFactory.getLog(TypesOrObjectFilter.class);
    private final Class[] types;

    public TypesOrObjectFilter(Class[] types) {
        this.types = types;
    }

    public TypesOrObjectFilter(Class first, Class second) {
        this.types = new Class[]{first, second};
    }

    public boolean evaluate(ICanvasObject object) {
        for (int i = 0; i < types.length; i++) {
            // Returns on the first class that matches; an empty array rejects every object.
            if (types[i].isInstance(object)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares exact class identity, not assignability: a subclass of a listed class is reported
     * as not contained, even though evaluate accepts its instances.
     */
    public boolean containsClass(Class type) {
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals(type)) {
                return true;
            }
        }
        return false;
    }
}
