/*
 * Selects several objects by clicking, on top of DefaultController's mouse handling and the press
 * state it keeps. A double click resets the selection to the last pressed object. A release at the
 * exact press point toggles that object and drops the previously pressed one when the object is
 * newly added.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.Point;
import java.awt.event.MouseEvent;

public class PluralSelectionController extends DefaultController {
    public static final String TYPE_ID = "plural-selection";
    public static final String PLURAL_CURSOR_ID = "PLURALSELECTION_CURSOR";

    public PluralSelectionController() {
        super(TYPE_ID, PLURAL_CURSOR_ID);
    }

    public void mouseClicked(final MouseEvent e) {
        // The clear happens before the base class handles the click; if no object was pressed, the
        // selection is left empty.
        if (e.getClickCount() >= 2) {
            // double click leaves only the last pressed object selected
            getActiveSheet().getSelection().clear();

            if (getLastObjectPressed() != null) {
                getActiveSheet().getSelection().add(getLastObjectPressed());
            }
        }

        super.mouseClicked(e);
    }

    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);

        Point p = e.getPoint();

        // A consumed event, or a release away from the press point such as the end of a drag, only
        // records the location and leaves the selection as it is.
        if(e.isConsumed() || (! p.equals(getLastMousePressedLocation()))) {
            setLastMouseEventLocation(p);

            return;
        }

        if(getLastObjectPressed() != null) {
            if(! getActiveSheet().getSelection().contains(getLastObjectPressed())) {
                getActiveSheet().getSelection().add(getLastObjectPressed());

                // Adding the pressed object also removes the previously pressed object from the
                // selection.
                if(getPreviousObjectPressed() != null) {
                    getActiveSheet().getSelection().remove(getPreviousObjectPressed());
                }
            } else {
                // Releasing on an object that is already selected deselects it.
                getActiveSheet().getSelection().remove(getLastObjectPressed());
            }
        }

        setLastMouseEventLocation(p);
    }


}
