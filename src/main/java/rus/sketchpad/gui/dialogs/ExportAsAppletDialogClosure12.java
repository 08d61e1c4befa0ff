package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialogClosure12 implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialogClosure12(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExportAsAppletDialog._access$800(dialog);
    }
}
