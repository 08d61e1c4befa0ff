package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialog$ShowCommandsConfigAction implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialog$ShowCommandsConfigAction(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExportAsAppletDialog._access$1800(dialog, String.valueOf(ExportAsAppletDialog._access$1700(dialog)));
    }
}
