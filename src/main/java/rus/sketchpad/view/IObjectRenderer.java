package rus.sketchpad.view;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;

/**
 * Renderer interface to map to diagram objects.
 * Diagram objects are mapped one-to-one inside view with their rendereres.
 * @todo seems to have redundant methods or must diverge to 2 different interfaces - one for canvas objects, other for in-canvas objects composition
 *
 */
public interface IObjectRenderer {
    /**
     * Consts for rendering.
     */
    int WRAPPERS_DISTANCE = 2;

    /**
     * hints choose selected, rollover or hidden colors and patterns in place of the object's own.
     */
    void render(final ISheet sheet, final ICanvasObject object, final Graphics2D g2, final RenderHints hints, final IView view);

    Rectangle2D getBoundRectangle(final ICanvasObject canvas, final ISheet sheet, final IView view);

    /**
     * Returns a raw List, so callers cast its elements.
     */
    List getVisualDependencies(final ICanvasObject canvas, final ISheet sheet, final IView view);

}
