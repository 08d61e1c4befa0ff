/*
 * Draws a polygon object as a closed path built from its points after conversion to screen
 * coordinates. render fills the path with the style's fill colour. When the object is selected it
 * lays a texture fill over that, and it then strokes the outline in the pattern colour.
 * getBoundRectangle builds the same path to report its screen bounds. Both methods do nothing with
 * an empty point list.
 */
package rus.sketchpad.view.renderers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.polygon.FilledPolygonObject;
import rus.sketchpad.view.IObjectRenderer;
import rus.sketchpad.view.ISpaceTransformer;
import rus.sketchpad.view.IView;
import rus.sketchpad.view.RenderHints;
import rus.sketchpad.view.SpaceTransformer;
import rus.sketchpad.view.styles.FilledStyle;

/**
 * Renders <tt>FilledPolygonObject</tt> as a filled and outlined path
 *
 */
public class FilledAreaRenderer implements IObjectRenderer {
    private static final Log LOG = LogFactory.getLog(FilledAreaRenderer.class);

    /**
     * The fill comes first, then the optional selection texture, then the outline, so the outline
     * is painted over both fills. Nothing is drawn when the polygon has no points.
     */
    public void render(ISheet context, ICanvasObject ob, Graphics2D g, RenderHints hints, IView view) {
        FilledPolygonObject polygon = (FilledPolygonObject) ob;
        FilledStyle style = (FilledStyle) polygon.getStyle();
        Color color = hints.getFillColor(style.getColor());
        Color colorOuter = hints.getColor(style.getPatternColor());

        SpaceTransformer transformer = context.getSpaceTransformer();
        List pts = polygon.getPoints();
        if (!pts.isEmpty()) {

            GeneralPath path = createPath(transformer, pts);
            g.setColor(color);
            g.fill(path);

            if (hints.isSelected()) {
                g.setPaint(PaintUtils.createTexture(polygon, color, colorOuter));
                g.fill(path);
            }
            g.setStroke(PaintUtils.STROKE_NORMAL);
            g.setColor(colorOuter);
            g.draw(path);
        }
    }

    /**
     * Each point is converted through the transformer. The first point opens the subpath with
     * moveTo, each later point adds a straight segment, and closePath joins the last point back to
     * the first. The point count is passed as the initial capacity.
     */
    private GeneralPath createPath(ISpaceTransformer transformer, List pts) {
        // The non-zero winding rule decides which regions of a self-crossing outline are filled.
        GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, pts.size());
        // Stays false until the first point has been emitted with moveTo.
        boolean isFirst = false;
        for (Iterator it = pts.iterator(); it.hasNext();) {
            Vector2D pt = (Vector2D) it.next();
            Point2D p = transformer.toScreen(pt);
            if (!isFirst) {
                path.moveTo((float) p.getX(), (float) p.getY());
                isFirst = true;
            } else {
                path.lineTo((float) p.getX(), (float) p.getY());
            }
        }
        path.closePath();
        return path;
    }

    /**
     * Rebuilds the path instead of reusing one from render, so the bounds follow the current
     * transformer. An empty polygon yields the shared PaintUtils.EMPTY_RECT.
     */
    public Rectangle2D getBoundRectangle(ICanvasObject ob, ISheet context, IView view) {
        FilledPolygonObject polygon = (FilledPolygonObject) ob;
        SpaceTransformer transformer = context.getSpaceTransformer();
        List pts = polygon.getPoints();
        if (!pts.isEmpty()) {
            GeneralPath path = createPath(transformer, pts);
            Rectangle2D rect = path.getBounds2D();
            return Utils.extendRect(rect, 1.0);
        } else {
            return PaintUtils.EMPTY_RECT;
        }
    }

    /**
     * Reports no visual dependencies by returning the shared immutable empty list.
     */
    public List getVisualDependencies(ICanvasObject ob, ISheet context, IView view) {
        return Collections.EMPTY_LIST;
    }
}
