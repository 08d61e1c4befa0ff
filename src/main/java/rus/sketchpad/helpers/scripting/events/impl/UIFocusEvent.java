/*
 * BaseEvent that also carries a related target, which is not null-checked.
 * EventSupport.dispatchFocusEvent sets itself as target and the caller's object as related target.
 */
package rus.sketchpad.helpers.scripting.events.impl;

import rus.sketchpad.helpers.scripting.events.IEventTarget;

public class UIFocusEvent extends BaseEvent {

    public static final String FOCUS = "focus";
    public static final String BLUR = "blur";
    protected IEventTarget relatedTarget;

    public UIFocusEvent(String type, IEventTarget target, IEventTarget relatedTarget,
            boolean useCapturing) {
        super(type, target, useCapturing);
        this.relatedTarget = relatedTarget;
    }

    public IEventTarget getRelatedTarget() {
        return relatedTarget;
    }
}
