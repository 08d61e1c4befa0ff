/*
 * Caret listener that keeps one action's enabled state current. On each caret event it asks the
 * action's own isEnabled and feeds the answer to setEnabled, so bound buttons and menu items are
 * told when the state changes.
 */
package rus.sketchpad.gui.components.simpleeditor;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Refreshes the enabled state of an action whenever the caret moves.
 */
final class DefaultEditorKitActions$SimpleEditorAction$1 implements CaretListener {
    private final DefaultEditorKitActions editorKitActions;

    private final DefaultEditorKitActions$SimpleEditorAction action;

    DefaultEditorKitActions$SimpleEditorAction$1(
            DefaultEditorKitActions$SimpleEditorAction action,
            DefaultEditorKitActions editorKitActions) {
        this.action = action;
        this.editorKitActions = editorKitActions;
    }
    public void caretUpdate(CaretEvent e) {
        action.setEnabled(action.isEnabled());
    }
}
