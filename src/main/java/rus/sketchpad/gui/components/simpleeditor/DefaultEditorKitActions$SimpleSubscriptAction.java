/*
 * Subscript variant of the tag-wrapping action, using the sub tag around the selection or at the
 * caret.
 */
package rus.sketchpad.gui.components.simpleeditor;

import javax.swing.text.JTextComponent;

public class DefaultEditorKitActions$SimpleSubscriptAction extends DefaultEditorKitActions$TagWrappingAction {
    private final DefaultEditorKitActions editorKitActions;

    public DefaultEditorKitActions$SimpleSubscriptAction(DefaultEditorKitActions editorKitActions, JTextComponent comp, boolean showText) {
        // With no selection this inserts "<sub></sub>" and puts the caret between the two tags.
        super(editorKitActions, comp, "sub", 
                "gui.text-editor-actions.make-subscript",
                "/rus/sketchpad/gui/icons/button-subscript.gif",
                showText);
        this.editorKitActions = editorKitActions;
    }
}
