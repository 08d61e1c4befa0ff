/*
 * Accepts objects that are instances of every given class and whose line variant is neither RAY
 * nor LINE.
 */
package rus.sketchpad.helpers.filters;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;

public class LineSegmentObjectFilter implements IBooleanObjectFilter {
    private Class[] classes;

    public LineSegmentObjectFilter(Class[] classes) {
        this.classes = classes;
    }

    public boolean evaluate(ICanvasObject object) {
        // An empty class array skips the loop, so every object passes. The cast to ILineObject
        // runs only after an instance check succeeds, and it throws ClassCastException unless the
        // object is an ILineObject.
        for (int i = 0; i < classes.length; i++) {
            if (!classes[i].isInstance(object)) {
                return false;
            }
            if ((((ILineObject) object).getLineVariant() == LineVariant.RAY) || (((ILineObject) object).getLineVariant() == LineVariant.LINE)) {
                return false;
            }
        }
        return true;
    }
}
