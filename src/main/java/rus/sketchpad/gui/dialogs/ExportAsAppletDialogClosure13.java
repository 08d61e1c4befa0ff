package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import rus.sketchpad.gui.GuiUtils;

final class ExportAsAppletDialogClosure13 implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialogClosure13(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        String helpID = GuiUtils.findHelpID((JComponent) dialog.getContentPane());
        ExportAsAppletDialog._access$900(dialog).getHelpBroker().showHelp(helpID);
    }
}
