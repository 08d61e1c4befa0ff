/*
 * Treats a window-close request on the expression editor dialog as Cancel by forwarding
 * windowClosing to its onCancel hook.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExpressionEditorDialog$3 extends WindowAdapter {
    private final ExpressionEditorDialog dialog;

    ExpressionEditorDialog$3(ExpressionEditorDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent event) {
        this.dialog.onCancel();
    }
}
