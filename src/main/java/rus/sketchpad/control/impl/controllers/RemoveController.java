/*
 * Deletes the persistent objects in the active sheet's selection as one undoable step. It keeps
 * the delete command enabled only while the selection has persistent objects and nothing blocks
 * the command. It listens to the active sheet's selection and moves that listener when the active
 * sheet changes; each selection change recomputes the enabled state.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.AbstractActionController;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.AutoResizer;
import rus.sketchpad.helpers.undo.RemoveObjectCommand;

public class RemoveController extends AbstractActionController implements ChangeListener, IWorkbookSheetListener {
    private static final Log log = LogFactory.getLog(RemoveController.class);
    public static final String TYPE_ID = "delete";
    private ActionCommand deleteCommand;

    public RemoveController()
    {
        super(TYPE_ID);
    }

    public void initialize(IApplicationGlobal global) {
        super.initialize(global);

        // The delete command is looked up by TYPE_ID, so it must be registered before initialize
        // runs.
        deleteCommand = getApplication().getViewManager().getCommandManager().getCommand(TYPE_ID);

        getWorkbook().addWorkbookSheetsListener(this);
        getActiveSheet().getSelection().addChangeListener(this);
        // Called once with null to set the initial enabled state; stateChanged ignores its
        // argument.
        stateChanged(null);
    }

    /**
     * Blocked when the command carries any value under the block-action-command hint, or when the
     * dispatcher suppresses controller invocation.
     */
    private boolean isBlocked() {
        Object block = deleteCommand.getHint("block-action-command");
        boolean suppress = getActionDispatcher().isControllerInvocationSuppressed();
        return (null != block || suppress);
    }

    public void stateChanged(ChangeEvent e) {
        boolean enabled = !isBlocked();
        ISheet sheet = getActiveSheet();
        deleteCommand.setEnabled(sheet.getSelection().hasPersistentObjects() && enabled);
    }

    public void sheetListChanged() { /* nothing to do */ }

    public void activeSheetChanged(ISheet old, ISheet active) {
        if (old != null) old.getSelection().removeChangeListener(this);
        if (active != null) active.getSelection().addChangeListener(this);
    }

    public void execute(ActionControllerEvent event) {
        // The check is repeated here, because the command can be triggered while a block is in
        // force.
        if (isBlocked()) {
            return;
        }

        ISheet activeSheet = getActiveSheet();
        // The selection's persistent objects are copied first, so the command and the undo
        // description both work on the list taken before removal.
        List selectObjectsForDeletion = new ArrayList(activeSheet.getSelection().getPersistentObjects());
        activeSheet.getUndoManager().doCommand(new RemoveObjectCommand(activeSheet, selectObjectsForDeletion));
        activeSheet.getUndoManager().addBreakpoint(
            SketchpadResources.formatUndo("undo.remove.description", selectObjectsForDeletion)
        );
        // queue an auto-resize check
        AutoResizer.queueCheck();
    }

}
