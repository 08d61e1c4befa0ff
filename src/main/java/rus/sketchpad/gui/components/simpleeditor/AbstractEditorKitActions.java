/*
 * A base class for named sets of editing actions bound to one text component, with a factory that
 * picks the concrete set from the component's editor kit. Subclasses fill nameToAction, keyed by
 * the action-name constants, and supply arrays of action arrays for toolbars and popup menus.
 */
package rus.sketchpad.gui.components.simpleeditor;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.EditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLEditorKit;

public abstract class AbstractEditorKitActions {

	public static final String CUT_ACTION_NAME = "cut";

	public static final String COPY_ACTION_NAME = "copy";

	public static final String PASTE_ACTION_NAME = "paste";

	public static final String BOLD_ACTION_NAME = "bold";

	public static final String UNDERLINE_ACTION_NAME = "underline";

	public static final String ITALIC_ACTION_NAME = "italic";

	public static final String SUBSCRIPT_ACTION_NAME = "subscript";

	public static final String SUPERSCRIPT_ACTION_NAME = "superscript";

	protected static final String ACTION_NAME_KEY = "editor-action-name";

	protected JTextComponent editor;

	// name to action
	protected Map nameToAction;

	public AbstractEditorKitActions(JTextComponent editor) {
		this.editor = editor;
		this.nameToAction = new HashMap(16);
	}

	public static AbstractEditorKitActions forComponent(JTextComponent component) {
		// Plain text components such as JTextArea always get the default action set.
		if (!(component instanceof JEditorPane)) {
			return new DefaultEditorKitActions(component);
		}

		JEditorPane pane = (JEditorPane)component;
		EditorKit kit = pane.getEditorKit();
		// HTMLEditorKit is a subclass of DefaultEditorKit, so it must be tested first, or HTML
		// panes would get the default set.
		if (kit instanceof HTMLEditorKit) {
			return new HTMLEditorKitActions(pane);
		} else if (kit instanceof DefaultEditorKit) {
			return new DefaultEditorKitActions(pane);
		}
		// Reached for any editor kit that is neither HTML-based nor derived from DefaultEditorKit.
		throw new UnsupportedOperationException("Can create the action set for editor kit '" +
		        kit.getClass().getName() + "'");
	}

	/**
	 * Returns null for a name that no action was registered under.
	 */
	public Action byName(String name) {
		return (Action)this.nameToAction.get(name);
	}

	abstract public Action[][] getToolbarActions();

	abstract public Action[][] getPopupMenuActions();

}
