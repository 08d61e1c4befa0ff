/*
 * Action listener that passes the dialog it was built with to ExportAsAppletDialog.doAddSeparator,
 * which does the actual work of adding the separator.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialog$AddSeparatorAction implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialog$AddSeparatorAction(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExportAsAppletDialog.doAddSeparator(dialog);
    }
}
