/*
 * Dialog that lets the user tick objects from a list and hands the ticked ones back through
 * getReturnValue. objectsTable, btnOK and btnCANCEL must already be set when super(ownerFrame)
 * returns, because prepareGUI uses them at once to attach the table model, the button listeners
 * and the window listener. OK keeps the ticked list, while Cancel and closing the window replace
 * it with an empty list.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ObjectChooserDialog extends SwixmlDialog implements ActionListener, IReturnValueHolder {
    private static final Log log = LogFactory.getLog(ObjectChooserDialog.class);
    protected JTable objectsTable;
    protected List objects;
    protected List selectedObjects;
    protected JButton btnOK;
    protected JButton btnCANCEL;

    /**
     * @param ownerFrame owner frame
     * @param objects    list of objects to choose from
     * @param selected   list of selected objects
     */
    public ObjectChooserDialog(Frame ownerFrame, List objects, List selected) {
        super(ownerFrame);
        prepareGUI(objects, selected);
    }

    /**
     * @param ownerFrame owner frame
     * @param title      dialog title
     * @param objects    list of objects to choose from
     * @param selected   list of selected objects
     */
    public ObjectChooserDialog(Frame ownerFrame, String title, List objects, List selected) {
        super(ownerFrame);
        setTitle(title);
        prepareGUI(objects, selected);
    }

    private void prepareGUI(List objects, List selected) {
        this.objects = objects;
        // Copies the initial selection so that ticking boxes never changes the caller's list; the
        // objects list itself is kept by reference.
        this.selectedObjects = new ArrayList(selected);
        objectsTable.setModel(new ObjectChooserDialog$ObjectsTableModel(this));
        btnOK.addActionListener(this);
        btnCANCEL.addActionListener(this);
        addWindowListener(new ObjectChooserDialog$1(this));
        pack();
    }

    public JTable getObjectsTable() {
        return objectsTable;
    }

    public void setObjectsTable(JTable objectsTable) {
        this.objectsTable = objectsTable;
    }

    public JButton getBtnOK() {
        return btnOK;
    }

    public void setBtnOK(JButton btnOK) {
        this.btnOK = btnOK;
    }

    public JButton getBtnCANCEL() {
        return btnCANCEL;
    }

    public void setBtnCANCEL(JButton btnCANCEL) {
        this.btnCANCEL = btnCANCEL;
    }

    public Object getReturnValue() {
        return selectedObjects;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnCANCEL) {
            // Only Cancel clears the selection. OK falls through with the ticked items kept, and
            // both buttons then dispose the dialog.
            selectedObjects = Collections.EMPTY_LIST;
        }
        dispose();
    }
}
