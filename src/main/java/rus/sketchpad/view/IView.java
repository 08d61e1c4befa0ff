package rus.sketchpad.view;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

/**
 * Render object and views have nearly similar methods.
 * PERHAPS split them in some way.
 * 
 *
 */
public interface IView{
    /**
     * Force command starts painting process. 
     * Note: this is usually the only way to run painting.
     *
     */
    void paint(Graphics g, boolean clipped);

    double getZoom();
    void setZoom(double zoom);

    /**
     * Returns system used for coodinates transformation.
     * 
     * @return
     */
    ISpaceTransformer getSpaceTransformer();

    /**
     * Scroll view with all the relative offset
     *
     * @param vec
     */
    void scroll(Point vec);
    /**
     * Takes an absolute center point, unlike scroll, which takes a relative offset.
     */
    void scrollToCenter(Point2D center);

    /**
     * Swing component that the view paints into.
     */
    JComponent getComponent();

    /**
     * Returns the cursor object for use by canvas.
     * 
     * @return
     */
    Cursor getCursor();
}
