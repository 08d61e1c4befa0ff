package rus.sketchpad.helpers.scripting.events;

public interface IEventTarget {

    public abstract void addEventListener(String s, IEventListener ieventlistener, boolean flag);

    public abstract void removeEventListener(String s, IEventListener ieventlistener, boolean flag);

    public abstract boolean dispatchEvent(IEvent ievent);

    public abstract IEventListener[] getListeners(String s);

    public abstract IEventListener[] getListeners(String s, boolean flag);

    public abstract void clearListeners(String s);

    public abstract void clearListeners(String s, boolean flag);

}
