package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExpressionEditorPanelClosure8 extends AbstractAction {
        private final ExpressionEditorPanel panel;

        ExpressionEditorPanelClosure8(ExpressionEditorPanel panel) {
            this.panel = panel;
        }

    public void actionPerformed(ActionEvent e) {
        panel.moveNextArgument();
    }
}
