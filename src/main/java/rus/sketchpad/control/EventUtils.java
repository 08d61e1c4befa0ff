/*
 * Static predicates that sort AWT mouse events for the canvas controllers: left button, popup
 * trigger, canvas drag and zoom, where zoom means Shift is held.
 */
package rus.sketchpad.control;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Utility methods to handle events. */
public final class EventUtils {
  private static final Log LOG = LogFactory.getLog(EventUtils.class);

  public static boolean isLeftButton(MouseEvent e) {
    // Popup triggers are excluded first, so a popup gesture that also sets button 1 is not read as
    // a left button; isCanvasDragTrigger has no such check.
    return !e.isPopupTrigger()
        && (e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK)
        == InputEvent.BUTTON1_DOWN_MASK;
  }

  public static boolean isPopupTrigger(MouseEvent e){
    return e.isPopupTrigger();
  }

  public static boolean isCanvasDragTrigger(MouseEvent e){
    return (e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK)
        == InputEvent.BUTTON1_DOWN_MASK;
  }

  public static boolean isZoomTrigger(MouseEvent e){
    return e.isShiftDown();
  }
}
