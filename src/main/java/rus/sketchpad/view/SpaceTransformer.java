/*
 * Maps between logical coordinates, whose Y axis points up, and screen coordinates, whose Y axis
 * points down, by scaling with zoom and shifting by an offset taken from the logical rectangle.
 * The rectangle's left edge lands at screen X 0 and its top edge, maxY, at screen Y 0. Changing
 * zoom or the rectangle notifies listeners, and save writes the same two keys the ILoadNode
 * constructor reads back.
 */
package rus.sketchpad.view;

import java.awt.geom.Rectangle2D;

import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

/**
 * View offset by background rect is defined by logical rectangle.
 * Viewport area is application-defined.
 *
 */
public final class SpaceTransformer extends AbstractSpace {
    private double                      zoom = 0.0;

    private Rectangle2D                 logicalRect;
    /**
     * Transient because setLogicalRect rebuilds it from logicalRect, and both constructors call
     * that method.
     */
    private transient Vector2D          offset;

    public SpaceTransformer(final Rectangle2D logicalRect, final double zoom) {
        this.zoom = zoom;
        setLogicalRect(logicalRect);
    }

    public SpaceTransformer(final ILoadNode node) throws StorageException {
        this.zoom = node.subNode("zoom").getDouble();
        setLogicalRect((Rectangle2D)node.subNode("canvas-rect").getObject());
    }

    /**
     * Returns logical model rect used with this transcanvas.
     *
     * @return
     */
    public Rectangle2D  getLogicalRect() {
        return logicalRect;
    }

    /**
     * Save logical rect to avoid further recalculation.
     * Note, that rect is set in model coordinates.
     * @param logicalRect
     */
    public void setLogicalRect(final Rectangle2D logicalRect) {
        this.logicalRect = logicalRect;
        // With x = -5 and maxY = 20 the offset is (5, 20); at zoom 2, logical (0, 15) maps to
        // screen (10, 10).
        this.offset = new Vector2D(-logicalRect.getX(), logicalRect.getMaxY());
        listeners.fireStateChange(this);
    }

    public double   getZoom() {
        return zoom;
    }

    public void     setZoom(final double zoom) {
        this.zoom = zoom;
        listeners.fireStateChange(this);
    }



    //
    // General conversion methods.
    //

    public double   scaleToScreen(final double x) {
        return x * zoom;
    }


    protected double toScreenX(final double x) {
        return scaleToScreen(x + offset.x);
    }

    protected double toScreenY(final double y) {
        return scaleToScreen(-y + offset.y);
    }


    public double   scaleToLogical(final int x) {
        // Zoom must be non-zero here and in the toLogical hooks, since each divides by it.
        return x / zoom;
    }

    protected double toLogicalX(final double x) {
        return x / zoom - offset.x;
    }

    protected double toLogicalY(final double y) {
        // Inverts toScreenY: at zoom 2 with offset Y 20, screen 10 gives -5 + 20 = 15.
        return -y / zoom + offset.y;
    }



    public String       getTypeID() {
        return "space-transformer";
    }

    public void         save(final IStoreNode node) throws StorageException {
        node.subNode("zoom").put(zoom);
        node.subNode("canvas-rect").put(logicalRect);
    }
}
