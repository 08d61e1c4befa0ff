/*
 * Selects the whole text and is enabled when the component is enabled and not empty. It has no
 * icon and, with isToggle false, no caret listener.
 */
package rus.sketchpad.gui.components.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

/**
 * Action that selects all text in the editor
 */
public class DefaultEditorKitActions$SelectAllAction extends DefaultEditorKitActions$SimpleEditorAction {
    private final DefaultEditorKitActions editorKitActions;

    public DefaultEditorKitActions$SelectAllAction(DefaultEditorKitActions editorKitActions, JTextComponent comp, boolean showText) {
        super(editorKitActions, comp, "gui.text-editor-actions.select-all", 
                null,
                showText, false);
        this.editorKitActions = editorKitActions;
    }
    public void actionPerformed(ActionEvent e) {
        comp.selectAll();
    }

    public boolean isEnabled() {
        // An empty text leaves nothing to select, so the action reports itself disabled.
        return comp.isEnabled() && comp.getText().length() > 0;
    }
}
