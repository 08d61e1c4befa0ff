/*
 * Holds a Rhino script source plus optional Java-side variable bindings, and compiles it lazily.
 * The first call that needs the script (execute, getDetectedDependencies, getLocalScope,
 * callFunction) runs ensureScriptCompiled. That step compiles under the hierarchical name, asks
 * the subclass for a local scope, wraps it in a VariableWrapper and records which visible names
 * the source references. Changing the source, name or scope object drops the compiled script and
 * scope through invalidate, so the next use recompiles. Bindings do not invalidate, because the
 * wrapper reads the variables map live on every lookup. Every entry point pairs Context.enter with
 * Context.exit in a finally block, as Rhino ties an entered context to the current thread.
 */
package rus.sketchpad.helpers.scripting.rhino;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Node;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptOrFnNode;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrappedException;

import rus.sketchpad.helpers.WeakCLList;
import rus.sketchpad.helpers.scripting.INameContext;
import rus.sketchpad.helpers.scripting.IScriptingContext;
import rus.sketchpad.helpers.scripting.ScriptException;

public abstract class BaseScriptingContext implements IScriptingContext
{
    /**
     * Shared by every instance for the dependency parse only; compilation itself goes through the
     * entered Context.
     */
    public static final CompilerEnvirons COMPILE_ENVIRONS = new CompilerEnvirons();

    protected String name = "source";

    protected String scriptSource = null;

    protected final int optimizationLevel;

    protected final INameContext nameContext;

    /**
     * Null until the first bindVariable and reset to null when emptied, so readers such as
     * VariableWrapper must null-check before lookup.
     */
    protected Map variables = null;

    protected Object javaScopeObject = null;

    /**
     * script and localScope are set by ensureScriptCompiled and cleared together by invalidate; a
     * null script means the next use recompiles.
     */
    protected Script script = null;

    protected Scriptable localScope = null;

    /**
     * Maps each visible name referenced in the source to its resolved value; rebuilt on each
     * compilation, not when the name context changes.
     */
    protected final Map detectedDependencies = new HashMap();

    protected final WeakCLList listeners = new WeakCLList(5);

    /**
     * One event object, with this context as its source, is reused for every notification.
     */
    protected final ChangeEvent event = new ChangeEvent(this);

    public BaseScriptingContext(int optimizationLevel, INameContext nameContext)
    {
        this("source", optimizationLevel, nameContext);
    }

    public BaseScriptingContext(String name, int optimizationLevel, INameContext nameContext)
    {
        this(name, null, optimizationLevel, nameContext);
    }

    public BaseScriptingContext(String name, String scriptSource, int optimizationLevel, INameContext nameContext)
    {
        this.name = name;
        this.scriptSource = scriptSource;
        this.optimizationLevel = optimizationLevel;
        this.nameContext = nameContext;
    }

    public void setScriptSource(String script)
    {
        this.scriptSource = script;
        // Drops the compiled script so the new source is compiled on next use.
        invalidate();
    }

    public String getScriptSource()
    {
        return this.scriptSource;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
        // The name is part of the compiled script name (see getFullName), so the script has to be
        // compiled again.
        invalidate();
    }

    /**
     * No invalidate here: VariableWrapper consults this map on every lookup, so a new binding is
     * visible to the already-compiled script at once and hides any same-named entry in the local
     * scope.
     */
    public void bindVariable(String name, Object value)
    {
        if (variables == null)
        {
            variables = new HashMap(7);
        }
        variables.put(name, value);
    }

    public Object unbindVariable(String name)
    {
    	if(variables != null)
    	{
	        Object oldValue = variables.remove(name);
	        // Dropping the emptied map restores the null state that the lookup checks rely on.
	        if (variables.isEmpty())
	            variables = null;
	        return oldValue;
    	}
    	else
    	{
    		return null;
    	}
    }

    public Map getVariables()
    {
        if (variables != null)
            return Collections.unmodifiableMap(variables);
        return Collections.EMPTY_MAP;
    }

    public void clearVariables()
    {
        // Like bindVariable, this takes effect immediately without recompiling.
        variables = null;
    }

    public void setScopeObject(Object object)
    {
        this.javaScopeObject = object;
        invalidate();
    }

    protected void invalidate()
    {
        // Both are cleared so an old scope is not reused with a script compiled from new settings;
        // refresh is called only after both are cleared.
        script = null;
        localScope = null;
        refresh();
    }

    public Object getScopeObject()
    {
        return this.javaScopeObject;
    }

    public IScriptingContext createChild()
    {
        // The child gets this context, the same optimization level and the same name context; the
        // overload below swaps only the name context.
        return new RhinoScriptingContext(optimizationLevel, this, nameContext);
    }

    public IScriptingContext createChild(INameContext mockNameContext)
    {
        return new RhinoScriptingContext(optimizationLevel, this, mockNameContext);
    }

    protected abstract Scriptable getGlobalScope();

    public Object execute() throws ScriptException
    {
        // Any Throwable, including the IllegalStateException for a missing source and compile
        // errors, is wrapped in ScriptException, so callers see one checked type.
        Context cx = Context.enter();
        try
        {
            ensureScriptCompiled();
            return script.exec(cx, localScope);
        }
        catch (Throwable th)
        {
            throw new ScriptException("Error in script", th);
        }
        finally
        {
            Context.exit();
        }
    }

    public Object execute(String script) throws ScriptException
    {
        Context cx = Context.enter();
        try
        {
            ensureScriptCompiled();
            cx.setOptimizationLevel(optimizationLevel);
            // Evaluates the ad-hoc snippet against the wrapped local scope so bound variables and
            // the compiled script's scope are visible; the snippet is not cached.
            return cx.evaluateString(localScope, script, "<script>", 0, null);
        }
        catch (Throwable th)
        {
            throw new ScriptException("Error in script '" + script + "'", th);
        }
        finally
        {
            Context.exit();
        }
    }

    public Object execute(String script, Object scopeObject) throws ScriptException
    {
        Context cx = Context.enter();
        try
        {
            ensureScriptCompiled();
            cx.setOptimizationLevel(optimizationLevel);
            // Wraps the Java object as a Scriptable and chains it under the local scope, so names
            // missing on the object resolve through bound variables and then the compiled scope.
            // For example, with x bound to 5 and an object without x, the snippet x yields 5.
            Scriptable scope = Context.toObject(scopeObject, getGlobalScope());
            scope.setParentScope(getLocalScope());
            return cx.evaluateString(scope, script, "<script>", 0, null);
        }
        catch (Throwable th)
        {
            throw new ScriptException("Error in script '" + script + "'", th);
        }
        finally
        {
            Context.exit();
        }
    }

    public Map getDetectedDependencies()
    {
        // Forces compilation, so this throws IllegalStateException when no source is set.
        ensureScriptCompiled();
        return Collections.unmodifiableMap(detectedDependencies);
    }

    public boolean toBoolean(Object value)
    {
        return Context.toBoolean(value);
    }

    public double toDouble(Object value)
    {
        return Context.toNumber(value);
    }

    public String toString(Object value)
    {
        return Context.toString(value);
    }

    public Object toType(Object value, Class clazz)
    {
        return RhinoHelpers.toType(value, clazz);
    }

    protected Scriptable getLocalScope()
    {
        ensureScriptCompiled();
        return localScope;
    }

    /**
     * Example: a child named b whose parent is named a gives a/b; a root named b gives /b. Only
     * the parent's short name is used, so deeper nesting still yields two segments.
     */
    protected String getFullName()
    {
        IScriptingContext parent = getParent();
        if (parent != null)
            return parent.getName() + '/' + getName();
        return '/' + getName();
    }

    protected void ensureScriptCompiled()
    {
        if (script == null)
        {
            // Checked before entering the Context, so no enter/exit pair is left open when it
            // throws.
            if (scriptSource == null)
            {
                throw new IllegalStateException("Script source was not set yet -- can't compile");
            }
            Context cx = Context.enter();
            try
            {
                cx.setOptimizationLevel(optimizationLevel);
                String script_name = getFullName();
                script = cx.compileString(scriptSource, script_name, 0, null);
                // The subclass builds the raw scope inside the same entered Context; only the
                // wrapped form is stored.
                Scriptable localScope = prepareLocalScope(cx);
                this.localScope = new VariableWrapper(this, localScope);
                detectDependencies();
            }
            finally
            {
                Context.exit();
            }
        }
    }

    public void addChangeListener(ChangeListener listener)
    {
        listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener)
    {
        listeners.remove(listener);
    }

    protected void fireChangeEvent()
    {
        listeners.fireStateChange(event);
    }

    protected abstract Scriptable prepareLocalScope(Context cx);

    private void detectDependencies()
    {
        // Parses the source a second time to get a syntax tree, using the short name rather than
        // the full name used for compilation.
        Parser parser = new Parser(COMPILE_ENVIRONS, COMPILE_ENVIRONS.getErrorReporter());
        ScriptOrFnNode scriptNode = parser.parse(scriptSource, name, 0);
        // Cleared first so names from an earlier source don't linger.
        detectedDependencies.clear();
        walkTree(scriptNode, detectedDependencies);
    }

    private void walkTree(Node tree, Map map)
    {
        // Depth-first over all children: a name-reference node is recorded and not descended into,
        // and every other node is recursed into. A name used twice is stored once, with the later
        // resolution overwriting the earlier one.
        Node node = tree.getFirstChild();
        while (node != null)
        {
            // 38: name reference node
            if (node.getType() == 38)
            {
                String name = node.getString();
                // Only names the name context reports as visible are kept; with EmptyNameContext
                // the map stays empty.
                if (nameContext.isNameVisible(name))
                {
                    map.put(name, nameContext.resolveName(name));
                }
            }
            else
            {
                walkTree(node, map);
            }
            node = node.getNext();
        }
    }

    /**
     * Each argument is converted by Context.toObject against the global scope so Java values
     * become script objects. The function then runs with the local scope as both scope and this,
     * compiling first if needed. A null argument array throws NullPointerException at its length.
     */
    public void callFunction(Callable function, Object[] arrg)
    {
        Context ctx = Context.enter();
        try
        {
            Scriptable global_scope = getGlobalScope();
            Scriptable[] real_arrg = new Scriptable[arrg.length];
            for (int i = 0; i < arrg.length; i++)
            {
                real_arrg[i] = Context.toObject(arrg[i], global_scope);
            }
            Scriptable scope = getLocalScope();
            function.call(ctx, scope, scope, real_arrg);
        }
        catch (JavaScriptException e)
        {
            // A script-level throw is rethrown as WrappedException, an unchecked Rhino exception,
            // since this method declares none.
            throw new WrappedException(e);
        }
        finally
        {
            Context.exit();
        }
    }

    /**
     * Same conversion and call as above, but against the caller's scope, so no context instance is
     * needed.
     */
    public static void callFunction(Callable function, Scriptable scope, Object[] arrg)
    {
        Context ctx = Context.enter();
        try
        {
            Scriptable[] real_arrg = new Scriptable[arrg.length];
            for (int i = 0; i < arrg.length; i++)
            {
                real_arrg[i] = Context.toObject(arrg[i], scope);
            }
            function.call(ctx, scope, scope, real_arrg);
        }
        catch (JavaScriptException e)
        {
            throw new WrappedException(e);
        }
        finally
        {
            Context.exit();
        }
    }

    /**
     * Uses the function's own top-level scope for argument conversion, scope and this.
     */
    public static void callFunction(Function function, Object[] arrg)
    {
        Context ctx = Context.enter();
        try
        {
            Scriptable scope = ScriptableObject.getTopLevelScope(function);
            Scriptable[] real_arrg = new Scriptable[arrg.length];
            for (int i = 0; i < arrg.length; i++)
            {
                real_arrg[i] = Context.toObject(arrg[i], scope);
            }
            function.call(ctx, scope, scope, real_arrg);
        }
        catch (JavaScriptException e)
        {
            throw new WrappedException(e);
        }
        finally
        {
            Context.exit();
        }
    }

    /**
     * Looks up the method by name on the given scope and calls it with that scope as this;
     * arguments are converted against the global scope. Unlike callFunction, this does not compile
     * the script.
     */
    public void callMethod(Scriptable scope, String name, Object[] arrg)
    {
        Context.enter();
        try
        {
            Scriptable global_scope = getGlobalScope();
            Scriptable[] real_arrg = new Scriptable[arrg.length];
            for (int i = 0; i < arrg.length; i++)
            {
                real_arrg[i] = Context.toObject(arrg[i], global_scope);
            }
            ScriptableObject.callMethod(scope, name, real_arrg);
        }
        catch (JavaScriptException e)
        {
            throw new WrappedException(e);
        }
        finally
        {
            Context.exit();
        }
    }

    /**
     * Static form in which the caller supplies the scope used for argument conversion.
     */
    public static void callMethod(Scriptable scope, Scriptable global_scope, String name, Object[] arrg)
    {
        Context.enter();
        try
        {
            Scriptable[] real_arrg = new Scriptable[arrg.length];
            for (int i = 0; i < arrg.length; i++)
            {
                real_arrg[i] = Context.toObject(arrg[i], global_scope);
            }
            ScriptableObject.callMethod(scope, name, real_arrg);
        }
        catch (JavaScriptException e)
        {
            throw new WrappedException(e);
        }
        finally
        {
            Context.exit();
        }
    }
}
