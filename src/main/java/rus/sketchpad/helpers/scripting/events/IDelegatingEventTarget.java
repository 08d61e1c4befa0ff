/*
 * Target that hands out its EventSupport instead of handling listeners itself.
 */
package rus.sketchpad.helpers.scripting.events;

import rus.sketchpad.helpers.scripting.events.impl.EventSupport;

public interface IDelegatingEventTarget {

    public abstract EventSupport getEventTarget();

}
