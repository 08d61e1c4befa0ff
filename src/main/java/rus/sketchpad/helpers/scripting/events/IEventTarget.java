/*
 * Declares registration of listeners per event type with a capture flag, dispatch of an event to
 * them, and listing or clearing of a type's listeners.
 */
package rus.sketchpad.helpers.scripting.events;

public interface IEventTarget {

    public abstract void addEventListener(String type, IEventListener listener, boolean useCapture);

    public abstract void removeEventListener(String type, IEventListener listener, boolean useCapture);

    public abstract boolean dispatchEvent(IEvent evt);

    public abstract IEventListener[] getListeners(String type);

    public abstract IEventListener[] getListeners(String type, boolean useCapture);

    public abstract void clearListeners(String type);

    public abstract void clearListeners(String type, boolean useCapture);

}
