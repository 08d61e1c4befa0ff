/*
 * Undoable write of a value to a ValueModel, for example a named property of a canvas object on a
 * sheet. apply reads the old value, writes the stored one, and returns a command that writes the
 * old value back. That command reuses the same value model, so undo and redo target the same
 * property.
 */
package rus.sketchpad.helpers.undo;

import com.jgoodies.binding.value.ValueModel;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.binding.PropertyValueModel;
import rus.sketchpad.helpers.binding.SheetResolver;
import rus.sketchpad.model.ICanvasObject;

public class SetPropertyCommand implements UndoManager.IUndoableCommand
{
    /**
     * The object is reached through a SheetResolver built from the sheet and the object, not held
     * directly by the value model.
     */
    public SetPropertyCommand(ISheet _sheet, ICanvasObject _obj, String _propertyName, Object _newValue)
    {
        valueModel = new PropertyValueModel(new SheetResolver(_sheet, _obj), _propertyName);
        value = _newValue;
    }

    public SetPropertyCommand(ValueModel _valueModel, Object _value)
    {
        this.valueModel = _valueModel;
        value = _value;
    }

    public UndoManager.IUndoableCommand apply()
    {
        try
        {
            Object oldValue = valueModel.getValue();
            valueModel.setValue(value);
            return new SetPropertyCommand(valueModel, oldValue);
        }
        catch (Exception e)
        {
            throw new RuntimeException("Error in set property command", e);
        }
    }

	private final Object value;
	private final ValueModel valueModel;

}
