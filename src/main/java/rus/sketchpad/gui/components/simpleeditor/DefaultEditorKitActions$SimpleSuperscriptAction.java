/*
 * Superscript variant of the tag-wrapping action, using the sup tag around the selection or at the
 * caret.
 */
package rus.sketchpad.gui.components.simpleeditor;

import javax.swing.text.JTextComponent;

public class DefaultEditorKitActions$SimpleSuperscriptAction extends DefaultEditorKitActions$TagWrappingAction {
    private final DefaultEditorKitActions editorKitActions;

    public DefaultEditorKitActions$SimpleSuperscriptAction(DefaultEditorKitActions editorKitActions, JTextComponent comp, boolean showText) {
        // For a selection "2" this produces "<sup>2</sup>" in place of it.
        super(editorKitActions, comp, "sup", 
                "gui.text-editor-actions.make-superscript",
                "/rus/sketchpad/gui/icons/button-superscript.gif",
                showText);
        this.editorKitActions = editorKitActions;
    }
}
