/*
 * Action listener that passes the dialog it was built with to
 * ExportAsAppletDialog.doRemoveSelectedItem, which acts on the current selection.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialog$RemoveItemAction implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialog$RemoveItemAction(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExportAsAppletDialog.doRemoveSelectedItem(dialog);
    }
}
