/*
 * Callback contract for receiving gathered canvas objects, forwarded key events, and focus capture
 * and release notices.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.KeyEvent;

import rus.sketchpad.model.ICanvasObject;

public interface IObjectGathererCallback {

    public abstract void dispatchEvent(KeyEvent e);

    public abstract void objectGathered(ICanvasObject object);

    public abstract void focusCaptured();

    public abstract void focusReleased();
}
