/*
 * Undoable removal of one or more canvas objects together with the objects that depend on them.
 * Constructors check that each object is on the sheet and keep only its uid. apply resolves the
 * uids again, expands them with ModelHelpers.allDependencies, snapshots each object into a
 * TempStorage just before removing it, and returns a RestoreObjectCommand holding the snapshots in
 * removal order.
 */
package rus.sketchpad.helpers.undo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;

public class RemoveObjectCommand implements UndoManager.IUndoableCommand {

    private static final Log logger = LogFactory.getLog(RemoveObjectCommand.class);

    private ISheet sheet;
    /**
     * Holds only the objects named at construction, not the expanded dependency set; the
     * one-object constructor makes a singleton list.
     */
    private List uids; // String

    /**
     * Requires the object to be both in the sheet's object list and registered under its uid;
     * either failure throws IllegalStateException.
     */
    public RemoveObjectCommand(ISheet _sheet, ICanvasObject _obj) {
        if (!_sheet.getObjects().contains(_obj)) {
            throw new IllegalStateException("Object '" + _obj + "' is not in sheet");
        }

        this.sheet = _sheet;
        String uid = _obj.getUid();
        uids = Collections.singletonList(uid);

        if (!_sheet.isUidOccuped(uid)) {
            throw new IllegalStateException("Object '" + uid + "' is not in sheet");
        }
    }

    /**
     * Applies the same two checks to each element, which must be an ICanvasObject. An empty list
     * gives a command with no uids.
     */
    public RemoveObjectCommand(ISheet _sheet, List _objs) {
        this.sheet = _sheet;
        uids = new ArrayList(_objs.size());
        for (Iterator it = _objs.iterator(); it.hasNext();) {
            ICanvasObject obj = (ICanvasObject) it.next();

            if (!_sheet.getObjects().contains(obj)) {
                throw new IllegalStateException("Object '" + obj + "' is not in sheet");
            }

            String uid = obj.getUid();
            uids.add(uid);

            if (!_sheet.isUidOccuped(uid)) {
                throw new IllegalStateException("Object '" + uid + "' is not in sheet");
            }
        }
    }

    public UndoManager.IUndoableCommand apply() {
        List objs = new ArrayList(uids.size());
        for (Iterator it = uids.iterator(); it.hasNext();) {
            String uid = (String) it.next();
            ICanvasObject obj = sheet.getObjectByUid(uid);
            // A uid that no longer resolves aborts with IllegalStateException before anything is
            // removed.
            if (obj == null) {
                throw new IllegalStateException("Object with uid '" + uid + "' is not exists");
            }
            objs.add(obj);
        }

        // The returned list decides both what is removed and in what order; the restore command
        // reverses that order.
        List allObjs = ModelHelpers.allDependencies(objs, this.sheet);

        List restoreCommands = new ArrayList(allObjs.size());
        for (Iterator it = allObjs.iterator(); it.hasNext();) {
            ICanvasObject obj = (ICanvasObject) it.next();
            // The snapshot is taken while the object is still on the sheet, just before it is
            // removed.
            TempStorage storage = new TempStorage();
            storage.storeObject(this.sheet, obj);
            this.sheet.removeObject(obj);
            restoreCommands.add(storage);
        }

        return new RestoreObjectCommand(this.sheet, restoreCommands);
    }

}
