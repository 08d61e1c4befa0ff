/*
 * Puts the HTML kit's own italic toggle behind the italic button icon.
 */
package rus.sketchpad.gui.components.simpleeditor;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

/** Wrapper for HTML italic action */
public class HTMLEditorKitActions$WrappedItalicAction extends HTMLEditorKitActions$WrappedEditorAction {

	private final HTMLEditorKitActions actions;

	public HTMLEditorKitActions$WrappedItalicAction(HTMLEditorKitActions owner, HTMLEditorKit kit) {
		// If the kit has no ItalicAction, the lookup returns null and the base constructor throws
		// IllegalStateException.
		super(
				owner, 
				owner.findHtmlEditorAction(kit, StyledEditorKit.ItalicAction.class), 
				"/rus/sketchpad/gui/icons/button-italic.gif");
		this.actions = owner;
	}
}
