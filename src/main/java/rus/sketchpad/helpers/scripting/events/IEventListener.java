/*
 * Callback invoked with each event delivered to its target.
 */
package rus.sketchpad.helpers.scripting.events;

public interface IEventListener {

    public abstract void handleEvent(IEvent evt);

}
