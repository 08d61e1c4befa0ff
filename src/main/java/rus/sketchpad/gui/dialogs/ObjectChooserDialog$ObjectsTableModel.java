/*
 * Table model that shows the dialog's objects list as rows and edits the dialog's selectedObjects
 * list directly. Column 0 is a checkbox that is ticked when the object is in selectedObjects, and
 * column 1 shows the object's toString text. Ticking a box adds that object to the selection and
 * unticking removes it.
 */
package rus.sketchpad.gui.dialogs;

import javax.swing.table.AbstractTableModel;

import rus.sketchpad.global.SketchpadResources;

/**
 * Table model with a selection checkbox column and an object name column
 */
class ObjectChooserDialog$ObjectsTableModel extends AbstractTableModel {
    private final ObjectChooserDialog dialog;

    public ObjectChooserDialog$ObjectsTableModel(ObjectChooserDialog dialog) {
        this.dialog = dialog;
    }

    public int getRowCount() {
        return dialog.objects.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Object value = dialog.objects.get(rowIndex);
        if (columnIndex == 0) {
            // Membership uses equals, so two equal objects in the list always show the same tick
            // state.
            return dialog.selectedObjects.contains(value);
        }
        if (columnIndex == 1) {
            return value.toString();
        }
        return null;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the checkbox column can be edited; the name column is read-only.
        return columnIndex == 0;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            if (Boolean.TRUE.equals(aValue)) {
                dialog.selectedObjects.add(dialog.objects.get(rowIndex));
            } else {
                // remove drops only the first equal entry, so an object added twice stays selected
                // after one untick.
                dialog.selectedObjects.remove(dialog.objects.get(rowIndex));
            }
        }
    }

    public Class getColumnClass(int columnIndex) {
        if (columnIndex == 0) {
            return Boolean.class;
        } else {
            return String.class;
        }
    }

    public String getColumnName(int column) {
        if (column == 0) {
            return " ";
        } else {
            return SketchpadResources.getString("gui.editor.objectchooser.dialog.name");
        }
    }
}
