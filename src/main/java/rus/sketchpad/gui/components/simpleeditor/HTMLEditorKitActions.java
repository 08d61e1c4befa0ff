/*
 * Builds the icon actions for an HTML editor pane and registers each one under a short name. The
 * getters then group those names for the toolbar and the popup menu. Clipboard and bold, italic
 * and underline actions reuse the pane's HTMLEditorKit actions. Subscript and superscript are
 * built here for the pane.
 */
package rus.sketchpad.gui.components.simpleeditor;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HTMLEditorKitActions extends AbstractEditorKitActions {
	private static final Log log = LogFactory.getLog(HTMLEditorKitActions.class);
	protected HTMLEditorKit editorKit;

	public HTMLEditorKitActions(JEditorPane ed) {
		super(ed);
		// The cast needs the pane to hold an HTMLEditorKit already, or it throws
		// ClassCastException. The kit must be set before createActions, because the wrappers look
		// up their actions in it.
		editorKit = (HTMLEditorKit) ed.getEditorKit();
		createActions();
	}

	/**
	 * Returns three groups: clipboard, font style, then subscript and superscript. Each name must
	 * match a key registered in createActions.
	 */
	public Action[][] getToolbarActions() {
		return new Action[][] {
				{ byName("cut"), byName("copy"), byName("paste") },
				{ byName("bold"), byName("underline"), byName("italic") },
				{ byName("subscript"), byName("superscript") } };
	}

	/**
	 * The popup shows only the clipboard group.
	 */
	public Action[][] getPopupMenuActions() {
		return new Action[][] { { byName("cut"), byName("copy"), byName("paste") } };
	}

	/**
	 * A wrapper throws IllegalStateException if the kit lacks its action, so one missing action
	 * stops the whole constructor.
	 */
	protected void createActions() {
		Action a;

		a = new HTMLEditorKitActions$WrappedCutAction(this, editorKit);
		nameToAction.put("cut", a);

		a = new HTMLEditorKitActions$WrappedCopyAction(this, editorKit);
		nameToAction.put("copy", a);

		a = new HTMLEditorKitActions$WrappedPasteAction(this, editorKit);
		nameToAction.put("paste", a);

		a = new HTMLEditorKitActions$WrappedBoldAction(this, editorKit);
		nameToAction.put("bold", a);

		a = new HTMLEditorKitActions$WrappedUnderlinedAction(this, editorKit);
		nameToAction.put("underline", a);

		a = new HTMLEditorKitActions$WrappedItalicAction(this, editorKit);
		nameToAction.put("italic", a);

		// The pane held by the base class is cast back to JEditorPane, which the style toggles
		// need.
		a = new HTMLEditorKitActions$WrappedSubscriptAction(this, (JEditorPane) editor);
		nameToAction.put("subscript", a);

		a = new HTMLEditorKitActions$WrappedSuperscriptAction(this, (JEditorPane) editor);
		nameToAction.put("superscript", a);

	}

	/** Returns the first action of the kit that is an instance of the given class, or null. */
	protected Action findHtmlEditorAction(HTMLEditorKit kit, Class<?> clazz) {
		// isInstance also matches subclasses, so the first action whose class is or extends clazz
		// is returned.
		for (Action a : kit.getActions()) {
			if (clazz.isInstance(a))
				return a;
		}
		return null;
	}
}
