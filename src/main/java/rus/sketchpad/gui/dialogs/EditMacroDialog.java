/*
 * Shows a macro library as a fully expanded tree whose items can be dragged, and edits the name
 * and description of the selected item. Selecting an item loads its text into the fields. Moving
 * the selection or pressing OK writes the text back and tells the tree model, so the row
 * refreshes. In pick mode OK is enabled only for a macro, and after OK getReturnValue gives the
 * selected macro or null.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.helpers.dnd.DND;
import rus.sketchpad.helpers.macro.IMacro;
import rus.sketchpad.helpers.macro.IMacroItem;
import rus.sketchpad.helpers.macro.IMacroLibrary;

/**
 * Диалог библиотеки макросов: дерево групп и макросов с переносом мышью, правка имени и описания
 * выбранного элемента. В режиме выбора (pickMode) возвращает выбранный макрос.
 */
public class EditMacroDialog extends SwixmlDialog implements ActionListener, TreeSelectionListener,
        DragGestureListener, IReturnValueHolder {
    private static final Log log = LogFactory.getLog(EditMacroDialog.class);

    JTree itemsTree;
    protected JTextField txtName;
    protected JTextArea txtDescription;
    protected JButton btnOK;
    protected JButton btnCANCEL;

    private final boolean pickMode;
    private final EditMacroDialog$MacroLibraryTreeModel libraryTreeModel;
    private TreePath editedPath;
    private boolean okPressed;
    private Object returnValue;

    /**
     * @param library  библиотека макросов
     * @param macro    макрос, выбранный для правки (или null)
     * @param pickMode true - диалог выбора макроса для запуска
     */
    public EditMacroDialog(IMacroLibrary library, IMacro macro, boolean pickMode) {
        // The widget fields are used right after super returns and nothing here assigns them, so
        // they must already be set by then.
        super(GuiUtils.getRootFrame());
        this.pickMode = pickMode;
        libraryTreeModel = new EditMacroDialog$MacroLibraryTreeModel(library);
        itemsTree.setModel(libraryTreeModel);
        itemsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // getRowCount is read again on each pass, so rows revealed by expanding row i are expanded
        // too and the whole tree opens.
        for (int i = 0; i < itemsTree.getRowCount(); i++) {
            itemsTree.expandRow(i);
        }
        itemsTree.addTreeSelectionListener(this);
        new DropTarget(itemsTree, new EditMacroDialog$dropTargetListener(this));
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(itemsTree, DnDConstants.ACTION_MOVE, this);
        btnOK.addActionListener(this);
        btnCANCEL.addActionListener(this);
        getRootPane().setDefaultButton(btnOK);
        // This is called with no selection, so it blanks and disables the fields and sets the OK
        // state before any user action.
        valueChanged(null);
        if (macro != null) {
            TreePath path = findPath(new TreePath(library), macro);
            // Selecting the path fires valueChanged, which loads the macro into the fields.
            itemsTree.setSelectionPath(path);
            itemsTree.scrollPathToVisible(path);
        }
        pack();
    }

    static EditMacroDialog$MacroLibraryTreeModel getLibraryTreeModel(EditMacroDialog dialog) {
        return dialog.libraryTreeModel;
    }

    static Log getLogger() {
        return log;
    }

    public boolean isOkPressed() {
        return okPressed;
    }

    public Object getReturnValue() {
        return returnValue;
    }

    private TreePath findPath(TreePath parent, Object item) {
        Object node = parent.getLastPathComponent();
        for (int i = 0; i < libraryTreeModel.getChildCount(node); i++) {
            Object child = libraryTreeModel.getChild(node, i);
            // This is a depth-first search by identity that returns the first matching path, or
            // null.
            TreePath path = child == item ? parent.pathByAddingChild(child) : findPath(parent.pathByAddingChild(child), item);
            if (path != null) {
                return path;
            }
        }
        return null;
    }

    /**
     * Переносит правку имени и описания в элемент, который правился.
     */
    private void storeEditedItem() {
        if (editedPath != null) {
            IMacroItem item = (IMacroItem) editedPath.getLastPathComponent();
            item.setName(txtName.getText());
            item.setDescription(txtDescription.getText());
            // Edits are stored each time the selection moves, so they stay in the items even if
            // the dialog is later closed by Cancel.
            libraryTreeModel.nodeChanged(editedPath);
        }
    }

    public void valueChanged(TreeSelectionEvent e) {
        storeEditedItem();
        TreePath path = itemsTree.getSelectionPath();
        // Only IMacroItem nodes are editable; any other selection disables both fields.
        editedPath = path != null && path.getLastPathComponent() instanceof IMacroItem ? path : null;
        IMacroItem item = editedPath != null ? (IMacroItem) editedPath.getLastPathComponent() : null;
        txtName.setText(item != null ? item.getName() : "");
        txtDescription.setText(item != null ? item.getDescription() : "");
        txtName.setEnabled(item != null);
        txtDescription.setEnabled(item != null);
        // Outside pick mode OK stays enabled whatever is selected.
        btnOK.setEnabled(!pickMode || item instanceof IMacro);
    }

    public void dragGestureRecognized(DragGestureEvent event) {
        TreePath path = itemsTree.getPathForLocation(event.getDragOrigin().x, event.getDragOrigin().y);
        // системную и локальную группы не переносим
        if (path != null && path.getPathCount() > 2) {
            // The drag carries the item's tree path; drops arrive at the DropTarget set up in the
            // constructor.
            event.startDrag(DragSource.DefaultMoveDrop, new DND.Wrapper(path, false));
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnOK) {
            storeEditedItem();
            okPressed = true;
            // If a group is selected when OK is pressed, okPressed is true and the return value is
            // null.
            returnValue = editedPath != null && editedPath.getLastPathComponent() instanceof IMacro
                    ? editedPath.getLastPathComponent() : null;
        }
        // Cancel, or any other source, only closes the dialog, so okPressed stays false.
        dispose();
    }
}
