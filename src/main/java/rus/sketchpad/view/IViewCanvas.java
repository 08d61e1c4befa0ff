package rus.sketchpad.view;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import rus.sketchpad.gui.SketchpadCanvas;
import rus.sketchpad.model.ICanvasObject;

/**
 * Render objects and views have nearly similar methods.
 * 
 * 
 */
public interface IViewCanvas extends IView {
	/**
	 * Cursor IDs accepted by setCursor(String).
	 */
	String DEFAULT_CURSOR = "DEFAULT_CURSOR";
	String DRAG_CURSOR = "DRAG_CURSOR";
	String SCROLL_CURSOR = "SCROLL_CURSOR";
	String ROLLOVER_CURSOR = "ROLLOVER_CURSOR";
	String RESIZE_CURSOR = "RESIZE_CURSOR";

	/**
	 * Default objects that are used to distinguish 2 types of highlight operation.
	 */
	Object      HIGHLIGHT_SHOW = createHighlightShow();
	Object      HIGHLIGHT_HIDE = createHighlightHide();

	/**
	 * These are built by method calls, so the fields are not compile-time constants and are not
	 * inlined into other classes.
	 */
	static Object       createHighlightShow() {
		return "show";
	}

	static Object       createHighlightHide() {
		return "hide";
	}

	/**
	 * This method should be call upon attaching this view to new canvas.
	 * This method is covered by read-write locks.
	 * 
	 * @param sheetCanvas
	 */
	void attach(SketchpadCanvas sheetCanvas);

	/**
	 * This method should be call upon detaching from canvas.
	 * Can be called multiple times.
	 * This method is covered by read-write locks.
	 */
	SketchpadCanvas   detach();

	/**
	 * Queue up complete view repaint (to Swing dispatch queue).
	 */
	void queueRepaint();

	/**
	 * Queue up for one object repaint (to Swing dispatch queue).
	 */
	void queueRepaint(final ICanvasObject canvasObject);

	/**
	 * cursorID is one of the *_CURSOR names above.
	 */
	void setCursor(final String cursorID);
	void setCursor(final Cursor cursor);

	/**
	 * Set this object as rollover code.
	 * That means that Model object is notified and it sets inner flag
	 *  rather than canvas or view.
	 * @param object
	 */
	void setRolloverObject(ICanvasObject object);

	void clearRollover();
	void addRolloverObject(final ICanvasObject object);

	void addHighlightedObject(ICanvasObject object);
	void removeHighlightedObject(ICanvasObject object);
	void clearHighlighted();

	void clearTrace();
	void storeTrace();

	/**
	 * operation is HIGHLIGHT_SHOW or HIGHLIGHT_HIDE.
	 */
	void showHighlighted(Object operation);

	/**
	 * Set rect as selection rect.
	 * <br>Selection rect edges: x0, y0, x, y.
	 */
	void    setSelectionRect(final Rectangle rect);

	/**
	 * Clear selection rect for canvas.
	 */
	void    clearSelectionRect();

	void ensureVisible(Point point);
	void ensureVisible(ICanvasObject diagramObject);

	void showToolTip(Point point, String text);
	void hideToolTip();

	Point2D getViewportCenter();

	/**
	 * Return true if traced (non-trivial) sheet is in view.
	 *
	 * @return
	 */
	boolean isTraceExist();
}
