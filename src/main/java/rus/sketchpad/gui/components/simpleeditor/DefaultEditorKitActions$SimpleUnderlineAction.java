/*
 * Underline variant of the tag-wrapping action, using the u tag around the selection or at the
 * caret.
 */
package rus.sketchpad.gui.components.simpleeditor;

import javax.swing.text.JTextComponent;

public class DefaultEditorKitActions$SimpleUnderlineAction extends DefaultEditorKitActions$TagWrappingAction {
    private final DefaultEditorKitActions editorKitActions;

    public DefaultEditorKitActions$SimpleUnderlineAction(DefaultEditorKitActions editorKitActions, JTextComponent comp, boolean showText) {
        // With no selection this inserts "<u></u>" and places the caret inside.
        super(editorKitActions, comp, "u", "gui.text-editor-actions.make-underlined",
                "/rus/sketchpad/gui/icons/button-underline.gif", showText);
        this.editorKitActions = editorKitActions;
    }
}
