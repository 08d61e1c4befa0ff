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
        int min = popupList.list.getSelectionModel().getMaxSelectionIndex();
        int max = popupList.list.getSelectionModel().getMinSelectionIndex();

        min--;
        max--;
        int ctRecords = min - max;

        ctRecords++;
        popupList.label.setText(SketchpadResources.formatMessage(popupList.title, new Integer(ctRecords)));
    }
}
