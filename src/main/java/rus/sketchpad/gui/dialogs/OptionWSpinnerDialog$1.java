/*
 * Treats closing the window like Cancel: it sets the validated value to null, then resets the
 * spinner and hides the dialog.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Discards the value when the dialog window is closed
 */
final class OptionWSpinnerDialog$1 extends WindowAdapter {
    private final OptionWSpinnerDialog dialog;

    OptionWSpinnerDialog$1(OptionWSpinnerDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e) {
        OptionWSpinnerDialog.setValidatedValue(dialog, null);
        dialog.clearAndHide();
    }
}
