/*
 * Action listener that passes the dialog it was built with to ExportAsAppletDialog.doExport, where
 * the whole export is carried out.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialog$ExportAction implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialog$ExportAction(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExportAsAppletDialog.doExport(dialog);
    }
}
