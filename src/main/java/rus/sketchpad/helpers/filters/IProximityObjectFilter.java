/*
 * Scores a canvas object with a double instead of a yes-or-no answer.
 */
package rus.sketchpad.helpers.filters;

import rus.sketchpad.model.ICanvasObject;

public interface IProximityObjectFilter {
    public double proximity(ICanvasObject object);

}
