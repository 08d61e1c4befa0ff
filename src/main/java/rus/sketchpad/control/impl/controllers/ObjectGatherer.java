/*
 * Lets a callback pick one canvas object by clicking on it. captureFocus pushes the gatherer onto
 * the dispatcher's user action listener stack, remembers the canvas cursor, turns actions off
 * through AbstractUserActionController and switches to the gather cursor; releaseFocus reverses
 * these steps. While active, moving the mouse marks the topmost filtered object under the pointer
 * as rollover, a click hands that object to the callback, and key events are forwarded to the
 * callback. A repeated capture does nothing, while release always re-enables actions.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.control.IUserActionListener;
import rus.sketchpad.control.impl.AbstractUserActionController;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.components.expression.IObjectGathererCallback;
import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.helpers.filters.TrueObjectFilter;
import rus.sketchpad.helpers.visitors.CollectTopInSpotVisitor;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.IViewCanvas;

/**
 * This helper class manages capture/release focus user interaction
 * state, receives mouse clicks and sends it to callback.
 * It disables any other mouse listeners.
 * When mouse is clicked it finds object under cursor and does appropriate
 * callback method.
 */ 
public class ObjectGatherer implements IUserActionListener {

	private final static Log LOG = LogFactory.getLog(ObjectGatherer.class);
	
	private final IObjectGathererCallback callback;
	private final IApplicationGlobal application;
	private Cursor savedCursor;
	private boolean captured = false;
	
	/**
	 * Looked up once per gatherer. mouseMoved compares the canvas cursor to it by reference.
	 */
	private final Cursor gatherCursor = SketchpadResources.getCursorByName("cursors.get-object");
	
	/**
	 * Defaults to accepting every object. setFilter rejects null, so the visitors never receive a
	 * null filter.
	 */
	private IBooleanObjectFilter filter = TrueObjectFilter.INSTANCE;
	
	public ObjectGatherer(IApplicationGlobal application, IObjectGathererCallback callback) {
		this.application = application;
		this.callback = callback;
	}
	public IBooleanObjectFilter getFilter() {
		return filter;
	}
	public void setFilter(IBooleanObjectFilter filter) {
		if (filter == null) throw new NullPointerException("filter can't be null");
		this.filter = filter;
	}
	public void captureFocus() {
		if (!captured) {
			getActionDispatcher().pushUserActionListener(this);
			// Saved before it is replaced so releaseFocus can restore it.
			savedCursor = getViewCanvas().getCursor();
			AbstractUserActionController.enableActions(getApplication(), false);
			getViewCanvas().setCursor(gatherCursor);
			getViewCanvas().getComponent().requestFocus();
			callback.focusCaptured();
		}
		// Set unconditionally, so a second captureFocus leaves state and listener stack unchanged.
		captured = true;
	}
	public void releaseFocus() {		
		if (captured) {
			final IViewCanvas viewCanvas = getViewCanvas();
			if (savedCursor != null) {
				// Restores only when a cursor was saved and differs from the current one.
				if (savedCursor != viewCanvas.getCursor()) {
					viewCanvas.setCursor(savedCursor);
				}
			}
			final IActionDispatcher actionDispatcher = getActionDispatcher();
			// Pops only when this gatherer is on top, so another listener pushed above it stays in
			// place.
			if (actionDispatcher.peekUserActionListener() == this) {
				actionDispatcher.popUserActionListener();
			}
			callback.focusReleased();
		}
		// Runs even when not captured, so releaseFocus re-enables actions in any state.
		AbstractUserActionController.enableActions(getApplication(), true);
		captured = false;
	}
	public void operationCancelled() {
	}	
	/**
	 * Losing focus ends gathering the same way as an explicit release. operationCancelled does
	 * nothing here.
	 */
	public void focusLost() {
		operationCancelled();
		releaseFocus();
	}
	public boolean isActive() {
		return captured;
	}
	public void mouseClicked(MouseEvent e) {
        // The screen point is converted to logical coordinates, and the configured selection spot
        // is passed to the visitor. A null result, when no filtered object lies under the point,
        // makes the click do nothing.
        Vector2D logicalPoint = getViewCanvas().getSpaceTransformer().toLogical(e.getPoint());
        CollectTopInSpotVisitor finder = new CollectTopInSpotVisitor(getActiveSheet(), getViewCanvas(), filter, logicalPoint, getApplication().getConstructionDefaults().getSelectionSpot());
        ModelHelpers.visit(finder, getActiveSheet());        
        ICanvasObject foundObject = finder.getResult();
        if (foundObject != null) {
        	callback.objectGathered(foundObject);
        }
	}
	public void mouseMoved(MouseEvent e) {
		final IViewCanvas vc = getViewCanvas();
		final ISheet sheet = getActiveSheet();
		// Reasserts the gather cursor on every move in case something else replaced it while
		// capture is active.
		if (vc.getCursor() != gatherCursor) {
			vc.setCursor(gatherCursor);
		}
        Vector2D logicalPoint = vc.getSpaceTransformer().toLogical(e.getPoint());
        CollectTopInSpotVisitor finder = new CollectTopInSpotVisitor(sheet, vc, filter, logicalPoint, getApplication().getConstructionDefaults().getSelectionSpot());
        ModelHelpers.visit(finder, sheet);
        ICanvasObject foundObject = finder.getResult();
        // Rollover is cleared before each new result, so only the object currently under the
        // pointer stays highlighted by this gatherer.
        vc.clearRollover();
        if (foundObject != null) {
        	vc.addRolloverObject(foundObject);
        }
	}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseDragged(MouseEvent e) {}
	/**
	 * Key typed, pressed and released events all go to the callback unfiltered.
	 */
	public void keyTyped(KeyEvent e) {
		callback.dispatchEvent(e);
	}
	public void keyPressed(KeyEvent e) {
		callback.dispatchEvent(e);
	}
	public void keyReleased(KeyEvent e) {
		callback.dispatchEvent(e);
	}
	public void mouseWheelMoved(MouseWheelEvent e) {}
	
    public IApplicationGlobal getApplication() {
		return application;
	}
	public IActionDispatcher getActionDispatcher() {
		return application.getActionDispatcher();
	}
	public ISheet getActiveSheet() {
		return application.getWorkbook().getActiveSheet();
	}
	public IViewCanvas getViewCanvas() {
		return application.getViewManager().getViewCanvas();
	}
}
