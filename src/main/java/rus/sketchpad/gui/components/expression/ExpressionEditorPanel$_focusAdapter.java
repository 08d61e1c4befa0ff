package rus.sketchpad.gui.components.expression;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Keeps the focus on the argument editor while a template is being filled in.
 */
class ExpressionEditorPanel$_focusAdapter extends FocusAdapter {
        private final ExpressionEditorPanel panel;
        

        public void focusLost(FocusEvent e) {
            if(e.getComponent() == ExpressionEditorPanel._access$1000(panel) && e.getOppositeComponent() == ExpressionEditorPanel._access$600(panel))
                ExpressionEditorPanel._access$1000(panel).requestFocus();
        }

        public void focusGained(FocusEvent e) {
            if(e.getComponent() == ExpressionEditorPanel._access$600(panel)) {
                if(!ExpressionEditorPanel._access$1400(panel).empty())
                    ExpressionEditorPanel._access$1000(panel).requestFocus();
            }
        }

        ExpressionEditorPanel$_focusAdapter(ExpressionEditorPanel panel) {
            this.panel = panel;
        }

}
