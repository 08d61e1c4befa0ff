/*
 * Action listener that passes its dialog to ExportAsAppletDialog.doMoveUp, which does the actual
 * work of moving the item up.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialog$MoveUpAction implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialog$MoveUpAction(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExportAsAppletDialog.doMoveUp(dialog);
    }
}
