/*
 * Event contract for scripts: type, target, current target, phase, bubbling and cancel flags, and
 * a settable time stamp. Listeners can stop propagation or prevent the default action, and
 * initEvent sets the type and flags.
 */
package rus.sketchpad.helpers.scripting.events;

public interface IEvent {

    public abstract String getType();

    public abstract IEventTarget getTarget();

    public abstract IEventTarget getCurrentTarget();

    public abstract short getEventPhase();

    public abstract boolean getBubbles();

    public abstract boolean getCancelable();

    public abstract long getTimeStamp();

    public abstract void setTimeStamp(long timeStamp);

    public abstract void updateTimeStamp();

    public abstract void stopPropagation();

    public abstract void preventDefault();

    public abstract void initEvent(String type, boolean canBubbleArg, boolean cancelableArg);

}
