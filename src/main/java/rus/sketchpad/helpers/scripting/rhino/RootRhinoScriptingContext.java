/*
 * Builds the top of the scripting scope tree: the application object, wrapped by
 * ApplicationWrapper, becomes the global scope, the global library is exported into it, and the
 * compiled script runs in that same scope. getGlobalScope builds the wrapper lazily and caches it,
 * while invalidate and destroy drop the cache so the next request rebuilds it. A static listener
 * gives one shared wrap factory to each Rhino context created through the global ContextFactory.
 * refresh calls refreshAll on that factory before firing the change event.
 */
package rus.sketchpad.helpers.scripting.rhino;

import java.io.IOException;
import java.io.Reader;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.helpers.IResource;
import rus.sketchpad.helpers.scripting.INameContext;
import rus.sketchpad.helpers.scripting.IScriptingContext;
import rus.sketchpad.helpers.scripting.RhinoGlobalLibrary;
import rus.sketchpad.helpers.scripting.rhino.wrappers.ApplicationWrapper;
import rus.sketchpad.helpers.scripting.rhino.wrappers.SketchpadWrapFactory;

/**
 * Root of the scripting contexts tree: the application wrapped as the top-level scope,
 * with the global library exported and the global script run in it.
 */
public class RootRhinoScriptingContext extends BaseScriptingContext
{
    /**
     * Static, so this one factory is shared by every root context and by each Rhino context the
     * listener below reaches.
     */
    private static final SketchpadWrapFactory wrapFactory = new SketchpadWrapFactory();

    /**
     * Runs once, when the class is loaded, so only contexts created after that point get the
     * shared wrap factory.
     */
    static
    {
        ContextFactory.getGlobal().addListener(new ContextFactory.Listener()
        {
            public void contextCreated(Context cx)
            {
                cx.setWrapFactory(wrapFactory);
            }

            public void contextReleased(Context cx)
            {
            }
        });
    }

    /**
     * Cache for getGlobalScope; null means the next call builds a fresh wrapper.
     */
    private ApplicationWrapper globalScope = null;

    public RootRhinoScriptingContext(String name, int optimizationLevel, INameContext nameContext)
    {
        super(name, optimizationLevel, nameContext);
    }

    /**
     * Reads the whole resource into one string in 4096-char chunks; the finally block closes the
     * reader even when reading or setScriptSource throws.
     */
    public void setScriptSourceResource(IResource resource) throws IOException
    {
        Reader reader = resource.getReader();
        try
        {
            StringBuffer source = new StringBuffer();
            char[] buffer = new char[4096];
            // read returns -1 only at the end of input, which ends the loop; a read of 0 chars
            // just appends nothing.
            for (int n = reader.read(buffer); n >= 0; n = reader.read(buffer))
            {
                source.append(buffer, 0, n);
            }
            setScriptSource(source.toString());
        }
        finally
        {
            reader.close();
        }
    }

    public IScriptingContext getParent()
    {
        return null;
    }

    protected void invalidate()
    {
        // Dropping the cached wrapper makes the next getGlobalScope wrap the current
        // javaScopeObject again.
        globalScope = null;
        super.invalidate();
    }

    public void refresh()
    {
        wrapFactory.refreshAll();
        fireChangeEvent();
    }

    public void destroy()
    {
        globalScope = null;
        script = null;
        localScope = null;
    }

    protected Scriptable getGlobalScope()
    {
        if (globalScope == null)
        {
            // ApplicationWrapper needs an entered Context; exit in finally keeps enter and exit
            // balanced even if wrapping or export throws.
            Context cx = Context.enter();
            try
            {
                // javaScopeObject must be an IApplicationGlobal here, otherwise the cast throws
                // ClassCastException.
                globalScope = new ApplicationWrapper(cx, (IApplicationGlobal) javaScopeObject);
                RhinoGlobalLibrary.export(globalScope);
            }
            finally
            {
                Context.exit();
            }
        }
        return globalScope;
    }

    protected Scriptable prepareLocalScope(Context cx)
    {
        Scriptable global = getGlobalScope();
        // The script runs directly in the global scope, so its top-level definitions land there
        // and the local scope returned is the global scope itself.
        script.exec(cx, global);
        return global;
    }
}
