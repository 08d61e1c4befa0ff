/*
 * Puts the HTML kit's own paste action behind the paste button icon.
 */
package rus.sketchpad.gui.components.simpleeditor;

import javax.swing.text.DefaultEditorKit;
import javax.swing.text.html.HTMLEditorKit;

/** Wrapper for HTML paste action */
public class HTMLEditorKitActions$WrappedPasteAction extends HTMLEditorKitActions$WrappedEditorAction {

	private final HTMLEditorKitActions actions;

	public HTMLEditorKitActions$WrappedPasteAction(HTMLEditorKitActions owner, HTMLEditorKit kit) {
		// If the kit has no PasteAction, the lookup returns null and the base constructor throws
		// IllegalStateException.
		super(
				owner, 
				owner.findHtmlEditorAction(kit, DefaultEditorKit.PasteAction.class), 
				"/rus/sketchpad/gui/icons/button-paste.gif");
		this.actions = owner;
	}
}
