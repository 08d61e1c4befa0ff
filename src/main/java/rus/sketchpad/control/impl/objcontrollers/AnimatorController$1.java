/*
 * Filter that accepts only points whose glue is a CurvePointGlue, meaning points attached to a
 * curve.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.geom.points.CurvePointGlue;

final class AnimatorController$1 implements IBooleanObjectFilter {
                public boolean evaluate(ICanvasObject canvasObject) {
                    return canvasObject instanceof IPointObject && canvasObject.getGlue() instanceof CurvePointGlue;
                }
            }
