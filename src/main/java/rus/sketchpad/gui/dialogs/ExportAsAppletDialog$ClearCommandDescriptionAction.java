/*
 * Action listener that calls doShowCommandDescription with empty text, the same method that
 * ShowCommandsConfigAction calls with the commands configuration.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialog$ClearCommandDescriptionAction implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialog$ClearCommandDescriptionAction(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExportAsAppletDialog.doShowCommandDescription(dialog, "");
    }
}
