/*
 * Accepts a canvas object only when its style is a CurveStyle; a null style fails the instanceof
 * test and is rejected.
 */
package rus.sketchpad.control.impl.controllers;

import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.styles.CurveStyle;

/**
 * Filter that accepts objects that has a CurveStyle
 */
class ChangePenStyleController$CurveObjectFilter implements IBooleanObjectFilter {
    public boolean evaluate(ICanvasObject object)
    {
        return object.getStyle() instanceof CurveStyle;
    }

}
