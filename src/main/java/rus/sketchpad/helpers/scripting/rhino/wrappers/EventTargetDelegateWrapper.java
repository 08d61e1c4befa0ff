package rus.sketchpad.helpers.scripting.rhino.wrappers;

import org.mozilla.javascript.Scriptable;

import rus.sketchpad.helpers.scripting.events.IDelegatingEventTarget;
import rus.sketchpad.helpers.scripting.events.IEventTarget;

/**
 * Wrapper of an object whose events are handled by its event target.
 */
public class EventTargetDelegateWrapper extends EventTargetWrapper
{
    public EventTargetDelegateWrapper(Scriptable scope, IDelegatingEventTarget javaObject)
    {
        super(scope, javaObject);
    }

    protected IEventTarget getEventTarget()
    {
        return ((IDelegatingEventTarget) javaObject).getEventTarget();
    }
}
