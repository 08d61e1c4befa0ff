/*
 * Rebuilds a locus curve as the graph of a single function parent over a stored x range, with y
 * limited to a stored window. Validation wraps the function in a PlotLocusGlueFunc and rasterizes
 * it, and any failure empties the curve, marks the locus invalid and reports the error. The
 * function and the four bounds are saved and reloaded alongside the sampling settings from
 * AbstractLocusGlue.
 */
package rus.sketchpad.model.impl.geom.locus;

import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.helpers.rasterizing.RasterizedCurve;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

/**
 * Glue that link locus object with function graph plot
 */
public class PlotLocusGlue extends AbstractLocusGlue {

    /**
     * Package-private so PlotLocusGlueFunc can evaluate it directly; substitute keeps it in step
     * with parent 0.
     */
    FunctionObject function;
    private final double limit = 10000;

    public PlotLocusGlue(FunctionObject g) {
        super(LocusFactory.GRAPH_GLUE_TYPE_ID);

        addParent(g);

        function = g;

        // The field initializers have already set 0 and 1, so a newly built plot replaces them
        // with a window from -10000 to 10000 on both axes.
        minX = -10000;
        minY = -10000;
        maxX = 10000;
        maxY = 10000;
    }

    public PlotLocusGlue(ILoadNode node) throws StorageException {
        super(node, LocusFactory.GRAPH_GLUE_TYPE_ID);

        function = (FunctionObject) node.subNode("function").getObject();

        addParent(function);
        // The fallbacks come from the field initializers, which run before this body: a stored
        // plot without these keys loads with x and y from 0 to 1, not the ±10000 used for new
        // plots.
        minX = node.subNode("minX").getDouble(minX);
        maxX = node.subNode("maxX").getDouble(maxX);
        minY = node.subNode("minY").getDouble(minY);
        maxY = node.subNode("maxY").getDouble(maxY);
    }

    private double minX = 0;
    private double maxX = 1;
    private double minY = 0;
    private double maxY = 1;

    public double getMinX() {
        return minX;
    }

    /**
     * Returns the same value as getMinX; validate reads every bound through these getCurrent
     * methods.
     */
    public double getCurrentMinX() {
        return minX;
    }

    public void setMinX(double minX) {
        this.minX = minX;
        getControlledObject().invalidate();
    }

    public double getMinY() {
        return minY;
    }

    public double getCurrentMinY() {
        return minY;
    }

    public void setMinY(double minY) {
        this.minY = minY;
        getControlledObject().invalidate();
    }

    public double getMaxX() {
        return maxX;
    }

    public double getCurrentMaxX() {
        return maxX;
    }

    public void setMaxX(double maxX) {
        this.maxX = maxX;
        getControlledObject().invalidate();
    }

    public double getMaxY() {
        return maxY;
    }

    public double getCurrentMaxY() {
        return maxY;
    }

    public void setMaxY(double maxY) {
        this.maxY = maxY;
        getControlledObject().invalidate();
    }

    public Class getParentType(int index) {
        // Only index 0, the function, is accepted; every other index throws.
        if (index == 0) {
            return FunctionObject.class;
        }
        throw new IllegalArgumentException("Index can be 0(GridObject) or 1 (FunctionObject) but got " + index);
    }

    public void validate() {
        // calculate range
        double xMin = getCurrentMinX();
        double xMax = getCurrentMaxX();
        double yMin = getCurrentMinY();
        double yMax = getCurrentMaxY();
        LocusObject controlledObject = (LocusObject) getControlledObject();
        // Throwable is caught, not just Exception, so an error raised while evaluating the
        // function is reported here instead of propagating out of validate.
        try {
            // x runs from minX to maxX and y is bounded by minY and maxY; the x bounds are passed
            // a second time after the y bounds.
            controlledObject.setCurve(RasterizedCurve.rasterize(
                    new PlotLocusGlueFunc(this),
                    xMin,
                    xMax,
                    yMin,
                    yMax,
                    getCurrentMinX(),
                    getCurrentMaxX(),
                    getResolution(),
                    getSmoothness(),
                    getStartPoints(),
                    -limit / 10,
                    1000,
                    false
            ));
        } catch (Throwable t) {
            // clean before show message
            controlledObject.setCurve(null);
            controlledObject.markInvalid();
            GuiUtils.showScriptError("Error in function", t);
        }

    }

    public boolean isParentsValid() {
        return function.isValid();
    }

    public boolean isDepends(ICanvasObject object) {
        return function == object || function.isDepends(object);
    }

    public Vector2D transferMovement(ICanvasObject from, Vector2D movement) {
        return Vector2D.ZERO;  // no movement is passed on
    }

    public boolean substitute(ICanvasObject from, ICanvasObject to) {
        if (!replaceParent(from, to)) {
            return false;
        }
        // The plot has a single parent, so after replaceParent the function is the entry at index
        // 0.
        function = (FunctionObject) getParentsInternal().get(0);
        getControlledObject().invalidateHierarchy(from, to);

        return true;
    }

    public void save(IStoreNode node) throws StorageException {
        super.save(node);

        node.subNode("function").put(function);
        node.subNode("minX").put(minX);
        node.subNode("maxX").put(maxX);
        node.subNode("minY").put(minY);
        node.subNode("maxY").put(maxY);
    }

}
