/*
 * Action listener that passes the dialog it was built with to
 * ExportAsAppletDialog.doBrowseTemplate, where the template browsing is actually done.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialog$BrowseTemplateAction implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialog$BrowseTemplateAction(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExportAsAppletDialog.doBrowseTemplate(dialog);
    }
}
