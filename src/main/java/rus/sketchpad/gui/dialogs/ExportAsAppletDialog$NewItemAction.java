/*
 * Action listener that passes its dialog to ExportAsAppletDialog.doCreateNewItem, where the new
 * item is actually created.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialog$NewItemAction implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialog$NewItemAction(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExportAsAppletDialog.doCreateNewItem(dialog);
    }
}
