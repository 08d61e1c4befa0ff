/*
 * Action listener that passes its dialog to ExportAsAppletDialog.doAddItem, keeping the logic for
 * adding one item inside the dialog class.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialog$AddItemAction implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialog$AddItemAction(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExportAsAppletDialog.doAddItem(dialog);
    }
}
