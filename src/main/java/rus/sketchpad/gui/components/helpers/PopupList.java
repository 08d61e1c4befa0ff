/*
 * Shows a popup with a scrollable list of action commands above a centered caption label, where
 * the model holds ActionCommand objects and displays each one's default face text. The helper
 * listeners share the package-private list, model, label and title fields. Pointer motion and
 * scrolling select rows from 0 up to the row under the pointer or at the visible edge, and the
 * selection listener rewrites the label by formatting title with a count. A mouse press hides the
 * popup and executes the command at the highest selected index. Each time the popup is about to
 * appear it selects row 0, or hides the list when the model is empty.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.Color;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;

import rus.sketchpad.control.IActionDispatcher;

public class PopupList extends JPopupMenu implements PopupMenuListener {
    private static final Log LOG = LogFactory.getLog(PopupList.class);

    /**
     * These fields are package-private so the listener classes in this package can read and drive
     * them directly.
     */
    final JList list;
    final PopupListModel model = new PopupListModel();
    private final JScrollPane scrollPane;
    final JLabel label = new JLabel();
    final String title;
    private IActionDispatcher dispatcher;

    public PopupList(String caption) {
        title = caption;

        setBorderPainted(true);
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        setOpaque(false);
        setFocusable(false);

        // One listener instance handles both presses and motion, so the row last selected by
        // hovering is the one a press executes.
        PopupListMouseListener mouseListener = new PopupListMouseListener(this);

        list = new JList(model);
        list.setVisibleRowCount(10);
        list.setFocusable(false);
        list.setRequestFocusEnabled(false);
        list.setAutoscrolls(true);
        list.setBorder(null);
        // A single interval lets the helpers select a contiguous range that starts at row 0, for
        // example rows 0 to 3 while hovering the fourth row.
        list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        list.addMouseMotionListener(mouseListener);

        // The list's existing mouse listeners are removed before this one is added, so the list's
        // own mouse handling no longer changes the selection on a press.
        insertFirst(list,  mouseListener);
        list.getSelectionModel().addListSelectionListener(new PopupListSelectionListener(this));

        scrollPane = new JScrollPane(list);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.getVerticalScrollBar().addAdjustmentListener(new PopupListScrollListener(this));
        scrollPane.getVerticalScrollBar().setFocusable(false);
        scrollPane.setFocusable(false);
        // The scroll pane is added before the label, so the label sits below the list in the
        // popup.
        super.add(scrollPane);

        label.setHorizontalAlignment(SwingConstants.CENTER);
        super.add(label);

        addPopupMenuListener(this);
    }

    public PopupListModel getListModel() {
        return model;
    }

    public IActionDispatcher getActionDispatcher() {
        return dispatcher;
    }

    public void setActionDispatcher(IActionDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    //Replaces all MouseListener objects on the list
    //with the given listener
    private static void insertFirst(JList list, PopupListMouseListener listener) {
        MouseListener ml[] = list.getMouseListeners();
        for (int i = 0; i < ml.length; i++) {
            list.removeMouseListener(ml[i]);
        }
        list.addMouseListener(listener);
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        if (model.getSize() != 0) {
            list.setVisible(true);
            list.ensureIndexIsVisible(0);
            list.setSelectedIndex(0);
            // With 3 items the visible row count is min(10, 4) = 4, and with 25 items it is capped
            // at 10; ensureIndexIsVisible(0) scrolls back to the top after an earlier showing.
            list.setVisibleRowCount(Math.min(10, model.getSize()+1));
        } else {
            // With no items only the caption label remains in the popup.
            list.setVisible(false);
        }
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    protected void finalize() {
        LOG.info("Popup finalized");
    }

    public static class PopupListModel extends AbstractListModel {

        private List items = new ArrayList();

        public void addItem(ActionCommand command) {
            assert command != null : "Command can't be null";

            items.add(command);
            // Items are always appended, so the added interval is just the last index, for example
            // 4 after the fifth add.
            fireIntervalAdded(this, items.size()-1, items.size()-1);
        }

        public void remove(int idx) {
            items.remove(idx);
            fireIntervalRemoved(this, idx, idx);
        }

        public void remove(ActionCommand command) {
            int idx = items.indexOf(command);

            if (idx >= 0) {
                remove(idx);
            }
        }

        public ActionCommand getItem(int idx) {
            return (ActionCommand) items.get(idx);
        }

        public void removeAll() {
            int size = items.size();
            // No event fires for an empty list, since the interval 0 to size-1 would be 0 to -1.
            if (size != 0) {
                items.clear();
                fireIntervalRemoved(this, 0, size-1);
            }
        }

        public int getSize() {
            return items.size();
        }

        public Object getElementAt(int index) {
            return getItem(index).getDefaultFace().getText();
        }
    }
}
