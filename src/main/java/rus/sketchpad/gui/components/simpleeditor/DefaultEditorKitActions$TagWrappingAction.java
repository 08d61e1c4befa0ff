/*
 * Wraps the selected text in an opening and closing HTML-style tag, or inserts an empty tag pair
 * at the caret when nothing is selected. Both branches split the text with getText, rebuild it
 * with setText, then move the caret and request focus. Subclasses supply only the tag name,
 * resource key and icon. isToggle is false, so no caret listener is added.
 */
package rus.sketchpad.gui.components.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Action that puts a <wrapWithTag> tag around the selection (or wherever the caret is)
 */
public abstract class DefaultEditorKitActions$TagWrappingAction extends DefaultEditorKitActions$SimpleEditorAction {
    /**
     * A bare tag name such as "b" or "sub"; the angle brackets and slash are added in
     * actionPerformed.
     */
    protected String wrapWithTag;
    private final DefaultEditorKitActions editorKitActions;

    public DefaultEditorKitActions$TagWrappingAction(DefaultEditorKitActions editorKitActions, JTextComponent comp, String wrapWithTag, final String nameKey, final String iconPath, boolean showText) {
        super(editorKitActions, comp, nameKey, iconPath, showText, false);
        this.editorKitActions = editorKitActions;

        this.wrapWithTag = wrapWithTag;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            if (null == comp.getSelectedText()) {
                int totalPos = comp.getCaretPosition();
                int totalLen = comp.getText().length();
                String firstPart = comp.getText(0, totalPos);
                String lastPart = comp.getText(totalPos, totalLen - totalPos);
                // inserts an empty tag pair, e.g. <i></i>, and puts the caret inside it
                String result = firstPart + 
                    "<" + wrapWithTag + "></" + wrapWithTag + ">" + lastPart;

                comp.setText(result);
                // Skips the caret past the opening tag, whose length is the tag name plus 2
                // brackets. With "b" it lands 3 characters after the insertion point, between <b>
                // and </b>.
                comp.setCaretPosition(firstPart.length() + wrapWithTag.length() + 2);
                comp.requestFocusInWindow();

            } else {
                int selectionStart = comp.getSelectionStart();
                int selectionEnd = comp.getSelectionEnd();

                int totalLen = comp.getText().length();
                String firstPart = comp.getText(0, selectionStart);
                String selected = comp.getText(selectionStart, 
                        selectionEnd - selectionStart);
                String lastPart = comp.getText(selectionEnd, totalLen - selectionEnd);
                // For "ab" with "cd" selected and tag "sub", this yields "ab<sub>cd</sub>", and
                // the caret goes to 2 + 2*3 + 2 + 3 + 2 = 15, after the closing tag.
                String result = firstPart + "<" + wrapWithTag + ">" + selected
                    + "</" + wrapWithTag + ">" + lastPart;

                comp.setText(result);

                // puts the caret right after the closing tag
                comp.setCaretPosition(firstPart.length() + 2 * wrapWithTag.length() + 2
                        + 3 + selected.length());
                comp.requestFocusInWindow();

            }

        } catch (BadLocationException ex) {
            // Any failure is thrown by getText before setText runs, so the text is left as it was.
            DefaultEditorKitActions.log.error("If you can see this and your editor fails, blame Dana for this fault.", ex);
        }
    }
}
