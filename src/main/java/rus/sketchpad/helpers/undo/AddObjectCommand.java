/*
 * Undoable command that adds one canvas object to a sheet. apply performs the add and returns its
 * inverse, a RemoveObjectCommand for the same object; that command is built after the add, so its
 * check that the object is on the sheet passes.
 */
package rus.sketchpad.helpers.undo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;

public class AddObjectCommand implements UndoManager.IUndoableCommand {
    private static final Log logger = LogFactory.getLog(AddObjectCommand.class);
    private ISheet sheet;
    private ICanvasObject object;

    public AddObjectCommand(ISheet _sheet, ICanvasObject _obj) {
        this.sheet = _sheet;
        this.object = _obj;
    }

    public UndoManager.IUndoableCommand apply() {
        sheet.addObject(object);
        return new RemoveObjectCommand(sheet, object);
    }
}
