/*
 * Turns a single left click on a text input field into inline editing when the application is not
 * in editor mode, and passes every other click to the parent controller. The first such edit calls
 * prepareForEditing on the field. The editorPrepared flag keeps that call to once per controller.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.gui.components.simpleeditor.SimpleInlineEditor;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.AbstractComponentObject;
import rus.sketchpad.model.impl.decorative.components.TextInputField;
import rus.sketchpad.model.impl.decorative.components.TextObjectFactory;
import rus.sketchpad.view.IViewCanvas;

/**
 * Component event dispatcher.
 * <code>TextInputFieldController</code> is responsible for sending keyboard and mouse
 * events to text component object.
 */

public class TextInputFieldController extends
		ComponentObjectController {

	// /////////////////////////////////////////////////////////////////////////////
	// variables
	// /
	private boolean editorPrepared = false;

	// /////////////////////////////////////////////////////////////////////////////
	// constructors
	// /
	public TextInputFieldController(TextObjectFactory factory,
			ICanvasObject object) {
		super(factory, (AbstractComponentObject) object);
	}

	// /////////////////////////////////////////////////////////////////////////////
	// override
	// /
	public void mouseClicked(ISheet sheet, IViewCanvas canvas, MouseEvent e) {
		// 500 is MouseEvent.MOUSE_CLICKED, so only a completed single left click is handled here.
		if ((500 == e.getID()) && (SwingUtilities.isLeftMouseButton(e))
				&& (1 == e.getClickCount())) {
			// The click is consumed even in editor mode, so there a single left click does nothing
			// and never reaches the parent handler.
			e.consume();
			if (!SketchpadApplication.getApplication().getModeSettings().isEditorMode()) {
				TextInputField textObj = (TextInputField) object;
				// prepareForEditing runs at most once for this controller, before its first inline
				// edit.
				if (!editorPrepared) {
					textObj.prepareForEditing();
					editorPrepared = true;
				}
				SimpleInlineEditor.doEdit(textObj, false, true, canvas, sheet);
			}
		} else {
			super.mouseClicked(sheet, canvas, e);
		}
	}

	public String getComponentRolloverCursor() {
		// A fixed cursor name, whatever the pointer is over.
		return "DEFAULT_CURSOR";
	}
}
