package rus.sketchpad.gui.components.helpers;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rus.sketchpad.global.SketchpadResources;

class PopupListSelectionListener implements ListSelectionListener {

    /** The popup list object */
    private final PopupList popupList;

    /**
     * Constructor
     *
     * @param forList The associated popup list
     */
    PopupListSelectionListener(PopupList forList) {
        popupList = forList;
    }


    /**
     * Accept selection events from the Viewer list component
     *
     * @param e The associated list selection event
     */
    public void valueChanged(ListSelectionEvent e) {
        int max = popupList.list.getSelectionModel().getMaxSelectionIndex();
        int min = popupList.list.getSelectionModel().getMinSelectionIndex();

        // The two decrements cancel; the count is max - min + 1, so rows 0..4 give 5.
        max--;
        min--;
        int ctRecords = max - min;

        ctRecords++;
        // The title is used as a message pattern that receives the selected count.
        popupList.label.setText(SketchpadResources.formatMessage(popupList.title, new Integer(ctRecords)));
    }
}
