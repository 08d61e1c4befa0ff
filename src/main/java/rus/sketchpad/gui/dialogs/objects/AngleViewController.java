/*
 * Lets the angle style dialog switch between three angle kinds (arc, filled, right) using radio
 * buttons, writing the chosen kind into the model's "style.angleType" value. One shared listener
 * on all three buttons stores the matching type, shows or hides the fields and labels that apply
 * to that kind, relabels the radius field, and repacks the dialog. The listeners are attached
 * before the initial button is selected from the stored type, so that selection runs the listener
 * once and sets the starting layout.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.view.AngleType;

public class AngleViewController
        extends BaseObjectViewController {

    private static final Log log = LogFactory.getLog(AngleViewController.class);

    public AngleViewController(final JComponent component) {
        super(component);

        // The radius label gets one of these three texts, depending on the kind: the first for
        // arc, the second for filled, the third for right.
        final String labelOnARCType = engine.getLocalizer().getString("angle.style.innerRadius");
        final String labelOnOtherTypes = engine.getLocalizer().getString("angle.style.outerRadius");
        final String labelDistance = engine.getLocalizer().getString("angle.style.distance");
        // The current value is read below to pick the starting button; each later selection writes
        // an AngleType back into it.
        final ValueModel valueModel = model.getValueModel("style.angleType");
        // The button variables map to types as follows: noneButton to RIGHT, radioButton to
        // FILLED, imageButton to ARC.
        final JRadioButton noneButton = (JRadioButton) engine.find("$style.arcType.right");
        final JRadioButton radioButton = (JRadioButton) engine.find("$style.arcType.filled");
        final JRadioButton imageButton = (JRadioButton) engine.find("$style.arcType.arc");

        final Object typeValue = valueModel.getValue();

        ChangeListener dialogWizardListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The buttons are checked in the order arc, filled, right, and only the first
                // selected one is applied. If none is selected, nothing is changed except the
                // repack.
                if (imageButton.isSelected()) {
                    // Arc shows line type, arc count and arc step, and hides fill colour and inner
                    // radius.
                    valueModel.setValue(AngleType.ARC);
                    setVisible("style.arcChoose", true);

                    setVisible("style.fillingColor", false);
                    setVisible("$style.fillingColorLabel", false);
                    setVisible("style.arcInnerRadius", false);
                    setVisible("$style.arcInnerRadiusLabel", false);

                    setVisible("style.arcRadius", true);
                    setVisible("$style.arcRadiusLabel", true);

                    setVisible("style.lineType", true);
                    setVisible("$style.lineTypeLabel", true);
                    setVisible("style.arcsQuantity", true);
                    setVisible("$style.arcsQuantityLabel", true);
                    setVisible("style.arcStep", true);
                    setVisible("$style.arcStepLabel", true);

                    ((JLabel) engine.find("$style.arcRadiusLabel")).setText(labelOnARCType);
                } else if (radioButton.isSelected()) {
                    // Filled is the reverse of arc: fill colour and inner radius are shown, and
                    // the line type and arc count and step fields are hidden.
                    valueModel.setValue(AngleType.FILLED);
                    setVisible("style.arcChoose", true);

                    setVisible("style.fillingColor", true);
                    setVisible("$style.fillingColorLabel", true);
                    setVisible("style.arcInnerRadius", true);
                    setVisible("$style.arcInnerRadiusLabel", true);

                    setVisible("style.arcRadius", true);
                    setVisible("$style.arcRadiusLabel", true);

                    setVisible("style.lineType", false);
                    setVisible("$style.lineTypeLabel", false);
                    setVisible("style.arcsQuantity", false);
                    setVisible("$style.arcsQuantityLabel", false);
                    setVisible("style.arcStep", false);
                    setVisible("$style.arcStepLabel", false);

                    ((JLabel) engine.find("$style.arcRadiusLabel")).setText(labelOnOtherTypes);
                } else if (noneButton.isSelected()) {
                    // Right hides the arc chooser and all arc-specific fields, leaving only the
                    // radius (relabelled as a distance) and the line type.
                    valueModel.setValue(AngleType.RIGHT);
                    setVisible("style.arcChoose", false);

                    setVisible("style.fillingColor", false);
                    setVisible("$style.fillingColorLabel", false);
                    setVisible("style.arcInnerRadius", false);
                    setVisible("$style.arcInnerRadiusLabel", false);

                    setVisible("style.arcRadius", true);
                    setVisible("$style.arcRadiusLabel", true);

                    setVisible("style.lineType", true);
                    setVisible("$style.lineTypeLabel", true);
                    setVisible("style.arcsQuantity", false);
                    setVisible("$style.arcsQuantityLabel", false);
                    setVisible("style.arcStep", false);
                    setVisible("$style.arcStepLabel", false);

                    ((JLabel) engine.find("$style.arcRadiusLabel")).setText(labelDistance);
                }
                // Repacks after every event so the dialog resizes to whichever fields are now
                // visible.
                getDialog().pack();
            }
        };
        // Swing raises change events on a button for any model change, including rollover or
        // press, not only selection. The listener therefore runs often, but it rebuilds the same
        // layout from the current selection each time.
        imageButton.addChangeListener(dialogWizardListener);
        noneButton.addChangeListener(dialogWizardListener);
        radioButton.addChangeListener(dialogWizardListener);

        // If the stored value is null or matches none of the three types, no button is selected
        // and the listener is not triggered here.
        if (AngleType.ARC.equals(typeValue)) {
            imageButton.setSelected(true);
        } else if (AngleType.RIGHT.equals(typeValue)) {
            noneButton.setSelected(true);
        } else if (AngleType.FILLED.equals(typeValue)) {
            radioButton.setSelected(true);
        }
    }

}
