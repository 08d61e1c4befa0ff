/*
 * Holds the three sampling settings shared by the locus glues, which pass them to
 * RasterizedCurve.rasterize when they rebuild the locus curve. Each setter invalidates the
 * controlled locus, and save writes the same keys that the loading constructor reads.
 */
package rus.sketchpad.model.impl.geom.locus;

import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public abstract class AbstractLocusGlue extends AbstractDependentGlue {

    private double resolution = 0.2D;
    private double smoothness = 0.1D;
    private int startPoints = 20;

    protected AbstractLocusGlue(String type) {
        super(type);
    }

    protected AbstractLocusGlue(ILoadNode node, String type) throws StorageException {
        super(node, type);

        // Resolution and smoothness are read with no fallback, while start-points falls back to
        // 20, the same value as the field default.
        resolution = node.subNode("resolution").getDouble();
        smoothness = node.subNode("smoothness").getDouble();
        startPoints = node.subNode("start-points").getInt(20);
    }

    public double getResolution() {
        return resolution;
    }

    public void setResolution(double resolution) {
        this.resolution = resolution;
        // Invalidating makes the locus rebuild its curve with the new value instead of keeping the
        // old rasterization.
        getControlledObject().invalidate();
    }

    public double getSmoothness() {
        return smoothness;
    }

    public void setSmoothness(double smoothness) {
        this.smoothness = smoothness;
        getControlledObject().invalidate();
    }

    public int getStartPoints() {
        return startPoints;
    }

    public void setStartPoints(int startPoints) {
        this.startPoints = startPoints;
        getControlledObject().invalidate();
    }

    public void save(IStoreNode node) throws StorageException {
        super.save(node);

        node.subNode("resolution").put(resolution);
        node.subNode("smoothness").put(smoothness);
        node.subNode("start-points").put(startPoints);
    }
}
