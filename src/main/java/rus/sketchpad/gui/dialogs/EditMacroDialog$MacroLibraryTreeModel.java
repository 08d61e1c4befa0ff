/*
 * Presents a macro library as a Swing tree without copying it. The library is the root, and its
 * two children are the system and local groups. Under each group its subgroups come first, then
 * its macros, and getChild, getChildCount and getIndexOfChild all follow that order. The model
 * keeps no state of its own, so listeners learn of changes only when a caller invokes refreshPath
 * or nodeChanged after changing the library.
 */
package rus.sketchpad.gui.dialogs;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import rus.sketchpad.helpers.macro.IMacroGroup;
import rus.sketchpad.helpers.macro.IMacroLibrary;

/**
 * Модель дерева библиотеки макросов: библиотека -> группы (системная, локальная) -> подгруппы и макросы.
 */
class EditMacroDialog$MacroLibraryTreeModel implements TreeModel {
    private final IMacroLibrary library;
    private final EventListenerList listeners = new EventListenerList();

    EditMacroDialog$MacroLibraryTreeModel(IMacroLibrary library) {
        this.library = library;
    }

    /**
     * Сообщает дереву, что содержимое узла по пути path изменилось.
     */
    static void refreshPath(EditMacroDialog$MacroLibraryTreeModel model, TreePath path) {
        TreeModelEvent event = new TreeModelEvent(model, path);
        TreeModelListener[] ls = model.listeners.getListeners(TreeModelListener.class);
        for (int i = 0; i < ls.length; i++) {
            // A structure change tells listeners to rebuild everything below path, not just single
            // rows.
            ls[i].treeStructureChanged(event);
        }
    }

    /**
     * Сообщает дереву, что изменилось имя узла по пути path.
     */
    void nodeChanged(TreePath path) {
        TreePath parent = path.getParentPath();
        int index = getIndexOfChild(parent.getLastPathComponent(), path.getLastPathComponent());
        if (index < 0) {
            // узел уже перенесён в другую группу
            return;
        }
        // The event names the node by its parent and index, so listeners update only that row.
        TreeModelEvent event = new TreeModelEvent(this, parent, new int[]{index},
                new Object[]{path.getLastPathComponent()});
        TreeModelListener[] ls = listeners.getListeners(TreeModelListener.class);
        for (int i = 0; i < ls.length; i++) {
            ls[i].treeNodesChanged(event);
        }
    }

    public Object getRoot() {
        return library;
    }

    public Object getChild(Object parent, int index) {
        if (parent == library) {
            // Any index other than 0 yields the local group.
            return index == 0 ? library.getSystemGroup() : library.getLocalGroup();
        }
        IMacroGroup group = (IMacroGroup) parent;
        int groups = group.getGroups().size();
        // For example, with 2 subgroups and 3 macros, index 1 is the second subgroup and index 3
        // is macros[1].
        return index < groups ? group.getGroups().get(index) : group.getMacros().get(index - groups);
    }

    public int getChildCount(Object parent) {
        if (parent == library) {
            return 2;
        }
        if (parent instanceof IMacroGroup) {
            IMacroGroup group = (IMacroGroup) parent;
            return group.getGroups().size() + group.getMacros().size();
        }
        return 0;
    }

    public boolean isLeaf(Object node) {
        // Only the library and groups are branches, so an empty group still shows as a folder.
        return node != library && !(node instanceof IMacroGroup);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public int getIndexOfChild(Object parent, Object child) {
        if (parent == library) {
            return child == library.getSystemGroup() ? 0 : child == library.getLocalGroup() ? 1 : -1;
        }
        if (parent instanceof IMacroGroup) {
            IMacroGroup group = (IMacroGroup) parent;
            int index = group.getGroups().indexOf(child);
            if (index >= 0) {
                return index;
            }
            index = group.getMacros().indexOf(child);
            // Macro indexes are shifted past the subgroups to match getChild; -1 tells nodeChanged
            // the item is no longer under this parent.
            return index >= 0 ? group.getGroups().size() + index : -1;
        }
        return -1;
    }

    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(TreeModelListener.class, l);
    }
}
