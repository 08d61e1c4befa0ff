package rus.sketchpad.helpers.undo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;

public class AddObjectCommand implements UndoManager.IUndoableCommand {
    private static final Log logger = LogFactory.getLog(AddObjectCommand.cachedClass == null ?
            (AddObjectCommand.cachedClass = loadClass("rus.sketchpad.helpers.undo.AddObjectCommand")) : AddObjectCommand.cachedClass);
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

    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

    static Class cachedClass;
}
