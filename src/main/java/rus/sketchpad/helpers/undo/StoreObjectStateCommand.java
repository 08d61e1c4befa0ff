/*
 * Command that snapshots a canvas object into a TempStorage as soon as it is constructed. apply
 * returns a new command of the same type for the same object instance, which takes a snapshot of
 * the object's state at that moment.
 */
package rus.sketchpad.helpers.undo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;

public class StoreObjectStateCommand implements UndoManager.IUndoableCommand
{

    public StoreObjectStateCommand(ICanvasObject _obj, ISheet _sheet)
    {
        storage = new TempStorage();
        object = _obj;
        sheet = _sheet;
        // Storing in the constructor ties the snapshot to the object's state at creation time;
        // storage failures surface from TempStorage as a RuntimeException.
        storage.storeObject(sheet, object);
    }

    public UndoManager.IUndoableCommand apply()
    {
        try
        {
            return new StoreObjectStateCommand(object, sheet);
        }
        catch (Exception e)
        {
            // Any failure while building the next command is rethrown as an Error rather than a
            // RuntimeException.
            throw new Error("Error in set property command", e);
        }
    }

    private static final Log logger = LogFactory.getLog(StoreObjectStateCommand.class);
    private final ISheet sheet;
    private final TempStorage storage;
    private final ICanvasObject object;
}
