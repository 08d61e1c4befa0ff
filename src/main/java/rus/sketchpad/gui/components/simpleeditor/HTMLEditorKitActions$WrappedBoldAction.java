/*
 * Puts the HTML kit's own bold toggle behind the bold button icon.
 */
package rus.sketchpad.gui.components.simpleeditor;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

/** Wrapper for HTML bold action */
public class HTMLEditorKitActions$WrappedBoldAction extends HTMLEditorKitActions$WrappedEditorAction {

	private final HTMLEditorKitActions actions;

	public HTMLEditorKitActions$WrappedBoldAction(HTMLEditorKitActions owner, HTMLEditorKit kit) {
		// If the kit has no BoldAction, the lookup returns null and the base constructor throws
		// IllegalStateException.
		super(
				owner, 
				owner.findHtmlEditorAction(kit, StyledEditorKit.BoldAction.class), 
				"/rus/sketchpad/gui/icons/button-bold.gif");
		this.actions = owner;
	}
}
