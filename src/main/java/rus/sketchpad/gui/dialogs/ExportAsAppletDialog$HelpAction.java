/*
 * Action listener that finds the help id of the dialog's content pane with GuiUtils.findHelpID and
 * asks the help broker of the dialog's global object, reached through globalOf, to show it.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import rus.sketchpad.gui.GuiUtils;

final class ExportAsAppletDialog$HelpAction implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialog$HelpAction(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        String helpID = GuiUtils.findHelpID((JComponent) dialog.getContentPane());
        ExportAsAppletDialog.globalOf(dialog).getHelpBroker().showHelp(helpID);
    }
}
