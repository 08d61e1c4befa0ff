/*
 * Builds the top-level script scope: the standard JavaScript objects plus the application object's
 * Java members, so scripts can use those members as globals. Lookups try the scope first and fall
 * back to the application object.
 */
package rus.sketchpad.helpers.scripting.rhino.wrappers;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Wrapper;

import rus.sketchpad.global.IApplicationGlobal;

/**
 * Top-level scope of the scripts: the standard objects, and the application's properties and methods.
 */
public class ApplicationWrapper extends ImporterTopLevel implements Wrapper
{
    private final IApplicationGlobal application;

    private Scriptable applicationObject = null;

    public ApplicationWrapper(Context cx, IApplicationGlobal application)
    {
        this.application = application;
        // The standard objects are set up before the application object is made. The false
        // argument leaves them unsealed.
        initStandardObjects(cx, false);
        // The application object is wrapped with this scope as its parent. Until this line it is
        // null, which is why has and get check for null.
        applicationObject = new NativeJavaObject(this, application, null);
    }

    public Object unwrap()
    {
        return application;
    }

    public boolean has(String name, Scriptable start)
    {
        // Names defined in the scope itself, such as standard objects or script globals, hide
        // application members of the same name.
        return super.has(name, start) || (applicationObject != null && applicationObject.has(name, applicationObject));
    }

    public Object get(String name, Scriptable start)
    {
        Object result = super.get(name, start);
        // The application object is asked only when the scope has no such name.
        if (result == NOT_FOUND && applicationObject != null)
        {
            result = applicationObject.get(name, applicationObject);
        }
        return result;
    }
}
