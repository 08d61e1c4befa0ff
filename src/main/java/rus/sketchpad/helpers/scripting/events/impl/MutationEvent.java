package rus.sketchpad.helpers.scripting.events.impl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.scripting.events.IEventTarget;

public class MutationEvent extends BaseEvent {

    private static final Log LOG;
    public static final String OBJECT_MUTATE = "change";
    static Class mutationEventClass;

    public MutationEvent(String type, IEventTarget target, boolean useCapturing) {
        super(type, target, useCapturing);
    }

    static Class loadClass(String className) {
        Class clazz;

        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException se) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(se);
        }

        return clazz;
    }

    static {
        LOG = LogFactory
                .getLog(mutationEventClass != null ? mutationEventClass
                        : (mutationEventClass = loadClass("rus.sketchpad.helpers.scripting.events.impl.MutationEvent")));
    }
}
