/*
 * Cancel button listener that sets the validated value to null so callers get no result, then
 * resets the spinner and hides the dialog.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Discards the value on cancel
 */
final class OptionWSpinnerDialog$2 implements ActionListener {
    private final OptionWSpinnerDialog dialog;

    OptionWSpinnerDialog$2(OptionWSpinnerDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        OptionWSpinnerDialog.setValidatedValue(dialog, null);
        dialog.clearAndHide();
    }
}
