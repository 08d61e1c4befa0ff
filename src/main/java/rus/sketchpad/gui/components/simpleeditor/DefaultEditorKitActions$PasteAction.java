/*
 * Inserts the clipboard's string content at the caret by splitting the current text there and
 * calling setText. It is enabled only for an editable, enabled component whose clipboard holds a
 * string. It passes isToggle false, so no caret listener pushes its state.
 */
package rus.sketchpad.gui.components.simpleeditor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import rus.sketchpad.gui.GuiUtils;

/**
 * Action that pastes the clipboard text at the caret
 */
public class DefaultEditorKitActions$PasteAction extends DefaultEditorKitActions$SimpleEditorAction {
    private final DefaultEditorKitActions editorKitActions;

    public DefaultEditorKitActions$PasteAction(DefaultEditorKitActions editorKitActions, JTextComponent comp, boolean showText) {
        super(editorKitActions, comp, "gui.text-editor-actions.paste", 
                "/rus/sketchpad/gui/icons/button-paste.gif",
                showText, false);
        this.editorKitActions = editorKitActions;
    }
    public void actionPerformed(ActionEvent e) {
        Clipboard clpbrd = GuiUtils.getClipboard();
        Transferable trAble = clpbrd.getContents(comp);
        try {
            // Any failure here, such as non-string or missing clipboard content, is caught below
            // before setText runs, so the text stays unchanged.
            String insertion = (String) (trAble.getTransferData(DataFlavor.stringFlavor));

            int totalPos = comp.getCaretPosition();
            int totalLen = comp.getText().length();
            String firstPart = comp.getText(0, totalPos);
            // Only the caret position is used, so an existing selection stays in the text. For
            // "abcd" with the caret at 2 and "XY" on the clipboard, the result is "abXYcd" with
            // the caret at 4.
            String lastPart = comp.getText(totalPos, totalLen - totalPos);

            String result = firstPart + insertion + lastPart;

            comp.setText(result);
            comp.setCaretPosition(firstPart.length() + insertion.length());
        } catch (Exception ex) {
            DefaultEditorKitActions.log.error("Something went wrong while working with the clipboard.", ex);
        }

    }

    public boolean isEnabled() {
        if (!comp.isEditable() || !comp.isEnabled()) {
            return false;
        }
        Clipboard clpbrd = GuiUtils.getClipboard();
        Transferable trAble = clpbrd.getContents(this);
        return null != trAble && trAble.isDataFlavorSupported(DataFlavor.stringFlavor);
    }
}
