/*
 * Action listener that passes the dialog it was built with to
 * ExportAsAppletDialog.doTemplatesTypeChanged, which reacts when the template choice changes.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialog$TemplateChangedAction implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialog$TemplateChangedAction(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExportAsAppletDialog.doTemplatesTypeChanged(dialog);
    }
}
