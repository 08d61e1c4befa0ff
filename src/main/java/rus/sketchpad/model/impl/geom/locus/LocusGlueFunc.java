/*
 * Adapts a LocusGlue to the rasterizer: each sample moves the driver to the given parameter and
 * returns the pen's position, or null while the pen is invalid.
 */
package rus.sketchpad.model.impl.geom.locus;

import rus.sketchpad.helpers.IVectorFunction;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.points.CurvePointGlue;

final class LocusGlueFunc implements IVectorFunction {
    private final LocusGlue glue;

    LocusGlueFunc(LocusGlue glue) {
        this.glue = glue;
    }

    public Vector2D eval(double parameter) {
        ((CurvePointGlue) glue.getDriver().getGlue()).setParameter(parameter);
        return glue.getPen().isValid() ? glue.getPen().getVector() : null;
    }
}
