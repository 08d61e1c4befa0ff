/*
 * Moves keyboard focus into the spinner each time the dialog is shown, so the user can type a
 * value right away.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Focuses the spinner when the dialog is shown
 */
final class OptionWSpinnerDialog$4 extends ComponentAdapter {
    private final OptionWSpinnerDialog dialog;

    OptionWSpinnerDialog$4(OptionWSpinnerDialog dialog) {
        this.dialog = dialog;
    }

    public void componentShown(ComponentEvent e) {
        dialog.spinner1.requestFocusInWindow();
    }
}
