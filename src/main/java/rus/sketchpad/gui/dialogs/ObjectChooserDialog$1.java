/*
 * Treats closing the window like Cancel by replacing the selection with an empty list, so
 * getReturnValue then yields no objects.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;

/**
 * Clears the selection when the dialog window is closed
 */
final class ObjectChooserDialog$1 extends WindowAdapter {
    private final ObjectChooserDialog dialog;

    ObjectChooserDialog$1(ObjectChooserDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e) {
        super.windowClosing(e);
        dialog.selectedObjects = Collections.EMPTY_LIST;
    }
}
