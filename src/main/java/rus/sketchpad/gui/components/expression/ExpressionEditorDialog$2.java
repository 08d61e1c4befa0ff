/*
 * Relays the Cancel button's action to the onCancel hook of the expression editor dialog it was
 * built with.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExpressionEditorDialog$2 implements ActionListener {
    private final ExpressionEditorDialog dialog;

    ExpressionEditorDialog$2(ExpressionEditorDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        this.dialog.onCancel();
    }
}
