/*
 * Smartable parametric line with one tangent, an origin and a variant.
 */
package rus.sketchpad.model;

import rus.sketchpad.model.impl.geom.lines.LineVariant;

public interface ILineObject extends IParametricCurveObject, ISmartable {
    Vector2D tangent();

    LineVariant getLineVariant();

    Vector2D getOrigin();
}
