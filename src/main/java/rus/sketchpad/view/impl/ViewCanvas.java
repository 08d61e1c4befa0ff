/*
 * Paints a sheet onto an attached SketchpadCanvas and turns sheet, selection and pointer changes
 * into queued repaints. The constructor registers the selection and sheet listeners and picks a
 * repaint manager. attach binds the Swing component, restores the scroll position stored on the
 * sheet and starts tracking viewport scrolling; detach undoes this. The nested listeners and the
 * rollover, highlight and selection-rectangle setters call queueRepaint, which hands work to the
 * repaint manager. paint then draws layers in a fixed order over shared state: the rollover and
 * highlight lists, selectionRect and traceImage.
 */
package rus.sketchpad.view.impl;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.IDetailedSelectionListener;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ISheetListener;
import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.SketchpadCanvas;
import rus.sketchpad.helpers.Commons;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.ApplicationSettings;
import rus.sketchpad.view.IObjectRenderer;
import rus.sketchpad.view.ISpaceTransformer;
import rus.sketchpad.view.IViewCanvas;
import rus.sketchpad.view.RenderHints;
import rus.sketchpad.view.SpaceTransformer;
import rus.sketchpad.view.renderers.PaintUtils;

/**
 * View.
 */
public final class ViewCanvas implements IViewCanvas {
    private static final Log log = LogFactory.getLog(ViewCanvas.class);

    /**
     * Component painted on. It is null before attach and after detach, and setCursor, getCursor,
     * setZoom and the tooltip methods dereference it.
     */
    private SketchpadCanvas canvas;

    /**
     * Package-visible so ViewportChangeListener can write the scrolled top-left corner back to the
     * sheet.
     */
    final ISheet sheet;

    /**
     * Converts between logical sheet coordinates and screen pixels. It is the same instance handed
     * out by getSpaceTransformer, so setZoom affects every holder.
     */
    private final SpaceTransformer transformer;

    /**
     * Highlighted objects are drawn only while this key is not HIDE_HIGHLIGHT's value.
     * showHighlighted compares keys by identity, while paint uses equals.
     */
    private Object highlightKey = IViewCanvas.HIGHLIGHT_HIDE;

    /**
     * Objects under the pointer. The ordinary paint pass skips them and the rollover pass draws
     * them near the top.
     */
    private final transient List rolloverObjects = new ArrayList();

    /**
     * Highlighted objects, kept free of duplicates by the contains check in addHighlightedObject.
     */
    private final transient List highlightedObjects = new ArrayList(30);

    /**
     * Rubber-band rectangle in screen pixels, or null when none is shown.
     */
    private transient Rectangle selectionRect = null;

    /**
     * Application-wide settings passed into RenderHints; the sheet's own settings are read
     * separately on each paint.
     */
    private final ApplicationSettings settings;

    private final IRepaintManager repaintManager;

    private final IDetailedSelectionListener selectionListener = new SelectionListener();

    private final ISheetListener sheetListener = new SheetListener();

    /**
     * Lazily created, transparent, canvas-sized image into which traced objects are rendered on
     * every paint, so their strokes accumulate. setZoom and clearTrace reset it.
     */
    private Image traceImage;

    /**
     * Margin added around the selection rectangle when invalidating, so its 4-pixel-rounded border
     * is erased and redrawn fully.
     */
    public static final int SELECTION_RECT_BORDER_WIDTH = 2;

    /**
     * Kept as a field so detach can remove the same instance that attach added.
     */
    private final ChangeListener viewportListener = new ViewportChangeListener(this);

    private transient int counter = 0;

    /**
     * Listeners are registered on the sheet at construction, before any canvas exists. optimized
     * chooses OptimizingRepaintManager; otherwise SimpleRepaintManager is used.
     */
    public ViewCanvas(final ISheet sheet, final SpaceTransformer transformer, final ApplicationSettings settings, final boolean optimized) {
        this.transformer = transformer;
        this.settings = settings;
        this.sheet = sheet;
        sheet.getSelection().addSelectionListener(selectionListener);
        sheet.addSheetListener(sheetListener);
        if (optimized) {
            repaintManager = new OptimizingRepaintManager(sheet, this);
        } else {
            repaintManager = new SimpleRepaintManager(sheet, this);
        }
    }

    /**
     * The canvas must be assigned before setCursor, which throws while canvas is null. The
     * viewport listener is added only after the restoring scroll, so that scroll is not written
     * back to the sheet.
     */
    public void attach(final SketchpadCanvas canvas) {
        canvas.setViewCanvas(this);
        this.canvas = canvas;
        setCursor("DEFAULT_CURSOR");
        final JViewport viewport = getViewport();
        if (viewport != null) {
            final Vector2D viewTopLeftCorner = sheet.getViewTopLeftCorner();
            scrollToTopLeft(transformer.toScreen(viewTopLeftCorner));
            viewport.addChangeListener(viewportListener);
        }
        repaintManager.attach(canvas);
    }

    /**
     * The viewport is looked up before canvas is cleared, because getViewport searches from the
     * canvas. Returns the previously attached canvas, or null.
     */
    public SketchpadCanvas detach() {
        final JViewport viewport = getViewport();
        if (viewport != null) {
            viewport.removeChangeListener(viewportListener);
        }
        final SketchpadCanvas current = this.canvas;
        this.canvas = null;
        repaintManager.detach();
        return current;
    }

    /**
     * The grid is drawn only when the sheet setting asks for it, in a lightened gray with black
     * axes.
     */
    private void drawGrid(final Graphics2D graphics) {
        final ISheetSettings settings = sheet.getSettings();
        if (settings.isShowGrid()) {
            final Color color = Color.GRAY.brighter();
            drawGrid(graphics, transformer, settings, color);
        }
    }

    /**
     * Draws black axes, then grid lines stepping outward from zero in each direction, each
     * labelled where it crosses an axis. Zero is skipped by both loops and labelled once at the
     * end.
     */
    private static void drawGrid(final Graphics2D graphics, final SpaceTransformer transformer, final ISheetSettings settings, final Color color) {
        final Rectangle2D logicalRect = transformer.getLogicalRect();
        final double gridStep = settings.getGridStep();

        graphics.setStroke(PaintUtils.STROKE_THIN);

        graphics.setColor(Color.BLACK);
        final Line2D line = new Line2D.Double(transformer.toScreen(0.0, logicalRect.getMinY()), transformer.toScreen(0.0, logicalRect.getMaxY()));
        graphics.draw(line);

        graphics.setColor(color);
        Point2D point1;
        Point2D point2;
        Point2D point3;
        // Positive side, starting at gridStep. For example, with step 1 and x range -2.5..3, lines
        // go at 1, 2 and 3, and the negative loop then draws -1 and -2.
        for (double x = Math.max(gridStep, logicalRect.getMinX()); x <= logicalRect.getMaxX(); x += gridStep) {
            point1 = transformer.toScreen(x, logicalRect.getMaxY());
            point2 = transformer.toScreen(x, logicalRect.getMinY());
            point3 = transformer.toScreen(x, 0.0);
            line.setLine(point1, point2);
            graphics.draw(line);
            // Labels use Double.toString, so 1 appears as "1.0", offset 5 pixels right of and 2
            // above the crossing with the x axis.
            graphics.drawString(Double.toString(x), (float) (point3.getX() + 5), (float) point3.getY() - 2);
        }
        // Negative side, starting at -gridStep, or at maxX when the whole visible range lies below
        // it.
        for (double x = Math.min(-gridStep, logicalRect.getMaxX()); x >= logicalRect.getMinX(); x -= gridStep) {
            point1 = transformer.toScreen(x, logicalRect.getMaxY());
            point2 = transformer.toScreen(x, logicalRect.getMinY());
            point3 = transformer.toScreen(x, 0.0);
            line.setLine(point1, point2);
            graphics.draw(line);
            graphics.drawString(Double.toString(x), (float) (point3.getX() + 5), (float) point3.getY() - 2);
        }

        graphics.setColor(Color.BLACK);
        line.setLine(
            transformer.toScreen(logicalRect.getMinX(), 0.0),
            transformer.toScreen(logicalRect.getMaxX(), 0.0));
        graphics.draw(line);
        graphics.setColor(color);
        // Horizontal lines repeat the same scheme, with labels placed beside the y axis.
        for (double y = Math.max(gridStep, logicalRect.getMinY()); y <= logicalRect.getMaxY(); y += gridStep) {
            point1 = transformer.toScreen(logicalRect.getMaxX(), y);
            point2 = transformer.toScreen(logicalRect.getMinX(), y);
            point3 = transformer.toScreen(0.0, y);
            line.setLine(point1, point2);
            graphics.draw(line);
            graphics.drawString(Double.toString(y), (float) (point3.getX() + 5), (float) (point3.getY() - 3));
        }
        for (double y = Math.min(-gridStep, logicalRect.getMaxY()); y >= logicalRect.getMinY(); y -= gridStep) {
            point1 = transformer.toScreen(logicalRect.getMaxX(), y);
            point2 = transformer.toScreen(logicalRect.getMinX(), y);
            point3 = transformer.toScreen(0.0, y);
            line.setLine(point1, point2);
            graphics.draw(line);
            graphics.drawString(Double.toString(y), (float) (point3.getX() + 5), (float) (point3.getY() - 3));
        }

        point1 = transformer.toScreen(0.0, 0.0);
        graphics.drawString("0.0", (float) point1.getX() + 5, (float) point1.getY() - 3);
    }

    /**
     * Synchronized on this view, so concurrent paint calls run one at a time. Layers go bottom to
     * top: background, grid, stored trace, live trace image, ordinary objects, selection,
     * temporary objects, rollover, highlights, then the selection rectangle.
     */
    @SuppressWarnings("unchecked")
    public synchronized void paint(final Graphics graphics, final boolean afterRepaint) {
        System.currentTimeMillis();
        final Rectangle2D logicalRect = sheet.getLogicalCanvasBounds();
        final Graphics2D g2 = (Graphics2D) graphics;
        final Rectangle2D screenRectangle = transformer.toScreen(logicalRect);
        Rectangle2D clipBounds;

        final ISheetSettings settings = sheet.getSettings();
        final boolean showHidden = settings.isShowHidden();
        final Color backgroundColor = settings.getBackgroundColor();

        setupPaintingHints(g2);

        // Without a clip, the sheet's bounds in screen pixels become the clip, so the background
        // fill has a finite area.
        clipBounds = g2.getClipBounds();
        if (clipBounds == null) {
            clipBounds = screenRectangle;
            g2.setClip(clipBounds);
        }
        g2.setBackground(backgroundColor);
        g2.setColor(backgroundColor);
        g2.fill(clipBounds);

        drawGrid(g2);

        // The stored trace is drawn before the live trace image, so live strokes appear above it.
        // Both are drawn at component origin 0,0.
        drawStoredTrace(settings, g2);

        // The live trace image is drawn before this paint renders new trace strokes into it, so
        // those strokes show up on the next paint.
        if (traceImage != null) {
            g2.drawImage(traceImage, 0, 0, canvas);
        }

        // Works on a copy so filtering and sorting leave the sheet's list untouched. Ascending z
        // order means higher z is painted later, on top.
        final List array = new ArrayList(sheet.getObjects());
        ModelHelpers.filter(array, new VisibleObjectFilter(this, showHidden));
        Collections.sort(array, new ZOrderComparator(this));

        ICanvasObject object;
        IObjectRenderer renderer;
        final RenderHints hints = new RenderHints(clipBounds, this.settings);
        for (final Iterator iterator = array.iterator(); iterator.hasNext(); ) {
            object = (ICanvasObject) iterator.next();
            renderer = object.getFactory().getRenderer(object);
            // Rollover and selected objects are skipped here and drawn in later passes, so they
            // end up above every ordinary object.
            if (!isRollover(object) && !sheet.getSelection().contains(object)) {
                // The hidden hint marks objects that are drawn only because hidden objects are
                // being shown.
                hints.setHidden(!object.getVisibility().isVisible());
                if (object.getVisibility().isActuallyVisible(showHidden)) {
                    renderer.render(sheet, object, g2, hints, this);
                }
            }
        }
        // The selection list is not filtered, so validity is checked per object. A selected object
        // under the pointer is drawn here and again in the rollover pass.
        hints.setSelected(true);
        hints.setHidden(false);
        hints.setRollover(false);
        array.clear();
        array.addAll(sheet.getSelection().list());
        Collections.sort(array, new RenderOrderComparator(this));
        for (final Iterator iterator = array.iterator(); iterator.hasNext(); ) {
            object = (ICanvasObject) iterator.next();
            if (object.isValid() && object.getVisibility().isActuallyVisible(showHidden)) {
                object.getFactory().getRenderer(object).render(sheet, object, g2, hints, this);
            }
        }
        hints.setSelected(false);
        hints.setHidden(false);
        hints.setRollover(false);
        // Temporary objects are drawn in list order without sorting, skipping rollover ones, which
        // the next pass draws.
        for (final Iterator iterator = sheet.getTemporaryObjects().iterator(); iterator.hasNext(); ) {
            object = (ICanvasObject) iterator.next();
            if (object.isValid() && !isRollover(object) && object.getVisibility().isActuallyVisible(showHidden)) {
                object.getFactory().getRenderer(object).render(sheet, object, g2, hints, this);
            }
        }
        hints.setSelected(false);
        hints.setHidden(false);
        hints.setRollover(true);
        for (final Iterator iterator = rolloverObjects.iterator(); iterator.hasNext(); ) {
            object = (ICanvasObject) iterator.next();
            if (object.isValid() && object.getVisibility().isActuallyVisible(showHidden)) {
                object.getFactory().getRenderer(object).render(sheet, object, g2, hints, this);
            }
        }
        hints.setSelected(false);
        hints.setHidden(false);
        hints.setRollover(false);

        // Highlights are drawn with all flags cleared and no visibility check, as long as the key
        // is not the hide key.
        if (!IViewCanvas.HIGHLIGHT_HIDE.equals(highlightKey)) {
            for (final Iterator iterator = highlightedObjects.iterator(); iterator.hasNext(); ) {
                object = (ICanvasObject) iterator.next();
                if (object.isValid()) {
                    object.getFactory().getRenderer(object).render(sheet, object, g2, hints, this);
                }
            }
        }

        // Traced objects are rendered into traceImage rather than g2, which is what makes strokes
        // persist across frames. The image is created at the current canvas size on first use.
        final Collection traced = sheet.getTracer().all();
        if (!traced.isEmpty()) {
            if (traceImage == null) {
                traceImage = createTraceCanvas();
            }
            final Graphics2D traceGraphics = (Graphics2D) traceImage.getGraphics();

            traceGraphics.setClip(clipBounds);
            try {
                setupPaintingHints(traceGraphics);
                // hints is local to this call, so the tracing flag set here does not carry into
                // the next paint.
                hints.setTracing(true);
                hints.setSelected(false);
                hints.setRollover(false);
                for (final Iterator iterator = traced.iterator(); iterator.hasNext(); ) {
                    object = (ICanvasObject) iterator.next();
                    if (object.isValid() && object.getVisibility().isActuallyVisible(showHidden)) {
                        hints.setHidden(!object.getVisibility().isVisible());
                        object.getFactory().getRenderer(object).render(sheet, object, traceGraphics, hints, this);
                    }
                }

            } finally {
                // Disposed in finally because getGraphics creates a new context on each call.
                traceGraphics.dispose();
            }
        }

        // Drawn last so the rubber band sits over everything: a translucent fill first, then the
        // border with 4-pixel rounded corners.
        if (selectionRect != null) {
            g2.setColor(PaintUtils.SELECTION_RECT_FILL);
            g2.fillRoundRect((int) selectionRect.getX(), (int) selectionRect.getY(), (int) selectionRect.getWidth(), (int) selectionRect.getHeight(), 4, 4);
            g2.setStroke(PaintUtils.STROKE_NORMAL);
            g2.setColor(PaintUtils.SELECTION_RECT_BORDER);
            g2.drawRoundRect((int) selectionRect.getX(), (int) selectionRect.getY(), (int) selectionRect.getWidth(), (int) selectionRect.getHeight(), 4, 4);
        }

        if (afterRepaint) {
            repaintManager.afterRepaint();
        }
    }

    /**
     * The stored trace lives in the sheet settings; storeTrace puts a copy of the live trace
     * there.
     */
    private void drawStoredTrace(final ISheetSettings settings, final Graphics2D graphics) {
        if (settings.getTraceImage() != null) {
            graphics.drawImage(settings.getTraceImage(), 0, 0, canvas);
        }
    }

    /**
     * Quality-over-speed hints, applied both to the screen graphics and to the trace image, so
     * traced strokes look the same as live ones.
     */
    private void setupPaintingHints(final Graphics2D graphics) {
        /* ANTIALIASING */
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        /*  RENDER */
        graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        /* COLOR_RENDERING */
        graphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);

        /* DITHERING */
        graphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

        /* STROKES OPTIONS */
        graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);

        /* INTERPOLATION */
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        /* ALPHA_INTERPOLATION */
        graphics.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

        /* FRACTIONALMETRICS */
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    /**
     * Delegates to the Cursor overload, so its null and attachment checks apply to the looked-up
     * cursor.
     */
    public void setCursor(final String name) {
        setCursor(SketchpadResources.getCursorByName(name));
    }

    public Cursor getCursor() {
        return canvas.getCursor();
    }

    /**
     * The cursor is set only when it is a different instance, avoiding redundant updates to the
     * component.
     */
    public void setCursor(final Cursor cursor) {
        if (cursor == null) {
            throw new IllegalArgumentException("Cursor can't be null");
        }
        if (canvas == null) {
            throw new IllegalStateException("Cursor can't be null");
        }
        if (canvas.getCursor() != cursor) {
            canvas.setCursor(cursor);
        }
    }

    private boolean isRollover(final ICanvasObject object) {
        return rolloverObjects.contains(object);
    }

    /**
     * Makes the object the sole rollover entry, and does nothing when it already is. For example,
     * with [A, B] and A passed, size 2 is not 1, so both are repainted and cleared, then A is
     * added back and repainted.
     */
    public void setRolloverObject(final ICanvasObject object) {
        if (rolloverObjects.size() != 1 || !rolloverObjects.contains(object)) {
            clearRollover();
            rolloverObjects.add(object);
            queueRepaint(object);
        }
    }

    /**
     * Each old entry is queued for repaint before the list is cleared, so its area is redrawn
     * without rollover styling.
     */
    public void clearRollover() {
        if (!rolloverObjects.isEmpty()) {
            for (final Iterator iterator = rolloverObjects.iterator(); iterator.hasNext(); ) {
                queueRepaint((ICanvasObject) iterator.next());
            }
            rolloverObjects.clear();
        }
    }

    /**
     * Unlike setRolloverObject, this keeps existing entries, which allows several hovered objects
     * at once.
     */
    public void addRolloverObject(final ICanvasObject object) {
        if (!rolloverObjects.contains(object)) {
            rolloverObjects.add(object);
            queueRepaint(object);
        }
    }

    public void addHighlightedObject(final ICanvasObject object) {
        if (!highlightedObjects.contains(object)) {
            highlightedObjects.add(object);
            queueRepaint(object);
        }
    }

    public void removeHighlightedObject(final ICanvasObject object) {
        if (highlightedObjects.remove(object)) {
            queueRepaint(object);
        }
    }

    public void clearHighlighted() {
        if (!highlightedObjects.isEmpty()) {
            for (final Iterator iterator = highlightedObjects.iterator(); iterator.hasNext(); ) {
                queueRepaint((ICanvasObject) iterator.next());
            }
            highlightedObjects.clear();
        }
    }

    /**
     * paint draws highlights only when the key is not the hide key, so changing the key repaints
     * every highlighted object's area. The list itself is unchanged.
     */
    public void showHighlighted(final Object highlight) {
        if (highlightKey != highlight) {
            highlightKey = highlight;
            for (final Iterator iterator = highlightedObjects.iterator(); iterator.hasNext(); ) {
                queueRepaint((ICanvasObject) iterator.next());
            }
        }
    }

    /**
     * The ARGB type starts fully transparent, so untouched pixels let the lower layers show
     * through. Requires an attached canvas for its size.
     */
    private Image createTraceCanvas() {
        return new BufferedImage(this.canvas.getWidth(), this.canvas.getHeight(), BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Drops the image when nothing is traced; otherwise replaces it with a blank one, since
     * tracing would otherwise recreate it at once. Then requests a full repaint.
     */
    public void clearTrace() {
        if (sheet.getTracer().all().isEmpty()) {
            this.traceImage = null;
        } else {
            traceImage = createTraceCanvas();
        }
        queueRepaint();
    }

    /**
     * Stores a copy, so strokes later added to traceImage do not alter the stored image.
     */
    public void storeTrace() {
        if (traceImage != null) {

            this.sheet.getSettings().setTraceImage(Commons.copyImage(traceImage));
            queueRepaint();
        }
    }

    public boolean isTraceExist() {
        return this.traceImage != null;
    }

    /**
     * Empty text is ignored rather than showing an empty tooltip.
     */
    public void showToolTip(final Point point, final String text) {
        if (text.length() > 0) {
            canvas.showToolTip(text, point);
        }
    }

    public void hideToolTip() {
        canvas.hideToolTip();
    }

    public void queueRepaint() {
        this.repaintManager.queueFullRepaint();
    }

    public void queueRepaint(final ICanvasObject object) {
        this.repaintManager.addDirtyObject(object);
    }

    private void queueRepaint(final Rectangle2D rect) {
        this.repaintManager.queueRepaint(rect);
    }

    public ISpaceTransformer getSpaceTransformer() {
        return transformer;
    }

    public double getZoom() {
        return transformer.getZoom();
    }

    /**
     * The trace image is dropped because its pixels were drawn at the old scale. The component is
     * revalidated so Swing lays it out again at the new scale before the full repaint.
     */
    public void setZoom(final double zoom) {
        traceImage = null;
        transformer.setZoom(zoom);
        this.canvas.revalidate();
        queueRepaint();
    }

    /**
     * Shifts the visible rectangle by the point's x and y in pixels. Does nothing outside a
     * viewport.
     */
    public void scroll(final Point point) {
        final JViewport viewport = getViewport();
        if (viewport != null) {
            final Rectangle viewRect = viewport.getViewRect();
            viewRect.translate(point.x, point.y);
            canvas.scrollRectToVisible(viewRect);
        }
    }

    /**
     * For example, a 200x100 view at 100,100 has center 200,150; for point 500,400 it is
     * translated by 300,250 to 400,350, centred on the point. Offsets are truncated to int.
     */
    public void scrollToCenter(final Point2D point) {
        final JViewport viewport = getViewport();
        if (viewport != null) {
            final Rectangle viewRect = viewport.getViewRect();
            viewRect.translate((int) (point.getX() - viewRect.getCenterX()), (int) (point.getY() - viewRect.getCenterY()));
            this.canvas.scrollRectToVisible(viewRect);
        }
    }

    /**
     * Places the visible rectangle's top-left corner at the given screen point, keeping its size.
     */
    public void scrollToTopLeft(final Point2D point) {
        final JViewport viewport = getViewport();
        if (viewport != null) {
            final Rectangle viewRect = viewport.getViewRect();
            viewRect.setFrame(point.getX(), point.getY(), viewRect.getWidth(), viewRect.getHeight());
            this.canvas.scrollRectToVisible(viewRect);
        }
    }

    /**
     * Center of the visible area in component pixels, or null when not inside a viewport.
     */
    public Point2D getViewportCenter() {
        final JViewport viewport = getViewport();
        if (viewport != null) {
            final Rectangle viewRect = viewport.getViewRect();
            return new Point2D.Double(viewRect.getCenterX(), viewRect.getCenterY());
        } else {
            return null;
        }
    }

    public Rectangle2D getViewportRectangle() {
        final JViewport viewport = getViewport();
        if (viewport != null) {
            return viewport.getViewRect();
        } else {
            return null;
        }
    }

    /**
     * Scrolls only when the point lies outside the view, asking for a 1x1 rectangle at it.
     */
    public void ensureVisible(final Point point) {
        final JViewport viewport = getViewport();
        if (viewport != null && !viewport.getViewRect().contains(point)) {
            canvas.scrollRectToVisible(new Rectangle(point.x, point.y, 1, 1));
        }
    }

    /**
     * Moves the object back into view instead of scrolling, and only objects that are directly
     * movable. Offsets are measured in screen pixels and then scaled to logical units.
     */
    public void ensureVisible(final ICanvasObject object) {
        final JViewport viewport = getViewport();
        if (null != viewport && object.isDirectlyMovable()) {
            final Rectangle2D boundRectangle = object.getFactory().getRenderer(object).getBoundRectangle(object, sheet, this);
            final Rectangle viewRect = viewport.getViewRect();

            final int left = (int) boundRectangle.getX();
            final int right = (int) (boundRectangle.getX() + boundRectangle.getWidth());
            final int top = (int) boundRectangle.getY();
            final int bottom = (int) (boundRectangle.getY() + boundRectangle.getHeight());

            final int viewLeft = (int) viewRect.getX();
            final int viewRight = (int) (viewRect.getX() + viewRect.getWidth());
            final int viewTop = (int) viewRect.getY();
            final int viewBottom = (int) (viewRect.getY() + viewRect.getHeight());

            int dx = 0;
            int dy = 0;

            // For example, a view spanning 0..400 and an object spanning 380..420 give dx = -20.
            if (right > viewRight) {
                dx = viewRight - right;
            }

            // Checked after the right edge, so an object wider than the view gets its left edge
            // aligned.
            if (left < viewLeft) {
                dx = viewLeft - left;
            }

            if (bottom > viewBottom) {
                dy = viewBottom - bottom;
            }

            // Likewise, the top edge wins when the object is taller than the view.
            if (top < viewTop) {
                dy = viewTop - top;
            }

            final ISpaceTransformer spaceTransformer = getSpaceTransformer();
            // dy is negated because the logical y direction is taken as opposite to screen y.
            object.move(new Vector2D(spaceTransformer.scaleToLogical(dx), spaceTransformer.scaleToLogical(-dy)));
        }
    }

    /**
     * Both the old and new areas, widened by the border width, are queued, so the old outline is
     * erased and the new one drawn. The rectangle is stored as the given reference.
     */
    public void setSelectionRect(final Rectangle rect) {
        if (selectionRect == null || !selectionRect.equals(rect)) {
            if (selectionRect != null) {
                queueRepaint(Utils.extendRectCopy(selectionRect, SELECTION_RECT_BORDER_WIDTH));
            }
            queueRepaint(Utils.extendRectCopy(rect, SELECTION_RECT_BORDER_WIDTH));
            selectionRect = rect;
        }
        log.warn("setRect:" + rect);

    }

    /**
     * Repaints the old area, widened by the border width, so the rectangle disappears.
     */
    public void clearSelectionRect() {
        if (selectionRect != null) {
            queueRepaint(Utils.extendRectCopy(selectionRect, SELECTION_RECT_BORDER_WIDTH));
            selectionRect = null;
        }
        log.warn("clear rect");
    }

    /**
     * Слушает, что происходит с листом и оповещает объект, что изменения
     * в нем надо перерисовать на себе
     */
    private class SheetListener implements ISheetListener {

        public void objectAdded(ICanvasObject object) {
            queueRepaint(object);
        }

        /**
         * The whole rollover list is cleared if the removed object was hovered, so later paints
         * stop drawing it through that list.
         */
        public void objectRemoved(ICanvasObject object) {
            if (isRollover(object)) {
                clearRollover();
            }

            //Наконец - перерисовываем объект, где он лежал
            queueRepaint(object);
        }

        public void objectUidChanged(ICanvasObject object, String oldUid, String newUid) {
            //Нам все равно, что изменилось (на прорисовку UID не влияет),
            //просто перерисовываем объект
            queueRepaint(object);
        }

        public void objectChanged(ICanvasObject object) {
            //Убираем объект из прорисовочных списков, если он не виден
            //с учетом настройки показа скрытых объектов
            if (!object.getVisibility().isActuallyVisible(
                    sheet.getSettings().isShowHidden())) {
                if (isRollover(object)) {
                    rolloverObjects.remove(object);
                }
            }

            //Самое последнее - перерисовываем объект, где он
            //сейчас лежит
            queueRepaint(object);
        }

        public void sheetDataChanged() {
            queueRepaint();
        }

        /**
         * Revalidated only when attached, since the component's layout depends on the sheet size.
         */
        public void sheetSizeChanged() {
            if (canvas != null) {
                canvas.revalidate();
            }
            queueRepaint();
        }
    }

    /**
     * Детальный слушатель события изменения состояния выделения объектов.
     * При таковом, вызывает перерисовку своей канвы, причем
     * ТОЛЬКО ЭТИХ участков.
     */
    private class SelectionListener implements IDetailedSelectionListener {

        public void objectSelected(ICanvasObject object) {
            queueRepaint(object);
        }

        public void objectUnselected(ICanvasObject object) {
            queueRepaint(object);
        }
    }

    /**
     * Null while detached.
     */
    public JComponent getComponent() {
        return this.canvas;
    }

    /**
     * Nearest JViewport ancestor of the canvas. Callers treat null as not being inside a scrolling
     * viewport.
     */
    JViewport getViewport() {
        return (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, canvas);
    }

    public String toString() {
        return "canvas [" + sheet + "]";
    }

}
