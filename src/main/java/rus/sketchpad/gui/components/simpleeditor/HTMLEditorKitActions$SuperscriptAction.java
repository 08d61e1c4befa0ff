/*
 * Toggles superscript on an editor pane's text: it reads the superscript flag from the kit's input
 * attributes and applies the opposite flag to the selection.
 */
package rus.sketchpad.gui.components.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

/** Superscript action class */
public class HTMLEditorKitActions$SuperscriptAction extends StyledEditorKit.StyledTextAction {
	private JEditorPane pane;
	private StyledEditorKit editorKit;

	public HTMLEditorKitActions$SuperscriptAction(JEditorPane editor) {
		super("text-superscript");
		pane = editor;
		// The kit is looked up once here, so the pane must already use a StyledEditorKit.
		editorKit = getStyledEditorKit(pane);
	}

	public void actionPerformed(ActionEvent e) {

		MutableAttributeSet attr = null;

		boolean superscript = StyleConstants.isSuperscript(editorKit.getInputAttributes());
		attr = new SimpleAttributeSet();
		StyleConstants.setSuperscript(attr, !superscript);
		// Passing false merges the flag into existing attributes, so other styling such as bold or
		// underline is kept.
		setCharacterAttributes(pane, attr, false);
	}
}
