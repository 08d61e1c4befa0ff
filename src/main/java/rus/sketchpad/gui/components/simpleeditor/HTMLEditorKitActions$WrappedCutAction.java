/*
 * Puts the HTML kit's own cut action behind the cut button icon.
 */
package rus.sketchpad.gui.components.simpleeditor;

import javax.swing.text.DefaultEditorKit;
import javax.swing.text.html.HTMLEditorKit;

/** Wrapper for HTML cut action */
public class HTMLEditorKitActions$WrappedCutAction extends HTMLEditorKitActions$WrappedEditorAction {

	private final HTMLEditorKitActions actions;

	public HTMLEditorKitActions$WrappedCutAction(HTMLEditorKitActions owner, HTMLEditorKit kit) {
		// If the kit has no CutAction, the lookup returns null and the base constructor throws
		// IllegalStateException.
		super(
				owner, 
				owner.findHtmlEditorAction(kit, DefaultEditorKit.CutAction.class), 
				"/rus/sketchpad/gui/icons/button-cut.gif");
		this.actions = owner;
	}
}
