/*
 * Installed by BaseScriptingContext as its local scope: every string-keyed get, has, put and
 * delete consults the owning context's live variables map first, and everything else goes to the
 * delegate scope.
 */
package rus.sketchpad.helpers.scripting.rhino;

import org.mozilla.javascript.Scriptable;

/**
 * Scope wrapper where variables bound in the context take precedence over the wrapped scope.
 */
class VariableWrapper implements Scriptable
{
    private final Scriptable delegate;
    /**
     * The map is read on each call, not copied, so binds and unbinds apply at once.
     */
    private final BaseScriptingContext context;

    public VariableWrapper(BaseScriptingContext context, Scriptable delegate)
    {
        this.context = context;
        this.delegate = delegate;
    }

    public String getClassName()
    {
        return delegate.getClassName();
    }

    public Object get(String name, Scriptable start)
    {
        if (context.variables != null && context.variables.containsKey(name))
            return context.variables.get(name);
        // The delegate is passed as its own start object, so lookups beyond the bound names run as
        // if on the unwrapped scope.
        return delegate.get(name, delegate);
    }

    public Object get(int index, Scriptable start)
    {
        return delegate.get(index, delegate);
    }

    public boolean has(String name, Scriptable start)
    {
        if (context.variables != null && context.variables.containsKey(name))
            return true;
        return delegate.has(name, delegate);
    }

    public boolean has(int index, Scriptable start)
    {
        return delegate.has(index, delegate);
    }

    public void put(String name, Scriptable start, Object value)
    {
        // A script assignment to a bound name is dropped, leaving the binding unchanged; with x
        // bound to 5, x = 6 leaves x reading 5.
        if (context.variables == null || !context.variables.containsKey(name))
            delegate.put(name, delegate, value);
    }

    public void put(int index, Scriptable start, Object value)
    {
        delegate.put(index, delegate, value);
    }

    public void delete(String name)
    {
        // Bound names cannot be deleted from script either; only unbindVariable removes them.
        if (context.variables == null || !context.variables.containsKey(name))
            delegate.delete(name);
    }

    public void delete(int index)
    {
        delegate.delete(index);
    }

    public Scriptable getPrototype()
    {
        return delegate.getPrototype();
    }

    public void setPrototype(Scriptable prototype)
    {
        delegate.setPrototype(prototype);
    }

    public Scriptable getParentScope()
    {
        // Reports the delegate as parent while setParentScope sets the delegate's parent, giving
        // the chain wrapper, delegate, new parent.
        return delegate;
    }

    public void setParentScope(Scriptable parent)
    {
        delegate.setParentScope(parent);

    }

    public Object[] getIds()
    {
        return delegate.getIds();
    }

    public Object getDefaultValue(Class hint)
    {
        return delegate.getDefaultValue(hint);
    }

    public boolean hasInstance(Scriptable instance)
    {
        return delegate.hasInstance(instance);
    }
}
