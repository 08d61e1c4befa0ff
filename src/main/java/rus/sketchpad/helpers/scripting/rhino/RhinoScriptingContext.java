package rus.sketchpad.helpers.scripting.rhino;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;

import rus.sketchpad.helpers.scripting.INameContext;
import rus.sketchpad.helpers.scripting.IScriptingContext;

/**
 * Child scripting context: its local scope is the scope object (or a plain object) whose parent scope is
 * the local scope of the parent context.
 */
public class RhinoScriptingContext extends BaseScriptingContext
{
    private final BaseScriptingContext parent;

    /**
     * A change in the parent invalidates this context, because its scope chain hangs on the
     * parent's local scope.
     */
    private final ChangeListener parentListener = new ChangeListener()
    {
        public void stateChanged(ChangeEvent e)
        {
            invalidate();
        }
    };

    public RhinoScriptingContext(int optimizationLevel, BaseScriptingContext parent, INameContext nameContext)
    {
        super(optimizationLevel, nameContext);
        this.parent = parent;
        // Registered here and removed only in destroy(); until then the parent keeps a reference
        // to this context.
        parent.addChangeListener(parentListener);
    }

    public IScriptingContext getParent()
    {
        return parent;
    }

    public void refresh()
    {
        // Only notifies listeners, such as child contexts, so that they invalidate.
        fireChangeEvent();
    }

    public void destroy()
    {
        parent.removeChangeListener(parentListener);
        script = null;
        localScope = null;
    }

    /**
     * All contexts in the tree share the root's global scope.
     */
    protected Scriptable getGlobalScope()
    {
        return parent.getGlobalScope();
    }

    protected Scriptable prepareLocalScope(Context cx)
    {
        Scriptable scope;
        if (javaScopeObject != null)
        {
            scope = Context.toObject(javaScopeObject, getGlobalScope());
        }
        else
        {
            scope = cx.newObject(getGlobalScope());
        }
        // Names that are not found locally resolve through the parent's local scope and then up
        // the chain.
        scope.setParentScope(scopeOf(parent, cx));
        return scope;
    }

    /** The context's local scope or, where its script doesn't compile (it reports that itself), the scope its script would run in. */
    private static Scriptable scopeOf(BaseScriptingContext context, Context cx)
    {
        try
        {
            return context.getLocalScope();
        }
        catch (EvaluatorException e)
        {
            return new VariableWrapper(context, context.prepareLocalScope(cx));
        }
    }
}
