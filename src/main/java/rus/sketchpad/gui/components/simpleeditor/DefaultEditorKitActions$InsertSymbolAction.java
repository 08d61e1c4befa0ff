/*
 * Inserts one fixed character at the caret, or in place of the selection, by rebuilding the whole
 * text with setText and then placing the caret just after the new character. The character doubles
 * as the action's visible name and no icon is used. It registers no caret listener and does not
 * override isEnabled.
 */
package rus.sketchpad.gui.components.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Adds characters and other symbols to the editor
 */
public class DefaultEditorKitActions$InsertSymbolAction extends DefaultEditorKitActions$SimpleEditorAction {
    private final String name;
    private final String symbol;
    private final DefaultEditorKitActions editorKitActions;

    public DefaultEditorKitActions$InsertSymbolAction(DefaultEditorKitActions editorKitActions, JTextComponent comp, char symbol,  
            final String name) {
        super(editorKitActions, comp, String.valueOf(symbol),
                null,
                true, false);
        this.editorKitActions = editorKitActions;
        this.name = name;
        // The tooltip shows the character and its code in hex, so 'A' gives "A(U41)".
        putValue(Action.SHORT_DESCRIPTION, symbol + "(U" + Integer.toHexString(symbol) + ")");
        this.symbol = String.valueOf(symbol);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // Without a selection the character goes at the caret. For "abc" with the caret at 1,
            // the text becomes "a" + symbol + "bc" and the caret moves to 2.
            if (null == comp.getSelectedText()) {
                int totalPos = comp.getCaretPosition();
                int totalLen = comp.getText().length();
                String firstPart = comp.getText(0, totalPos);
                String lastPart = comp.getText(totalPos, totalLen - totalPos);

                String result = firstPart + symbol + lastPart;

                comp.setText(result);
                comp.setCaretPosition(firstPart.length() + symbol.length());

            } else {
                int selectionStart = comp.getSelectionStart();
                int selectionEnd = comp.getSelectionEnd();

                int totalLen = comp.getText().length();
                String firstPart = comp.getText(0, selectionStart);
                // The text between the selection bounds is dropped, so the symbol replaces it.
                String lastPart = comp.getText(selectionEnd, totalLen - selectionEnd);
                String result = firstPart + symbol + lastPart;

                comp.setText(result);
                comp.setCaretPosition(firstPart.length() + symbol.length());
            }
            comp.requestFocusInWindow();
        } catch (BadLocationException ex) {
            DefaultEditorKitActions.log.error("Error in inserting symbol", ex);
        }
    }

}
