/*
 * Action listener that passes the dialog it was built with to ExportAsAppletDialog.doAddAllItems,
 * so the add-all logic stays in the dialog class.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialog$AddAllItemsAction implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialog$AddAllItemsAction(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExportAsAppletDialog.doAddAllItems(dialog);
    }
}
