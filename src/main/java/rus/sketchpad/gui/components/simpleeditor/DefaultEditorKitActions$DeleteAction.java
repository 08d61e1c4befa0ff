/*
 * Deletes the selected text without touching the clipboard. It is enabled only for an editable,
 * enabled component that has a selection, and this is rechecked on each caret move.
 */
package rus.sketchpad.gui.components.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

/**
 * Action that deletes the selection
 */
public class DefaultEditorKitActions$DeleteAction extends DefaultEditorKitActions$SimpleEditorAction {
    private final DefaultEditorKitActions editorKitActions;

    public DefaultEditorKitActions$DeleteAction(DefaultEditorKitActions editorKitActions, JTextComponent comp, boolean showText) {
        super(editorKitActions, comp, "gui.text-editor-actions.delete",
                "/rus/sketchpad/gui/icons/button-delete.gif",
                showText, true);
        this.editorKitActions = editorKitActions;
    }

    public void actionPerformed(ActionEvent e) {
        // Replacing with null removes the selection, the same as replacing it with an empty
        // string.
        comp.replaceSelection(null);
    }

    public boolean isEnabled() {
        return comp.isEditable() && comp.isEnabled() && null != comp.getSelectedText();
    }
}
