/*
 * Lets scripts read a Java list like an array: numeric indexes read elements and length gives the
 * size. Other names reach the list's Java members.
 */
package rus.sketchpad.helpers.scripting.rhino.wrappers;

import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;

/**
 * Array-like wrapper of a java list: <code>list[i]</code> and <code>list.length</code>.
 */
public class NativeJavaList extends NativeJavaObject
{
    private final List list;

    public NativeJavaList(Scriptable scope, Object list)
    {
        super(scope, list, null);
        this.list = (List) list;
    }

    public boolean has(String name, Scriptable start)
    {
        return "length".equals(name) || super.has(name, start);
    }

    public Object get(String name, Scriptable start)
    {
        if ("length".equals(name))
        {
            // Script numbers are doubles, so the size is returned as a Double.
            return new Double(list.size());
        }
        return super.get(name, start);
    }

    public boolean has(int index, Scriptable start)
    {
        // Only indexes 0 to size-1 exist. For example, with 3 elements index 3 is reported absent
        // and get returns NOT_FOUND.
        return index >= 0 && index < list.size();
    }

    public Object get(int index, Scriptable start)
    {
        if (!has(index, start))
        {
            return NOT_FOUND;
        }
        Context cx = Context.getCurrentContext();
        // Each element is wrapped by the current context's wrap factory, so it gets whatever
        // wrapper that factory picks.
        return cx.getWrapFactory().wrap(cx, this, list.get(index), null);
    }
}
