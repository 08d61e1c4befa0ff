/*
 * Copies the text component's current selection to the clipboard returned by
 * GuiUtils.getClipboard, and is enabled only while something is selected. Because it passes
 * isToggle true, the base class recomputes that state on every caret move.
 */
package rus.sketchpad.gui.components.simpleeditor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import rus.sketchpad.gui.GuiUtils;

/**
 * Action that copies the selection to the clipboard
 */
public class DefaultEditorKitActions$CopyAction extends DefaultEditorKitActions$SimpleEditorAction {
    private final DefaultEditorKitActions editorKitActions;

    public DefaultEditorKitActions$CopyAction(DefaultEditorKitActions editorKitActions, JTextComponent comp, boolean showText) {
        super(editorKitActions, comp, "gui.text-editor-actions.copy", 
                "/rus/sketchpad/gui/icons/button-copy.gif",
                showText, true);
        this.editorKitActions = editorKitActions;
    }
    public void actionPerformed(ActionEvent e) {
        Clipboard clpbrd = GuiUtils.getClipboard();
        String selection = comp.getSelectedText();
        StringSelection ss = new StringSelection(selection);
        // The null owner means no callback runs when another program later takes over the
        // clipboard.
        clpbrd.setContents(ss, null);
    }

    public boolean isEnabled() {
        return comp.isEnabled() && null != comp.getSelectedText();
    }
}
