/*
 * Base for panels that let a target expression be entered either through a spinner or through an
 * expression editor, with two radio buttons choosing which one is active.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.adapter.DocumentAdapter;
import com.jgoodies.binding.value.ValueModel;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.components.AbstractPanelController;
import rus.sketchpad.gui.components.expression.ExpressionEditorPanel;
import rus.sketchpad.helpers.binding.IBeanModel;

public class BaseExpressionViewController
        extends AbstractPanelController {

    private static final Log log = LogFactory.getLog(BaseExpressionViewController.class);

    public BaseExpressionViewController(final JComponent panel) {
        super(panel);
    }

    /**
     * Looks up the named widgets and groups the radios. radio1 selects spinner mode, which clears
     * the expression; radio2 selects editor mode, which restores it. It also picks the starting
     * mode and binds the editor text to the expression value.
     */
    protected void bindExpressionField(final IBeanModel model, final String expressionName,
                                    final String spinnerName,
                                    final String editName,
                                    final String radio1Name,
                                    final String radio2Name) {
        // The property path is built from the name: for example, "x" gives
        // "target.expressions.expression(x)".
        final ValueModel valueModel = model.getValueModel("target.expressions.expression(" + expressionName + ")");
        final JSpinner spinner = (JSpinner) engine.find(spinnerName);
        final ExpressionEditorPanel panel = (ExpressionEditorPanel) engine.find(editName);
        final JRadioButton radio1 = (JRadioButton) engine.find(radio1Name);
        final JRadioButton radio2 = (JRadioButton) engine.find(radio2Name);

        // Grouping makes the two radios mutually exclusive, so exactly one mode is active once
        // either is selected.
        final ButtonGroup union = new ButtonGroup();
        union.add(radio1);
        union.add(radio2);
        final ChangeListener radioChange = new ChangeListener() {
            // expression text kept aside while the spinner is in use
            private String savedValue = null;
            // Change events also fire on rollover and press. This flag makes the save-and-clear
            // run only on the first switch into spinner mode; otherwise a later event would
            // overwrite savedValue with the empty string.
            private boolean spinnerMode = false;

            public void stateChanged(ChangeEvent e) {
                if (radio1.isSelected()) {
                    panel.setEnabled(false);
                    spinner.setEnabled(true);
                    if (!spinnerMode) {
                        savedValue = (String) valueModel.getValue();
                        valueModel.setValue("");
                    }
                    spinnerMode = true;
                } else {
                    panel.setEnabled(true);
                    spinner.setEnabled(false);
                    // The value is restored only when leaving spinner mode with a non-null saved
                    // value. Trace: if the expression starts as null, radio1 is selected, null is
                    // saved and "" is stored; switching to radio2 then keeps "".
                    if (spinnerMode && savedValue != null) {
                        valueModel.setValue(savedValue);
                    }
                    spinnerMode = false;
                }
            }
        };
        radio1.addChangeListener(radioChange);
        radio2.addChangeListener(radioChange);

        // A non-null expression starts in editor mode and a null one starts in spinner mode.
        // Because the listener is already attached, this selection runs it and sets the enabled
        // states.
        if (valueModel.getValue() != null) {
            radio2.setSelected(true);
        } else {
            radio1.setSelected(true);
        }
        // Wraps the editor's existing document in a JGoodies DocumentAdapter, so editor text and
        // the expression value stay in sync from this point on.
        panel.setDocument(new DocumentAdapter(valueModel, panel.getDocument()));

    }


}
