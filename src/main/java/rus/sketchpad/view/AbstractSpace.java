/*
 * Implements the public point, rectangle and size conversions of ISpaceTransformer once, on top of
 * six abstract hooks that subclasses supply: scaleToScreen and scaleToLogical for lengths, and
 * toScreenX/Y and toLogicalX/Y for positions. The rectangle conversions also choose which edge is
 * the origin, because logical Y grows upward while screen Y grows downward. Change listeners are
 * registered here, and SpaceTransformer notifies them through the same list.
 */
package rus.sketchpad.view;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.event.ChangeListener;

import rus.sketchpad.helpers.CLList;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.model.Vector2D;

/**
 * ISpace base implementation.
 * Uses template method pattern.
 */
public abstract class AbstractSpace implements ISpaceTransformer {
    /**
     * Shared with subclasses, which call its fireStateChange after changing zoom or the logical
     * rectangle.
     */
    protected final CLList                listeners = new CLList(5);


    public Point2D  toScreen(final Vector2D vector) {
        return new Point2D.Double(toScreenX(vector.x), toScreenY(vector.y));
    }

    public Point2D  toScreen(final double x, final double y) {
        return new Point2D.Double(toScreenX(x), toScreenY(y));
    }


    public Rectangle2D  toScreen(final Rectangle2D rect) {
        final double x = toScreenX(rect.getX());
        final double y = toScreenY(rect.getY());
        final double w = scaleToScreen(rect.getWidth());
        final double h = scaleToScreen(rect.getHeight());
        // The logical Y is the rectangle's lower edge, which lands at the bottom on screen, so
        // subtracting the scaled height gives the screen top; with zoom 2 and offset (0, 10),
        // logical (1, 2, 3, 4) becomes (2, 8, 6, 8).
        return new Rectangle2D.Double(x, y - h, w, h); // convert to screen coordinates
    }


    public Size2D   toScreen(final Size2D size) {
        return new Size2D(scaleToScreen(size.width), scaleToScreen(size.height));
    }

    public Size2D scaleToScreen(final double x, final double y) {
        return new Size2D(scaleToScreen(x), scaleToScreen(y));
    }

    public Vector2D         toLogical(final Point point) {
        return new Vector2D(toLogicalX(point.x), toLogicalY(point.y));
    }

    public Vector2D         toLogical(final int x, final int y) {
        return new Vector2D(toLogicalX(x), toLogicalY(y));
    }

    public Size2D           toLogical(final Dimension dimension) {
        return new Size2D(scaleToLogical(dimension.width), scaleToLogical(dimension.height));
    }

    public Rectangle2D      toLogical(final Rectangle rectangle) {
        // Converts the screen bottom edge, getMaxY, because it becomes the lowest logical Y and so
        // the logical origin corner.
        return new Rectangle2D.Double(toLogicalX(rectangle.getX()), toLogicalY(rectangle.getMaxY()), // notice OY flipping here!
                                      scaleToLogical((int)rectangle.getWidth()), scaleToLogical((int)rectangle.getHeight()));
    }


    /**
     * Converts a displacement rather than a position: only scaling and a sign flip apply, with no
     * offset, so at zoom 2 a drag of (4, 6) pixels becomes (2, -3).
     */
    public Vector2D         vectorToLogical(final int x, final int y) {
        return new Vector2D(scaleToLogical(x), -scaleToLogical(y));
    }

    public void             addChangeListener(final ChangeListener listener) {
        listeners.add(listener);
    }

    public void             removeChangeListener(final ChangeListener listener) {
        listeners.remove(listener);
    }


    abstract public double  scaleToScreen(final double x);

    protected abstract double       toScreenX(final double x);

    protected abstract double       toScreenY(final double y);

    abstract public double          scaleToLogical(final int x);

    protected abstract double       toLogicalX(final double x);

    protected abstract double       toLogicalY(final double y);

}
