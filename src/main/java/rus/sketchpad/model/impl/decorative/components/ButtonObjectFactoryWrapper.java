/*
 * Converts a checkbox into script primitives. A string conversion, or no hint at all, yields the
 * checkbox's text. A number conversion yields 1 or 0 from the selected state, and a boolean
 * conversion yields true or false. Every other hint goes to the inherited wrapper.
 */
package rus.sketchpad.model.impl.decorative.components;

import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;

import rus.sketchpad.helpers.scripting.rhino.wrappers.EventTargetDelegateWrapper;

class ButtonObjectFactoryWrapper extends EventTargetDelegateWrapper
{
    /**
     * Kept as shared boxed values so each number conversion returns the same objects.
     */
    public static final Double ONE = new Double(1);
    public static final Double ZERO = new Double(0);

    public ButtonObjectFactoryWrapper(Scriptable scope, CheckboxObject javaObject)
    {
        super(scope, javaObject);
    }

    public Object getDefaultValue(Class hint)
    {
        CheckboxObject button = (CheckboxObject) javaObject;

        // A null hint is treated the same as a string request.
        if (hint == null || hint == ScriptRuntime.StringClass)
        {
            return button.getText();
        }
        else if (hint == ScriptRuntime.NumberClass)
        {
            return button.isSelected() ? ONE : ZERO;
        }
        else if (hint == ScriptRuntime.BooleanClass)
        {
            return button.isSelected() ? Boolean.TRUE : Boolean.FALSE;
        }

        return super.getDefaultValue(hint);
    }


}
