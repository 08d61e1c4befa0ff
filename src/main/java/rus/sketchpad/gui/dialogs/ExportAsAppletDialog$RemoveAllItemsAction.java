/*
 * Action listener that passes the dialog it was built with to
 * ExportAsAppletDialog.doRemoveAllItems, where all the items are actually removed.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialog$RemoveAllItemsAction implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialog$RemoveAllItemsAction(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExportAsAppletDialog.doRemoveAllItems(dialog);
    }
}
