/*
 * Keeps the sheet's stored view corner in step with scrolling: on every viewport change, the
 * visible rectangle's top-left pixel is converted to logical coordinates and written to the sheet,
 * where attach reads it back.
 */
package rus.sketchpad.view.impl;

import java.awt.geom.Rectangle2D;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.model.Vector2D;

final class ViewportChangeListener implements ChangeListener {
    private final ViewCanvas canvas;

    ViewportChangeListener(final ViewCanvas canvas) {
        this.canvas = canvas;
    }

    public void stateChanged(final ChangeEvent arg0) {
        if (canvas.getViewport() != null) {
            final Rectangle2D viewportRectangle = canvas.getViewportRectangle();
            // Pixel coordinates are truncated to int before conversion, matching the screen point
            // attach produces with toScreen.
            final Vector2D vector2D = canvas.getSpaceTransformer().toLogical((int) viewportRectangle.getX(), (int) viewportRectangle.getY());
            canvas.sheet.setViewTopLeftCorner(vector2D);
        }
    }
}
