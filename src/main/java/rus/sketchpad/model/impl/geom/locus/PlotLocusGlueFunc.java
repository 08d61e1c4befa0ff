/*
 * Supplies the plot's function to the rasterizer as points (x, f(x)), returning null instead of a
 * point whenever f(x) is NaN or infinite.
 */
package rus.sketchpad.model.impl.geom.locus;

import rus.sketchpad.helpers.IGridFunction;
import rus.sketchpad.model.Vector2D;

final class PlotLocusGlueFunc implements IGridFunction {
    private final PlotLocusGlue plot;

    PlotLocusGlueFunc(PlotLocusGlue plot) {
        this.plot = plot;
    }

    public double param(Vector2D point) {
        return 0;
    }

    public int type() {
        return 1;
    }

    public Vector2D eval(double x) {
        double y = plot.function.eval(x);

        return Double.isNaN(y) || Double.isInfinite(y) ? null : new Vector2D(x, y);
    }
}
