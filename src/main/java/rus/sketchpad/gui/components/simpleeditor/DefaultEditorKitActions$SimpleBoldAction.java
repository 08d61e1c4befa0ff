/*
 * Bold variant of the tag-wrapping action: it surrounds the selection with a b tag, or inserts an
 * empty pair at the caret.
 */
package rus.sketchpad.gui.components.simpleeditor;

import javax.swing.text.JTextComponent;

public class DefaultEditorKitActions$SimpleBoldAction extends DefaultEditorKitActions$TagWrappingAction {
    private final DefaultEditorKitActions editorKitActions;

    public DefaultEditorKitActions$SimpleBoldAction(DefaultEditorKitActions editorKitActions, JTextComponent comp, boolean showText) {
        // Only the tag name is passed; the parent adds the brackets.
        super(editorKitActions, comp, "b", 
                "gui.text-editor-actions.make-bold",
                "/rus/sketchpad/gui/icons/button-bold.gif",
                showText);
        this.editorKitActions = editorKitActions;
    }
}
