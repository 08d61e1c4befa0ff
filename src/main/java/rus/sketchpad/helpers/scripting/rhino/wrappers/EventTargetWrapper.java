/*
 * Exposes a Java event target to scripts. Reads go first to the properties that scripts have
 * added, then to the two listener functions, then to the Java object's members. Writes go to a
 * Java member if one exists, and otherwise to the added properties. addEventListener and
 * removeEventListener wrap the script function in a listener and pass it to the target that
 * getEventTarget returns, which subclasses can override.
 */
package rus.sketchpad.helpers.scripting.rhino.wrappers;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.helpers.scripting.events.IEvent;
import rus.sketchpad.helpers.scripting.events.IEventListener;
import rus.sketchpad.helpers.scripting.events.IEventTarget;
import rus.sketchpad.helpers.scripting.rhino.BaseScriptingContext;

/**
 * Wrapper of an event target: adds <code>addEventListener(type, function, useCapture)</code> and
 * <code>removeEventListener(type, function, useCapture)</code>, and keeps the properties that scripts add to the object.
 */
public class EventTargetWrapper extends NativeJavaObject
{
    /**
     * Holds the properties that scripts add but the Java object lacks. The map is created on the
     * first such write and lives with this wrapper.
     */
    private Map properties = null;

    public EventTargetWrapper(Scriptable scope, Object javaObject)
    {
        super(scope, javaObject, null);
    }

    protected IEventTarget getEventTarget()
    {
        return (IEventTarget) javaObject;
    }

    public boolean has(String name, Scriptable start)
    {
        if (properties != null && properties.containsKey(name))
        {
            return true;
        }
        return isTargetFunction(name) || super.has(name, start);
    }

    public Object get(String name, Scriptable start)
    {
        if (properties != null && properties.containsKey(name))
        {
            return properties.get(name);
        }
        if (isTargetFunction(name))
        {
            // Each read makes a new function object, which only records whether it adds or
            // removes.
            return new TargetFunction("addEventListener".equals(name));
        }
        return super.get(name, start);
    }

    public void put(String name, Scriptable start, Object value)
    {
        // Example: obj.x = 1 on an object with no Java member x stores x in properties, and a
        // later read of obj.x returns it. If the object has a member x, the write goes to the Java
        // object instead.
        if (super.has(name, start))
        {
            super.put(name, start, value);
        }
        else
        {
            if (properties == null)
            {
                properties = new HashMap(7);
            }
            properties.put(name, value);
        }
    }

    private static boolean isTargetFunction(String name)
    {
        return "addEventListener".equals(name) || "removeEventListener".equals(name);
    }

    private class TargetFunction extends BaseFunction
    {
        private final boolean add;

        public TargetFunction(boolean add)
        {
            // The parent scope and prototype come from this wrapper, so the function behaves like
            // a normal script function.
            super(EventTargetWrapper.this, ScriptableObject.getFunctionPrototype(EventTargetWrapper.this));
            this.add = add;
        }

        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
        {
            // The event type comes first, as a string, and the listener function second.
            // useCapture is optional and is false when left out.
            String type = Context.toString(args[0]);
            // Removal also builds a new listener. Because listeners compare equal by function
            // identity, it can stand for the one an earlier add created.
            IEventListener listener = new FunctionListener((Function) args[1]);
            boolean useCapture = args.length > 2 && Context.toBoolean(args[2]);
            if (add)
            {
                getEventTarget().addEventListener(type, listener, useCapture);
            }
            else
            {
                getEventTarget().removeEventListener(type, listener, useCapture);
            }
            return Undefined.instance;
        }
    }

    /**
     * Listener that calls a script function; listeners of the same function are equal.
     */
    private static class FunctionListener implements IEventListener
    {
        private final Function function;

        public FunctionListener(Function function)
        {
            this.function = function;
        }

        public void handleEvent(IEvent event)
        {
            try
            {
                BaseScriptingContext.callFunction(function, new Object[] {event});
            }
            catch (RhinoException e)
            {
                // A script error in a handler is shown to the user rather than thrown back to the
                // code that fired the event.
                GuiUtils.showScriptError(e.getMessage(), e);
            }
        }

        public boolean equals(Object obj)
        {
            // Two listeners are equal only when they wrap the very same function object.
            return obj instanceof FunctionListener && ((FunctionListener) obj).function == function;
        }

        /**
         * The hash follows the function's hash, so equal listeners hash alike.
         */
        public int hashCode()
        {
            return function.hashCode();
        }
    }
}
