/*
 * Shows and edits which side of its curve a label sits on, but only when the label's glue is a
 * CurveLabelGlue. Two radio buttons are tied to the model's glue.side value: a selected right
 * button stores TRUE, and anything else stores FALSE. For any other glue, both buttons are hidden
 * and nothing is read or bound.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.impl.common.CurveLabelGlue;

public class LabelViewController extends BaseObjectViewController {

    private static final Log log = LogFactory.getLog(LabelViewController.class);

    public LabelViewController(final JComponent component) {
        super(component);

        final JRadioButton right = (JRadioButton) engine.find("$side-right");
        final JRadioButton left = (JRadioButton) engine.find("$side-left");
        IGlue glue = getCanvasObject().getGlue();
        if (!(glue instanceof CurveLabelGlue)) {
            // hide side selectors
            left.setVisible(false);
            right.setVisible(false);
            return;
        }

        final ValueModel vm = model.getValueModel("glue.side");
        Object side = vm.getValue();

        ChangeListener listener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (right.isSelected()) vm.setValue(Boolean.TRUE);
                else vm.setValue(Boolean.FALSE);
            }
        };
        left.addChangeListener(listener);
        right.addChangeListener(listener);

        // The listener is already attached, so this first selection writes the side straight back
        // to the model; a null or FALSE side selects left and stores FALSE.
        if (Boolean.TRUE.equals(side)) right.setSelected(true);
        else left.setSelected(true);
    }

}
