/*
 * Inverse of RemoveObjectCommand: re-creates objects from their TempStorage snapshots and adds
 * them back to the sheet. Snapshots are restored in the reverse of removal order. The restored
 * objects are then reversed again, so the returned RemoveObjectCommand lists them in the original
 * removal order.
 */
package rus.sketchpad.helpers.undo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;

class RestoreObjectCommand implements UndoManager.IUndoableCommand {
    private ISheet sheet;
    private List storages; //TempStorage

    public RestoreObjectCommand(ISheet _sheet, List _storages) {
        this.sheet = _sheet;
        // Reverses the caller's list in place, not a copy.
        Collections.reverse(_storages);
        storages = _storages;
    }

    public UndoManager.IUndoableCommand apply() {
        List objs = new ArrayList(storages.size());
        for (Iterator it = storages.iterator(); it.hasNext();) {
            TempStorage storage = (TempStorage) it.next();
            // Each object is added before the next one is restored, so a later snapshot can find
            // an earlier restored object by uid as its parent.
            ICanvasObject obj = storage.restoreObject(this.sheet);
            this.sheet.addObject(obj);
            objs.add(obj);
        }
        Collections.reverse(objs);
        return new RemoveObjectCommand(this.sheet, objs);
    }
}
