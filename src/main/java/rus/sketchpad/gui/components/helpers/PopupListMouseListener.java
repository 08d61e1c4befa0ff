package rus.sketchpad.gui.components.helpers;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import org.pietschy.command.ActionCommand;

/**
 * Turns hovering into selection and a press into running the command.
 */
class PopupListMouseListener extends MouseAdapter implements MouseMotionListener {
    /** The popup list object */
    private final PopupList popupList;

    /**
     * Constructor
     *
     * @param forList The associated popup list
     */
    PopupListMouseListener(PopupList forList) {
        popupList = forList;
    }

    /**
     * Accept MouseMotionListener messages when in dragging state
     */
    public void mouseDragged(MouseEvent e) {
        mouseMoved(e);
    }

    /**
     * Accept motion events
     *
     * @param e The associated mouse event
     */
    public void mouseMoved(MouseEvent e) {
        int currentIndex = popupList.list.getUI().locationToIndex(popupList.list, e.getPoint());
        if (currentIndex >= 0) {
            // Selects from the top down to the hovered row. A negative index selects only the
            // first row.
            popupList.list.setSelectionInterval(0, currentIndex);
        } else {
            popupList.list.setSelectionInterval(0, 0);
        }
    }

    /**
     * Accept selections action of the Viewer list component
     *
     * @param e The associated mouse event
     */
    public void mousePressed(MouseEvent e) {
        // The hovered row is the end of the selection. The popup is hidden before execute, so the
        // command runs with the popup closed.
        ActionCommand cmd = popupList.model.getItem(popupList.list.getMaxSelectionIndex());
        popupList.setVisible(false);
        cmd.execute();
    }
}
