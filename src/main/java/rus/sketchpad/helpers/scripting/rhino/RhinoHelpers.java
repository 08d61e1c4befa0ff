/*
 * Converts a value that comes from a Rhino script into a requested Java type.
 */
package rus.sketchpad.helpers.scripting.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * Conversions of script values to java.
 */
public class RhinoHelpers
{
    public static Object toType(Object value, Class type)
    {
        // A script function requested as a Runnable becomes a Runnable that calls the function
        // with no arguments. This check runs before any unwrapping.
        if (type == Runnable.class && value instanceof Function)
        {
            final Function function = (Function) value;
            return new Runnable()
            {
                public void run()
                {
                    BaseScriptingContext.callFunction(function, new Object[0]);
                }
            };
        }
        // Java objects wrapped for the script are unwrapped first, so the instance check below
        // sees the Java object. Null and Undefined both become null.
        if (value instanceof Wrapper)
        {
            value = ((Wrapper) value).unwrap();
        }
        if (value == null || value instanceof Undefined)
        {
            return null;
        }
        if (type.isInstance(value))
        {
            return value;
        }
        // Other values, such as script numbers or strings, go to Rhino's own conversion.
        return Context.jsToJava(value, type);
    }
}
