/*
 * Action listener that does nothing but hide its dialog with setVisible(false); it saves and
 * resets nothing.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialog$CancelAction implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialog$CancelAction(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
    }
}
