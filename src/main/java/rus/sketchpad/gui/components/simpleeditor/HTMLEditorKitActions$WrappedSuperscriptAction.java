/*
 * Puts a superscript toggle, built here for the given pane, behind the superscript button icon.
 */
package rus.sketchpad.gui.components.simpleeditor;

import javax.swing.JEditorPane;

/** Wrapper for superscript action */
public class HTMLEditorKitActions$WrappedSuperscriptAction extends HTMLEditorKitActions$WrappedEditorAction {

	private final HTMLEditorKitActions actions;

	public HTMLEditorKitActions$WrappedSuperscriptAction(HTMLEditorKitActions owner, JEditorPane editor) {
		// The action is created fresh rather than looked up, so the base null check always passes.
		super(
				owner, 
				new HTMLEditorKitActions$SuperscriptAction(editor), 
				"/rus/sketchpad/gui/icons/button-superscript.gif");
		this.actions = owner;
	}
}
