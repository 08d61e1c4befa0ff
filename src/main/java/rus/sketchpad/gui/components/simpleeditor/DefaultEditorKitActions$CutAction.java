/*
 * Moves the current selection to the clipboard and then removes it from the component. Like
 * copying, its state is rechecked on each caret move, but cutting also requires the component to
 * be editable.
 */
package rus.sketchpad.gui.components.simpleeditor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import rus.sketchpad.gui.GuiUtils;

/**
 * Action that cuts the selection to the clipboard
 */
public class DefaultEditorKitActions$CutAction extends DefaultEditorKitActions$SimpleEditorAction {
    private final DefaultEditorKitActions editorKitActions;

    public DefaultEditorKitActions$CutAction(DefaultEditorKitActions editorKitActions, JTextComponent comp, boolean showText) {
        super(editorKitActions, comp, "gui.text-editor-actions.cut", 
                "/rus/sketchpad/gui/icons/button-cut.gif",
                showText, true);
        this.editorKitActions = editorKitActions;
    }
    public void actionPerformed(ActionEvent e) {
        Clipboard clpbrd = GuiUtils.getClipboard();
        String selection = comp.getSelectedText();
        StringSelection ss = new StringSelection(selection);
        clpbrd.setContents(ss, null);
        // Removal must come after the copy, because once the selection is replaced there is no
        // selected text left to copy.
        comp.replaceSelection("");
    }

    public boolean isEnabled() {
        return comp.isEditable() && comp.isEnabled() 
            && null != comp.getSelectedText();
    }
}
