/*
 * Toggles subscript on an editor pane's text: it reads the subscript flag from the kit's input
 * attributes and applies the opposite flag to the selection.
 */
package rus.sketchpad.gui.components.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

/** Subscript action class */
public class HTMLEditorKitActions$SubscriptAction extends StyledEditorKit.StyledTextAction {
	private JEditorPane pane;
	private StyledEditorKit editorKit;

	public HTMLEditorKitActions$SubscriptAction(JEditorPane editor) {
		super("text-subscript");
		pane = editor;
		// The kit is looked up once here, so the pane must already use a StyledEditorKit.
		editorKit = getStyledEditorKit(pane);
	}

	public void actionPerformed(ActionEvent e) {

		MutableAttributeSet attr = null;

		boolean subscript = StyleConstants.isSubscript(editorKit.getInputAttributes());
		attr = new SimpleAttributeSet();
		StyleConstants.setSubscript(attr, !subscript);
		// Passing false merges the flag into existing attributes, so bold or italic on the same
		// text stays.
		setCharacterAttributes(pane, attr, false);
	}
}
