/*
 * Abstract base for input events holding modifier bits; each getter tests one bit, and
 * translateModifiers builds the bits from an AWT InputEvent.
 */
package rus.sketchpad.helpers.scripting.events.impl;

import java.awt.event.InputEvent;

import rus.sketchpad.helpers.scripting.events.IEventTarget;

public abstract class UIInputEvent extends BaseEvent {

    public static final int SHIFT_MASK = 1;

    public static final int CONTROL_MASK = 2;

    public static final int ALT_MASK = 4;

    public static final int META_MASK = 8;

    protected int modifiers;

    protected UIInputEvent(String type, IEventTarget target, boolean useCapturing, int modifiers) {
        super(type, target, useCapturing);
        this.modifiers = modifiers;
    }

    public boolean getCtrlKey() {
        return (modifiers & 2) != 0;
    }

    public boolean getShiftKey() {
        return (modifiers & 1) != 0;
    }

    public boolean getAltKey() {
        return (modifiers & 4) != 0;
    }

    public boolean getMetaKey() {
        return (modifiers & 8) != 0;
    }

    /**
     * Uses these masks, not AWT's own: Ctrl held with Shift gives 2 | 1 = 3, so getCtrlKey and
     * getShiftKey return true and the other two false.
     */
    public static int translateModifiers(InputEvent e) {
        int modifiers = 0;
        if (e.isControlDown())
            modifiers |= 2;
        if (e.isAltDown())
            modifiers |= 4;
        if (e.isShiftDown())
            modifiers |= 1;
        if (e.isMetaDown())
            modifiers |= 8;
        return modifiers;
    }
}
