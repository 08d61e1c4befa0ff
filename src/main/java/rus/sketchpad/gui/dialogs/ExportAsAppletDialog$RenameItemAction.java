/*
 * Action listener that passes its dialog to ExportAsAppletDialog.doRenameItem, where the renaming
 * of the item is actually done.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialog$RenameItemAction implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialog$RenameItemAction(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExportAsAppletDialog.doRenameItem(dialog);
    }
}
