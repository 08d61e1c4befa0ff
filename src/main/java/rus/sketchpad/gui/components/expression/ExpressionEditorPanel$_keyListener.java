package rus.sketchpad.gui.components.expression;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class ExpressionEditorPanel$_keyListener implements KeyListener {
        private final ExpressionEditorPanel panel;

        public void keyTyped(KeyEvent e) {
            if(!ExpressionEditorPanel._access$1600(panel) && e.getKeyCode() == KeyEvent.VK_ENTER)
                e.consume();
            if(!ExpressionEditorPanel._access$1400(panel).isEmpty() && !ExpressionEditorPanel._access$1000(panel).requestFocus(false))
                ExpressionEditorPanel._access$1700().warn("Can't got focus");
        }

        public void keyPressed(KeyEvent e) {
            if((ExpressionEditorPanel._access$1400(panel).empty() || e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_TAB) && !ExpressionEditorPanel._access$1600(panel) && e.getKeyCode() == KeyEvent.VK_ENTER)
                e.consume();
        }

        public void keyReleased(KeyEvent e) {
            if((ExpressionEditorPanel._access$1400(panel).empty() || e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_TAB) && !ExpressionEditorPanel._access$1600(panel) && e.getKeyCode() == KeyEvent.VK_ENTER)
                e.consume();
        }

        ExpressionEditorPanel$_keyListener(ExpressionEditorPanel panel) {
            this.panel = panel;
        }

}
