package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialogClosure10 implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialogClosure10(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExportAsAppletDialog._access$700(dialog);
    }
}
