package rus.sketchpad.gui.components.expression;

import java.awt.event.KeyEvent;

import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.model.ICanvasObject;

final class ExpressionEditorPanel$_gathererCallback implements IObjectGathererCallback {
        private final ExpressionEditorPanel panel;

        public void dispatchEvent(KeyEvent e) {
            panel.dispatchEvent(e);
        }

        public void objectGathered(ICanvasObject object) {
            try {
                panel.insertArgument(object.getUid(), false);
                panel.moveNextArgument();
            } catch(Exception e) {
                GuiUtils.showStackTrace(e);
                ExpressionEditorPanel._access$1700().error("Error in insert argument", e);
            }
        }

        public void focusCaptured() {
        }

        public void focusReleased() {
        }

        ExpressionEditorPanel$_gathererCallback(ExpressionEditorPanel panel) {
            this.panel = panel;
        }

}
