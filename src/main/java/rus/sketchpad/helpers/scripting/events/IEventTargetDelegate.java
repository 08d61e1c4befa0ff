/*
 * Event target that also reports the delegating target it serves.
 */
package rus.sketchpad.helpers.scripting.events;

public interface IEventTargetDelegate extends IEventTarget {

    public abstract IDelegatingEventTarget getRealTarget();
}
