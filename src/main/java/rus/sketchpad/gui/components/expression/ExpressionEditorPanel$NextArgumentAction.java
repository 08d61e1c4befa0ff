/*
 * Swing action whose only work is to tell its editor panel to advance to the next argument.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExpressionEditorPanel$NextArgumentAction extends AbstractAction {
        private final ExpressionEditorPanel panel;

        ExpressionEditorPanel$NextArgumentAction(ExpressionEditorPanel panel) {
            this.panel = panel;
        }

    public void actionPerformed(ActionEvent e) {
        // The event itself is not inspected.
        panel.moveNextArgument();
    }
}
