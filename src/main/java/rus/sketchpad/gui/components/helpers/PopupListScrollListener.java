package rus.sketchpad.gui.components.helpers;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class PopupListScrollListener implements AdjustmentListener {
    /**
     * Starting below any scrollbar value makes the first event count as scrolling down.
     */
    private int lastValue;

    /** The popup list object */
    private final PopupList popupList;

    /**
     * Constructor
     *
     * @param forList The associated popup list
     */
    PopupListScrollListener(PopupList forList) {
        popupList = forList;
        lastValue = -1;
    }

    /**
     * Accept scrolling events from the PopupList
     *
     * @param e The AdjustmentEvent
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        int thisValue = e.getValue();
        int currentIndex;
        // Scrolling down extends the selection to the last visible row; scrolling up shrinks it to
        // the first. An unchanged value leaves it alone.
        if (thisValue > lastValue) {
            currentIndex = popupList.list.getLastVisibleIndex();
            popupList.list.setSelectionInterval(0, currentIndex);
        } else if (thisValue < lastValue) {
            currentIndex = popupList.list.getFirstVisibleIndex();
            popupList.list.setSelectionInterval(0, currentIndex);
        }
        lastValue = thisValue;
    }
}
