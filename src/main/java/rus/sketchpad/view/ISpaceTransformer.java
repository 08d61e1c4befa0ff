package rus.sketchpad.view;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.model.Size2D;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.IStorable;

/**
 * Conversion interface between logical and graphics coordinates. 
 * Model object uses logical coordinates in OY-up system. 
 * Graphics coordinates use OY-down system, so conversion here is necessary.
 *
 * @todo add conversion cycle tests
 */
public interface ISpaceTransformer extends IStorable {
    /**
     * Model-space rect; in SpaceTransformer its left edge and maxY map to screen 0.
     */
    Rectangle2D         getLogicalRect();

    /**
     * Returns zoom value (or similar).
     * When model defines length L and zoom is defined, logical length L transorms
     *  to screen length L * getZoom().
     * Zoom value in range (0, +Inf)
     * 
     * @return zoom value.
     */
    double              getZoom();

    /**
     * Scales a length only, with no offset and no flip: logical 3 at zoom 2 gives 6.
     */
    double              scaleToScreen(final double x);

    Point2D         toScreen(final Vector2D vector);
    Point2D         toScreen(final double x, final double y);
    Rectangle2D     toScreen(final Rectangle2D rect);
    Size2D          toScreen(final Size2D size);
    Size2D          scaleToScreen(final double x, final double y);

    /**
     * Inverse of scaleToScreen for a pixel length; it divides by zoom, so zoom must not be 0.
     */
    double              scaleToLogical(final int x);

    Vector2D            toLogical(final Point point);
    Vector2D            toLogical(final int x, final int y);
    Size2D              toLogical(final Dimension dimension);
    Rectangle2D         toLogical(final Rectangle rectangle);
    /**
     * A pixel displacement, not a position: y is negated and no offset is applied.
     */
    Vector2D            vectorToLogical(final int x, final int y);
}
