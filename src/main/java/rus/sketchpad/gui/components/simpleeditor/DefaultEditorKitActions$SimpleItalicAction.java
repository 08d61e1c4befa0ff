/*
 * Italic variant of the tag-wrapping action, using the i tag around the selection or at the caret.
 */
package rus.sketchpad.gui.components.simpleeditor;

import javax.swing.text.JTextComponent;

public class DefaultEditorKitActions$SimpleItalicAction extends DefaultEditorKitActions$TagWrappingAction {
    private final DefaultEditorKitActions editorKitActions;

    public DefaultEditorKitActions$SimpleItalicAction(DefaultEditorKitActions editorKitActions, JTextComponent comp, boolean showText) {
        // For a selection "x" this produces "<i>x</i>" in place of it.
        super(editorKitActions, comp, "i", 
            "gui.text-editor-actions.make-italic",
            "/rus/sketchpad/gui/icons/button-italic.gif",
            showText);
        this.editorKitActions = editorKitActions;
    }
}
