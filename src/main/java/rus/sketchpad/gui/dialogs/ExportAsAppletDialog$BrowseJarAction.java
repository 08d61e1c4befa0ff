/*
 * Action listener that passes its dialog to ExportAsAppletDialog.doBrowseJar, where the browsing
 * for a jar file is actually done.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletDialog$BrowseJarAction implements ActionListener {
    private final ExportAsAppletDialog dialog;

    ExportAsAppletDialog$BrowseJarAction(ExportAsAppletDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExportAsAppletDialog.doBrowseJar(dialog);
    }
}
