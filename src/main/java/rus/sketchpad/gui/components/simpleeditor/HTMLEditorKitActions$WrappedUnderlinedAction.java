/*
 * Puts the HTML kit's own underline toggle behind the underline button icon.
 */
package rus.sketchpad.gui.components.simpleeditor;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

/** Wrapper for HTML underline action */
public class HTMLEditorKitActions$WrappedUnderlinedAction extends HTMLEditorKitActions$WrappedEditorAction {

	private final HTMLEditorKitActions actions;

	public HTMLEditorKitActions$WrappedUnderlinedAction(HTMLEditorKitActions owner, HTMLEditorKit kit) {
		// If the kit has no UnderlineAction, the lookup returns null and the base constructor
		// throws IllegalStateException.
		super(
				owner, 
				owner.findHtmlEditorAction(kit, StyledEditorKit.UnderlineAction.class), 
				"/rus/sketchpad/gui/icons/button-underline.gif");
		this.actions = owner;
	}
}
