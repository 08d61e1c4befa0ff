/*
 * Plain event holding a type, a target and a creation time. It reports a fixed phase, never
 * bubbles or cancels, and treats stopPropagation and preventDefault as no-ops.
 */
package rus.sketchpad.helpers.scripting.events.impl;

import rus.sketchpad.helpers.scripting.events.IEvent;
import rus.sketchpad.helpers.scripting.events.IEventTarget;

public class BaseEvent implements IEvent {

    public static final String OBJECT_LOAD = "load";
    public static final String OBJECT_UNLOAD = "unload";
    public static final String ACTION = "action";
    protected String type;
    protected IEventTarget target;
    protected boolean useCapturing;
    protected long timeStamp;

    /**
     * The timestamp is taken before the checks; a null type or target throws NullPointerException
     * with a message naming the field.
     */
    public BaseEvent(String type, IEventTarget target, boolean useCapturing) {
        timeStamp = System.currentTimeMillis();
        if (type == null) {
            throw new NullPointerException("type can't be null");
        } else {
            this.type = type;
            if (target == null) {
                throw new NullPointerException("target can't be null");
            } else {
                this.target = target;
                this.useCapturing = useCapturing;
                return;
            }
        }
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public IEventTarget getTarget() {
        return target;
    }

    /**
     * Same object as getTarget, since nothing in this class moves the event between targets.
     */
    @Override
    public IEventTarget getCurrentTarget() {
        return target;
    }

    /**
     * Fixed at 2 for every event.
     */
    @Override
    public short getEventPhase() {
        return 2;
    }

    @Override
    public boolean getBubbles() {
        return false;
    }

    @Override
    public boolean getCancelable() {
        return false;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Overwrites the time taken in the constructor; updateTimeStamp does the same with the current
     * clock.
     */
    @Override
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public void updateTimeStamp() {
        timeStamp = System.currentTimeMillis();
    }

    @Override
    public void stopPropagation() {
    }

    @Override
    public void preventDefault() {
    }

    /**
     * Only the type changes, and unlike the constructor this accepts null; both flags are ignored.
     */
    @Override
    public void initEvent(String type, boolean canBubbleArg, boolean cancelableArg) {
        this.type = type;
    }

    public String toString() {
        return (new StringBuffer()).append("Event(type:").append(type).append(", target:").append(target).append(")").toString();
    }
}
