/*
 * Handles drops onto the macro library tree of an EditMacroDialog by moving or copying a dragged
 * macro or macro group into the group under the cursor. The dragged node arrives as a TreePath in
 * the DND JVM-local flavor. drop works out the target group, checks that the drop makes sense,
 * changes the groups through IMacroGroup, and then refreshes both affected branches through the
 * dialog's tree model. The drag callbacks do nothing, so all checking happens in drop.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.tree.TreePath;

import rus.sketchpad.helpers.dnd.DND;
import rus.sketchpad.helpers.macro.IMacro;
import rus.sketchpad.helpers.macro.IMacroGroup;
import rus.sketchpad.helpers.macro.IMacroItem;

/**
 * Listener for a DnD
 */
class EditMacroDialog$dropTargetListener extends DropTargetAdapter {
    private final EditMacroDialog dialog;

    EditMacroDialog$dropTargetListener(EditMacroDialog dialog) {
        this.dialog = dialog;
    }

    public void dragEnter(DropTargetDragEvent event) {
    }

    public void dragOver(DropTargetDragEvent event) {
    }

    public void dragExit(DropTargetEvent event) {
    }

    public void drop(DropTargetDropEvent event) {
        TreePath path;
        Point loc = event.getLocation();
        path = dialog.itemsTree.getPathForLocation(loc.x, loc.y);
        if (path == null) {
            event.rejectDrop();
            return;
        }
        // Dropping onto a macro means dropping into the group that holds it, so the target becomes
        // that macro's parent path.
        if (path.getLastPathComponent() instanceof IMacro) {
            path = path.getParentPath();
        }

        // A path with one element is the root alone, and drops at root level are refused. For
        // example, [root, A, m2] becomes [root, A], which has a count of 2 and is accepted.
        if (path.getPathCount() <= 1) {
            event.rejectDrop();
        } else {
            IMacroGroup groupTarget = (IMacroGroup) path.getLastPathComponent();
            if (event.isDataFlavorSupported(DND.JVM_LOCAL_FLAVOR)) {
                event.acceptDrop(event.getDropAction());
                Transferable tr = event.getTransferable();
                TreePath source;
                IMacroItem itemSource;
                IMacroGroup groupSource;
                try {
                    source = (TreePath) tr.getTransferData(DND.JVM_LOCAL_FLAVOR);
                    // Refuses a drop into the dragged node itself or its own subtree, and a drop
                    // into the group that already holds it. For example, dragging [root, A, m1]
                    // onto [root, B, m2] passes, but dragging it onto [root, A, m3] resolves to
                    // [root, A], which is the source's parent, so the drop completes as false.
                    if (!source.isDescendant(path) && !path.equals(source.getParentPath())) {
                        if ((event.getDropAction() & DnDConstants.ACTION_MOVE) != 0) {
                            itemSource = (IMacroItem) source.getLastPathComponent();
                            groupSource = (IMacroGroup) source.getParentPath().getLastPathComponent();
                            if (itemSource instanceof IMacro) {
                                groupTarget.addMacro(((IMacro) itemSource));
                                groupSource.removeMacro((IMacro) itemSource);
                            } else if (itemSource instanceof IMacroGroup) {
                                groupTarget.addGroup(((IMacroGroup) itemSource));
                                groupSource.removeGroup((IMacroGroup) itemSource);
                            } else {
                                throw new IllegalArgumentException("Can't remove object:" + itemSource);
                            }
                        } else if ((event.getDropAction() & DnDConstants.ACTION_COPY) != 0) {
                            itemSource = (IMacroItem) source.getLastPathComponent();
                            IMacroItem itemCopy = itemSource.copy();
                            if (itemSource instanceof IMacro) {
                                groupTarget.addMacro(((IMacro) itemCopy));
                            } else if (itemSource instanceof IMacroGroup) {
                                groupTarget.addGroup(((IMacroGroup) itemCopy));
                            } else {
                                throw new IllegalArgumentException("Can't remove object:" + itemSource);
                            }
                        }
                        // Refreshes the old parent and the target branch. This also runs when the
                        // action is neither a move nor a copy, and that case is still reported as
                        // a success.
                        EditMacroDialog$MacroLibraryTreeModel.refreshPath(EditMacroDialog.getLibraryTreeModel(dialog),
                                source.getParentPath());
                        EditMacroDialog$MacroLibraryTreeModel.refreshPath(EditMacroDialog.getLibraryTreeModel(dialog),
                                path);
                        event.dropComplete(true);
                        return;
                    }
                    event.dropComplete(false);
                } catch (Exception e) {
                    EditMacroDialog.getLogger().error("Error in drop", e);
                    event.dropComplete(false);
                }
            } else {
                event.rejectDrop();
            }
        }

    }

}
