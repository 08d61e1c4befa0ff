/*
 * Action listener that passes the dialog it was built with to
 * ExportAsAppletDialog.doSetDefaultSelectedCommands, where the default selection of commands is
 * set.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialog$SetDefaultCommandsAction implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialog$SetDefaultCommandsAction(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExportAsAppletDialog.doSetDefaultSelectedCommands(dialog);
    }
}
