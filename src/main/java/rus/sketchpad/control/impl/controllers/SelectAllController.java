/*
 * Selects every object on the active sheet that counts as visible under the sheet's show-hidden
 * setting, then runs the single-selection command. Objects are gathered by visiting the sheet's
 * objects and are added to the selection as one list.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.ArrayList;

import org.pietschy.command.ActionCommand;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.AbstractActionController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.visitors.IObjectVisitor;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;

public class SelectAllController extends AbstractActionController {
    public SelectAllController() {
        super("select-all");
    }

    public void execute(ActionControllerEvent e) {
        final ISheet activeSheet = application.getWorkbook().getActiveSheet();

        // The single-selection command is looked up by id in the view manager's command manager
        // and is executed only after the selection has been extended.
        final ActionCommand singleSelectionCommand = application.getViewManager().getCommandManager().getCommand("single-selection");

        final boolean showHidden = activeSheet.getSettings().isShowHidden();
        // Sized to the sheet's object count, which bounds how many objects can pass the visibility
        // test.
        final ArrayList arrayList = new ArrayList(activeSheet.getObjects().size());
        ModelHelpers.visit(activeSheet.getObjects(), new IObjectVisitor() {
            public void visit(ICanvasObject object) {
                // isActuallyVisible receives the sheet's show-hidden flag, so whether hidden
                // objects are selected follows that setting.
                if (object.getVisibility().isActuallyVisible(showHidden)) {
                    arrayList.add(object);
                }
            }
        });
        // Adds the gathered objects to the existing selection in one call.
        activeSheet.getSelection().add(arrayList);

        singleSelectionCommand.execute();
    }
}
