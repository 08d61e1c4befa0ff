package rus.sketchpad.gui.components.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * This format action works in the following way:
 * <ul>
 * <li>all letters except those in indices are italicised</li>
 * <li>indices are inserted as sub'd characters</li>
 * </ul>
 */
public class DefaultEditorKitActions$FormatSegmentNameAction extends DefaultEditorKitActions$SimpleEditorAction {
    private final DefaultEditorKitActions editorKitActions;

    public DefaultEditorKitActions$FormatSegmentNameAction(DefaultEditorKitActions editorKitActions, JTextComponent comp,
            boolean showText) {
        super(editorKitActions, comp, "gui.text-editor-actions.format-segment-name",
            "/rus/sketchpad/gui/icons/button-beatify.gif",
            showText, true);
        this.editorKitActions = editorKitActions;
    }

    /**
     * Replaces the selection with its HTML-formatted form by setting the whole text again, then
     * puts the caret right after the inserted markup.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            int selectionStart = comp.getSelectionStart();
            int selectionEnd = comp.getSelectionEnd();
            int totalLen = comp.getText().length();
            String firstPart = comp.getText(0, selectionStart);
            String selected = comp.getText(
                selectionStart, selectionEnd - selectionStart);
            String lastPart = comp.getText(selectionEnd, totalLen - selectionEnd);
            String result = this.addSegmentNameFormatting(selected);
            comp.setText(firstPart + result + lastPart);

            // E.g. text "x R1 y" with "R1" selected (2 to 4) gives "<i>R</i><sub>1</sub>", 20
            // characters long, so the caret goes to 22.
            comp.setCaretPosition(firstPart.length() + result.length());
            comp.requestFocusInWindow();
        } catch (BadLocationException ex) {
            DefaultEditorKitActions.log.error("If you can see this message and your editor "
                    + "doesn't work, blame Dana for this fault.", ex);
        }
    }

    /**
     * Applies HTML formatting to segment name. <br>
     * <code>R1033</code> becomes <code>
     * <i>R</i><sub>1033</sub>
     * </code>
     */
    private String addSegmentNameFormatting(String segmentName) {
        StringBuffer buffer = new StringBuffer();

        // We assume that segments always begin with a letter.
        buffer.append("<i>");
        String lastTag = "i";

        boolean lastIsChar = false;
        boolean lastIsDigit = false;

        // A digit opens a subscript only right after a letter: "AB12C" gives
        // "<i>AB</i><sub>12</sub><i>C</i>". A digit after any other character stays in italics,
        // and an empty name gives "<i></i>".
        for (int i = 0; i < segmentName.length(); ++i) {
            char currentChar = segmentName.charAt(i);
            boolean thisIsDigit = Character.isDigit(currentChar);

            // If there's a digit just after the letter...
            if (thisIsDigit && lastIsChar) {
                // ...we insert an open <sub> tag.
                buffer.append("</i><sub>");
                lastTag = "sub";
            }
            // If there's a char just after digits...
            if (!thisIsDigit && lastIsDigit && "sub".equals(lastTag)) {
                // ...we insert "closing" <sub> tag and an open <i> tag
                buffer.append("</sub><i>");
                lastTag = "i";
            }

            buffer.append(currentChar);

            // let's rotate them.
            lastIsChar = Character.isLetter(currentChar);
            lastIsDigit = thisIsDigit;
        }
        // close the last opened tag
        buffer.append("</");
        // lastTag always names the single tag still open, so the result has balanced tags.
        buffer.append(lastTag);
        buffer.append(">");

        return buffer.toString();
    }

    public boolean isEnabled() {
        return null != comp.getSelectedText();
    }
}
