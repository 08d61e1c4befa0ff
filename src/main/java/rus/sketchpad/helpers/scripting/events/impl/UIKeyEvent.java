/*
 * Key event holding modifier bits, the AWT key code and the key char as an int. createByAWTEvent
 * fills it from a KeyEvent, and getEventType names its type from the event ID.
 */
package rus.sketchpad.helpers.scripting.events.impl;

import java.awt.event.KeyEvent;

import rus.sketchpad.helpers.scripting.events.IEventTarget;

public class UIKeyEvent extends UIInputEvent {

    public static final String KEY_DOWN = "keyDown";

    public static final String KEY_UP = "keyUp";

    public static final String KEY_TYPE = "keyType";

    protected int keyCode;

    protected int charCode;

    public UIKeyEvent(String type, IEventTarget target, int modifiers, int keyCode, int charCode,
            boolean useCapturing) {
        super(type, target, useCapturing, modifiers);
        this.keyCode = keyCode;
        this.charCode = charCode;
    }

    /**
     * Repeats the inherited bit tests with the same masks.
     */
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

    public int getKeyCode() {
        return keyCode;
    }

    public int getCharCode() {
        return charCode;
    }

    /**
     * The key char is widened to int for charCode, and the capture flag is always false.
     */
    public static UIKeyEvent createByAWTEvent(String type, IEventTarget target, KeyEvent e) {
        int modifiers = translateModifiers(e);
        int keyCode = e.getKeyCode();
        char keyChar = e.getKeyChar();
        return new UIKeyEvent(type, target, modifiers, keyCode, keyChar, false);
    }

    /**
     * Maps KEY_PRESSED, KEY_RELEASED and KEY_TYPED to keyDown, keyUp and keyType; any other ID
     * throws IllegalArgumentException naming that ID.
     */
    public static String getEventType(KeyEvent e) {
        switch (e.getID()) {
        case KeyEvent.KEY_PRESSED:
            return "keyDown";

        case KeyEvent.KEY_RELEASED:
            return "keyUp";

        case KeyEvent.KEY_TYPED:
            return "keyType";
        }
        throw new IllegalArgumentException((new StringBuffer())
                .append("Can't recognize key event type:").append(e.getID()).toString());
    }
}
