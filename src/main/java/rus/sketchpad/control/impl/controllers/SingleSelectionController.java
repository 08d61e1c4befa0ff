package rus.sketchpad.control.impl.controllers;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Selects a single object on click, replacing the whole selection, or clears the selection on an
 * empty click.
 */
public class SingleSelectionController extends DefaultController {
  public final static String TYPE_ID = "single-selection";
  public final static String SINGLE_CURSOR_ID = "SINGLESELECTION_CURSOR";

  public SingleSelectionController() {
    super(TYPE_ID, SINGLE_CURSOR_ID);
  }

  public void mouseReleased(MouseEvent e) {
    super.mouseReleased(e);
    Point point = e.getPoint();

    /*
      We select object on mouseReleased event,
      if the mouse was not dragged and the event was not consumed.
     */
    if (!e.isConsumed() && point.equals(getLastMousePressedLocation())) {
      if (getLastObjectPressed() != null) {
        // All current objects are removed before adding the pressed one, so exactly one object
        // remains selected.
        getActiveSheet().getSelection().remove(getActiveSheet().getSelection().list());
        getActiveSheet().getSelection().add(getLastObjectPressed());
      } else {
        getActiveSheet().getSelection().clear();
      }
    }
    // Remember location on mouseRelease event.
    this.setLastMouseEventLocation(point);
  }
}
