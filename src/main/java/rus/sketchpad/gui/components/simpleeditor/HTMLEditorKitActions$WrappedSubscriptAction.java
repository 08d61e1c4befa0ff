/*
 * Puts a subscript toggle, built here for the given pane, behind the subscript button icon.
 */
package rus.sketchpad.gui.components.simpleeditor;

import javax.swing.JEditorPane;

/** Wrapper for subscript action */
public class HTMLEditorKitActions$WrappedSubscriptAction extends HTMLEditorKitActions$WrappedEditorAction {

	private final HTMLEditorKitActions actions;

	public HTMLEditorKitActions$WrappedSubscriptAction(HTMLEditorKitActions owner, JEditorPane editor) {
		// The action is created fresh rather than looked up, so the base null check always passes.
		super(
				owner, 
				new HTMLEditorKitActions$SubscriptAction(editor), 
				"/rus/sketchpad/gui/icons/button-subscript.gif");
		this.actions = owner;
	}
}
