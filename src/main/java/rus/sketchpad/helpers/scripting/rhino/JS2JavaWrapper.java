/*
 * Contract for objects that can hand back an underlying Rhino Scriptable.
 */
package rus.sketchpad.helpers.scripting.rhino;

import org.mozilla.javascript.Scriptable;

public interface JS2JavaWrapper
{
    public Scriptable unwrap();
}
