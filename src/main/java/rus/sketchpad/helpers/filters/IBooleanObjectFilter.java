/*
 * A yes-or-no test on a canvas object, implemented by the filters in this package and combinable
 * through the And and Or wrappers.
 */
package rus.sketchpad.helpers.filters;

import rus.sketchpad.model.ICanvasObject;

public interface IBooleanObjectFilter {
    public boolean evaluate(ICanvasObject object);
}
