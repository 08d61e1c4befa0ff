/*
 * Exits the application, first offering to save when the workbook has unsaved changes.
 */
package rus.sketchpad.control.impl.controllers;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.AbstractActionController;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.view.ViewHelpers;

public class ExitController extends AbstractActionController {
    private static final Log log = LogFactory.getLog(ExitController.class);

    public static final String TYPE_ID = "exit";

    public ExitController() {
        super(TYPE_ID);
    }

    /**
     * Unmodified workbooks exit at once. "Yes" dispatches the "save" action and exits only if the
     * workbook is no longer modified afterwards. "No" exits without saving, and Cancel or closing
     * the dialog keeps the application running.
     */
    public void execute(ActionControllerEvent evt) {
        if (getWorkbook().isModified()) {
            int answer = ViewHelpers.showConfirmYesNoCancelDialog(GuiUtils.getRootFrame(),
                    SketchpadResources.getString("gui.warning.maybesave"));

            if (answer == JOptionPane.YES_OPTION) {
                ActionControllerEvent ev = new ActionControllerEvent(null, "save", "save");
                getActionDispatcher().invokeActionController(ev);

                // saving failed or was cancelled
                if (getWorkbook().isModified()) {
                    return;
                }
            } else if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION){
                return;
            } else {
                System.exit(0);
            }
        }

        System.exit(0);
    }
}
