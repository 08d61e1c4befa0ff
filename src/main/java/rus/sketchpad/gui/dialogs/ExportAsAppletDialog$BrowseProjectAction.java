/*
 * Action listener that passes the dialog it was built with to
 * ExportAsAppletDialog.doBrowseProject, which does the actual browsing for the project.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialog$BrowseProjectAction implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialog$BrowseProjectAction(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExportAsAppletDialog.doBrowseProject(dialog);
    }
}
