/*
 * Routes mouse and hyperlink events for a text object whose component is a JEditorPane. The
 * controller adds itself as that pane's hyperlink listener on the first dispatched mouse event. A
 * double left click inside the component border opens the edit dialog when it lands on the border.
 * Elsewhere, in editor mode, it edits inline for objects with an empty glue and opens the dialog
 * otherwise. Activated links run "javascript:" text through the active sheet's scripting context
 * or open their URL through the application. Link enter and exit events set the cursor name
 * returned by getComponentRolloverCursor.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.simpleeditor.SimpleInlineEditor;
import rus.sketchpad.helpers.scripting.IScriptingContext;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.impl.decorative.components.AbstractComponentObject;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.decorative.components.TextObjectFactory;
import rus.sketchpad.view.IViewCanvas;

/**
 * Component event dispatcher. <code>TextObjectController</code> is responsible
 * for sending keyboard and mouse events to text component object.
 */

public class TextObjectController extends ComponentObjectController
		implements HyperlinkListener {

	// /////////////////////////////////////////////////////////////////////////////
	// static
	// /
	private static final Log log = LogFactory.getLog(TextObjectController.class);

	/**
	 * Prefix stripped from a link's description before the remainder is run as a script.
	 */
	public static final String JAVASCRIPT_PROTOCOL = "javascript:";

	// /////////////////////////////////////////////////////////////////////////////
	// variables
	// /
	private boolean listenerAttached = false;

	// /////////////////////////////////////////////////////////////////////////////
	// constructors
	// /
	public TextObjectController(TextObjectFactory factory,
			ICanvasObject object) {
		super(factory, (AbstractComponentObject) object);
	}

	// /////////////////////////////////////////////////////////////////////////////
	// overriden
	// /
	protected void dispatchEvent(MouseEvent e) {
		// The flag keeps the controller from being added to the same pane more than once; the cast
		// needs the component to be a JEditorPane.
		if (!listenerAttached) {
			((JEditorPane) getComponentObject().getComponent())
					.addHyperlinkListener(TextObjectController.this);
			listenerAttached = true;
		}
		super.dispatchEvent(e);
	}

	public void mouseClicked(ISheet sheet, IViewCanvas canvas, MouseEvent e) {
		// setup and the border sync must run first, because the border tests below read the
		// component border.
		setup(sheet, canvas);
		syncComponentBorder(sheet);
		// 500 is MOUSE_CLICKED; only a left double click inside the inner area is handled here,
		// anything else goes to the parent.
		if ((500 == e.getID()) && (SwingUtilities.isLeftMouseButton(e))
				&& (2 == e.getClickCount()) && getComponentBorder().isInner(e.getPoint())) {
			// A double click on the border itself opens the dialog whatever the mode.
			if (((TextObject)object).getComponentBorder().isInBorder(e.getPoint())) {
				showEditDialog(sheet, canvas);
			} else {
				// Outside editor mode an inner double click is still consumed but starts no edit.
				if (ModelHelpers.isEditor(sheet)) {
					if (object.getGlue() instanceof EmptyComponentGlue) {
						TextObject textObj = (TextObject) object;
						SimpleInlineEditor.doEdit(textObj, true, false, canvas, sheet);
					} else {
						showEditDialog(sheet, canvas);
					}
				}
			}
			// Consumed in every branch of the double-click case, so the parent never sees it.
			e.consume();
		} else {
			super.mouseClicked(sheet, canvas, e);
		}
	}

//	/////////////////////////////////////////////////////////////////////////////
//	Hyperlink handling goes here
//	/
	public void hyperlinkUpdate(HyperlinkEvent e) {
		// The description holds the raw link text even when getURL is null, as happens for a
		// javascript: link that is not a valid URL.
		String urlStr = e.getDescription();
		log.warn("urlStr:" + urlStr);
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			if (urlStr.startsWith(JAVASCRIPT_PROTOCOL)) {
				log.warn("javascript got:" + urlStr);
				urlStr = urlStr.substring(JAVASCRIPT_PROTOCOL.length());
				// The script gets the remaining text and this controller's object.
				IScriptingContext context = activeSheet.getScriptingContext();
				try {
					// Any script failure is logged and swallowed so it does not escape into
					// Swing's event handling.
					context.execute(urlStr, object);
				} catch (Throwable t) {
					log.error("Error in script", t);
				}
			} else {
				if (e.getURL() != null) {
					log.warn("URL got:" + e.getURL());
					activeSheet.getWorkbook().getApplication().openURL(
							e.getURL());
				}
			}
			// After activation the pointer is still over the link, so the rollover cursor stays.
			currentCursorType = "ROLLOVER_CURSOR";
		} else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
			currentCursorType = "ROLLOVER_CURSOR";
		} else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
			currentCursorType = "DEFAULT_CURSOR";
		}
	}

	public String getComponentRolloverCursor() {
		// Returns whatever name hyperlinkUpdate last stored in currentCursorType.
		return currentCursorType;
	}
}
