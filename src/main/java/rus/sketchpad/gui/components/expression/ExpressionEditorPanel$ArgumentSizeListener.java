package rus.sketchpad.gui.components.expression;

import java.awt.Rectangle;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

import rus.sketchpad.gui.components.expression.templates.InsertedTemplate;

/**
 * Pushes the edited argument text into the template and keeps the argument editor
 * sized and placed over the current template argument.
 */
class ExpressionEditorPanel$ArgumentSizeListener implements DocumentListener {
        private final JTextField field;
        private final JTextComponent textComponent;
        private InsertedTemplate template;
        private final ExpressionEditorPanel panel;

        public ExpressionEditorPanel$ArgumentSizeListener(ExpressionEditorPanel panel, JTextField field, JTextComponent textComponent) {
            this.panel = panel;
            this.field = field;
            this.textComponent = textComponent;
        }

        public void setTemplate(InsertedTemplate template) {
            this.template = template;
        }

        public void insertUpdate(DocumentEvent e) {
            String text = field.getText();
            panel.insertArgument(text, false);
            adjustPositionSize();
        }

        public void removeUpdate(DocumentEvent e) {
            String text = field.getText();
            panel.insertArgument(text, false);
            adjustPositionSize();
        }

        public void changedUpdate(DocumentEvent e) {
            adjustPositionSize();
        }

        private void adjustPositionSize() {
            try {
                field.setSize(field.getPreferredSize());
                Position start = template.getPositionStart(template.getArgumentIndex());
                Rectangle bounds = textComponent.getUI().modelToView(textComponent, start.getOffset());
                ExpressionEditorPanel._access$1000(panel).setLocation(bounds.getLocation());
            } catch (BadLocationException e) {
                throw new RuntimeException(e);
            }
        }
    }
