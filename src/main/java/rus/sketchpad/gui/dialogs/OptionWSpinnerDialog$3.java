/*
 * OK button listener that keeps the spinner value only when the editor text matches it; otherwise
 * it clears the value and leaves the dialog open.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Validates the spinner value on OK and closes the dialog if it is valid
 */
final class OptionWSpinnerDialog$3 implements ActionListener {
    private final OptionWSpinnerDialog dialog;

    OptionWSpinnerDialog$3(OptionWSpinnerDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        OptionWSpinnerDialog.setValidatedValue(dialog, OptionWSpinnerDialog.validateSpinnerValue(dialog, dialog.spinner1));
        if (!OptionWSpinnerDialog.isValueValid(dialog)) {
            OptionWSpinnerDialog.setValidatedValue(dialog, null);
        } else {
            // Set before hiding so that the checkbox reset in the subclass's clearAndHide keeps
            // the user's choice.
            dialog.blockStateChange = true;
            dialog.clearAndHide();
        }
    }
}
