/*
 * Undoable write to a jgoodies ValueModel, where the new value is held through a resolver from an
 * object resolver factory rather than directly. apply reads the current value, writes the resolved
 * value, and returns a command of the same type that writes the old value back, wrapped by the
 * same factory. The second constructor targets a named property of an object through a
 * PropertyValueModel.
 */
package rus.sketchpad.helpers.undo;

import com.jgoodies.binding.value.ValueModel;

import rus.sketchpad.helpers.binding.IObjectResolver;
import rus.sketchpad.helpers.binding.IObjectResolverFactory;
import rus.sketchpad.helpers.binding.PropertyValueModel;

public class SetObjectCommand implements UndoManager.IUndoableCommand
{

    /**
     * Throws IllegalArgumentException when the factory's canWrap rejects the value.
     */
    public SetObjectCommand(ValueModel _valueModel, IObjectResolverFactory _factory, Object _obj)
    {
        this.valueModel = _valueModel;
        if (!_factory.canWrap(_obj))
        {
            throw new IllegalArgumentException("Given factory ('" + _factory + "') can wrap object '" + _obj + "'");
        }
        this.resolver = _factory.wrap(_obj);
        this.resolverFactory = _factory;
    }

    public SetObjectCommand(Object _obj, String _propertyName, IObjectResolverFactory _factory, Object _newValue)
    {
        // The target object is wrapped by the same factory as the new value.
        this(new PropertyValueModel(_factory.wrap(_obj), _propertyName), _factory, _newValue);
    }

    /**
     * The resolver is asked for its value each time apply runs, not at construction. Any failure,
     * including the factory rejecting the old value in the inverse's constructor, is rethrown as a
     * RuntimeException.
     */
    public UndoManager.IUndoableCommand apply()
    {
        try
        {
            Object oldValue = valueModel.getValue();
            valueModel.setValue(resolver.getValue());
            return new SetObjectCommand(valueModel, resolverFactory, oldValue);
        }
        catch (Exception e)
        {
            throw new RuntimeException("Error in set property command", e);
        }
    }

    private final ValueModel valueModel;
    private final IObjectResolver resolver;
	private final IObjectResolverFactory resolverFactory;

}
