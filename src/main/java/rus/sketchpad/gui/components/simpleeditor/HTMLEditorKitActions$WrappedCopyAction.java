/*
 * Puts the HTML kit's own copy action behind the copy button icon.
 */
package rus.sketchpad.gui.components.simpleeditor;

import javax.swing.text.DefaultEditorKit;
import javax.swing.text.html.HTMLEditorKit;

/** Wrapper for HTML copy action */
public class HTMLEditorKitActions$WrappedCopyAction extends HTMLEditorKitActions$WrappedEditorAction {

	private final HTMLEditorKitActions actions;

	public HTMLEditorKitActions$WrappedCopyAction(HTMLEditorKitActions owner, HTMLEditorKit kit) {
		// If the kit has no CopyAction, the lookup returns null and the base constructor throws
		// IllegalStateException.
		super(
				owner, 
				owner.findHtmlEditorAction(kit, DefaultEditorKit.CopyAction.class), 
				"/rus/sketchpad/gui/icons/button-copy.gif");
		this.actions = owner;
	}
}
