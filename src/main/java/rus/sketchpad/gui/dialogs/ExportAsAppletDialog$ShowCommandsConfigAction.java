/*
 * Action listener that turns the dialog's commands configuration, read through commandsConfigOf,
 * into text with String.valueOf and shows it through doShowCommandDescription.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialog$ShowCommandsConfigAction implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialog$ShowCommandsConfigAction(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExportAsAppletDialog.doShowCommandDescription(dialog, String.valueOf(ExportAsAppletDialog.commandsConfigOf(dialog)));
    }
}
