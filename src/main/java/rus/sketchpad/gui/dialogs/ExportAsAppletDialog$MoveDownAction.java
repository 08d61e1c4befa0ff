/*
 * Action listener that passes its dialog to ExportAsAppletDialog.doMoveDown, which does the actual
 * work of moving the item down.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialog$MoveDownAction implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialog$MoveDownAction(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExportAsAppletDialog.doMoveDown(dialog);
    }
}
