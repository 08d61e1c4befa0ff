/*
 * BaseEvent subtype for "change" events, which EventSupport.dispatchMutationEvent builds; it adds
 * a type constant and a logger and passes every constructor argument straight to BaseEvent.
 */
package rus.sketchpad.helpers.scripting.events.impl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.scripting.events.IEventTarget;

public class MutationEvent extends BaseEvent {

    private static final Log LOG;
    public static final String OBJECT_MUTATE = "change";

    public MutationEvent(String type, IEventTarget target, boolean useCapturing) {
        super(type, target, useCapturing);
    }

    static {
        LOG = LogFactory
                .getLog(MutationEvent.class);
    }
}
