/*
 * Keeps the ordered list of selected objects for one sheet and reports each change to two listener
 * lists: detailed listeners get one selected or unselected callback per object, and change
 * listeners get the single shared ChangeEvent once per call that altered the list. Every adding
 * path first filters objects through ModelHelpers.isSelectable against the sheet, and null single
 * objects are rejected with NullPointerException. Callers read the selection through an
 * unmodifiable view, so all changes go through these methods.
 */
package rus.sketchpad.model.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.IDetailedSelectionListener;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.helpers.CLList;
import rus.sketchpad.helpers.DSLList;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;

/**
 * Holds information about selected objects in some sheet.
 */
class Selection implements ISelection {
    /**
     * Holds all selected objects from sheet.
     */
    private final List selectedObjects = new ArrayList();
    /**
     * Live read-only view that reflects later changes to selectedObjects, so holders of list() see
     * updates without calling it again.
     */
    private final List selectedObjectsView = Collections
            .unmodifiableList(selectedObjects);
    private final CLList changeListeners = new CLList(5);
    private final DSLList selectionListeners = new DSLList(3);
    /**
     * Created once and reused for every notification; its source is this selection.
     */
    private final ChangeEvent changeEvent;
    private final Sheet sheet;
    
    private static final Log log = LogFactory.getLog(Selection.class);

    /**
     * @param sheet
     *            the {@link Sheet} to select objects from
     */
    public Selection(Sheet sheet) {
        this.changeEvent = new ChangeEvent(this);
        this.sheet = sheet;
    }
    public List list() {
        return selectedObjectsView;
    }

    /**
     * Returns a fresh copy holding only the selected objects found in sheet.getObjects(); for
     * example, selected [a, b] with only a in that list yields [a].
     */
    public List getPersistentObjects() {
        List result = new ArrayList(selectedObjects);
        for (Iterator iterator = result.iterator(); iterator.hasNext();) {
            ICanvasObject object = (ICanvasObject) iterator.next();
            if (!sheet.getObjects().contains(object))
                iterator.remove();
        }
        return result;
    }

    /**
     * True when at least one selected object is outside the sheet's temporary objects; with an
     * empty selection containsAll is true, so this returns false.
     */
    public boolean hasPersistentObjects() {
        return !sheet.getTemporaryObjects().containsAll(selectedObjects);
    }

    public boolean contains(ICanvasObject object) {
        if (object == null)
            throw new NullPointerException("Can't select null object");
        return selectedObjects.contains(object);
    }

    public boolean add(ICanvasObject object) {
        if (object == null)
            throw new NullPointerException("Can't select null object");
        // Unselectable objects are refused before the sheet-membership assertion and the duplicate
        // check, returning false without notifying anyone.
        if (!ModelHelpers.isSelectable(object, sheet))
            return false;
        assert sheet.contains(object) : "Can't select object not in sheet:"
                + object;
        if (selectedObjects.contains(object))
            return false;
        selectedObjects.add(object);
        selectionListeners.fireObjectSelected(object);
        changeListeners.fireStateChange(changeEvent);
        return true;
    }

    public boolean replace(ICanvasObject object) {
        if (object == null)
            throw new NullPointerException("Can't select null object");
        assert sheet.contains(object) : "Can't select object not in sheet:"
                + object;
        if (!ModelHelpers.isSelectable(object, sheet))
            return false;
        // Skips notification when the selection is already exactly this one object; otherwise
        // every previous item is removed and reported unselected before the new one is added, even
        // if it was among them.
        if (selectedObjects.size() == 1 && selectedObjects.contains(object))
            return false;
        for (Iterator iterator = selectedObjects.iterator(); iterator.hasNext();) {
            ICanvasObject item = (ICanvasObject) iterator.next();
            iterator.remove();
            selectionListeners.fireObjectUnselected(item);
        }
        selectedObjects.add(object);
        selectionListeners.fireObjectSelected(object);
        changeListeners.fireStateChange(changeEvent);
        return true;
    }

    public boolean replace(List objects) {
        assert sheet.contains(objects) : "Can't select objects not in sheet:"
                + objects;
        // Equality is order-sensitive, so the same objects in another order still count as a
        // change. Unselectable entries are skipped afterwards, so the result can be smaller than
        // the argument, and the change event fires even if nothing ends up selected.
        if (selectedObjects.equals(objects))
            return false;
        for (Iterator iterator = selectedObjects.iterator(); iterator.hasNext();) {
            ICanvasObject object = (ICanvasObject) iterator.next();
            iterator.remove();
            selectionListeners.fireObjectUnselected(object);
        }
        for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
            ICanvasObject object = (ICanvasObject) iterator.next();
            if (ModelHelpers.isSelectable(object, sheet)) {
                selectedObjects.add(object);
                selectionListeners.fireObjectSelected(object);
            }
        }
        changeListeners.fireStateChange(changeEvent);
        return true;
    }

    public boolean add(List objects) {
        assert sheet.contains(objects) : "Can't select objects not in sheet:"
                + objects;
        boolean changed = false;
        for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
            ICanvasObject object = (ICanvasObject) iterator.next();
            // The contains check keeps out objects already selected and also repeated entries
            // within objects, since each is added before the next one is checked.
            if (!selectedObjects.contains(object)
                    && ModelHelpers.isSelectable(object, sheet)) {
                selectedObjects.add(object);
                selectionListeners.fireObjectSelected(object);
                changed = true;
            }
        }
        // Change listeners hear one event for the whole batch, and only if at least one object was
        // added.
        if (changed)
            changeListeners.fireStateChange(changeEvent);
        return changed;
    }

    public boolean remove(List objects) {
        assert sheet.contains(objects) : "Can't unselect objects not in sheet:"
                + objects;
        boolean changed = false;
        for (Iterator iterator = selectedObjects.iterator(); iterator.hasNext();) {
            ICanvasObject object = (ICanvasObject) iterator.next();
            // Unlike clear and replace, the listener is told before the object leaves the list, so
            // it still sees the object as selected.
            if (objects.contains(object)) {
                selectionListeners.fireObjectUnselected(object);
                iterator.remove();
                changed = true;
            }
        }
        if (changed)
            changeListeners.fireStateChange(changeEvent);
        return changed;
    }

    public boolean remove(ICanvasObject object) {
        if (object == null)
            throw new NullPointerException("Can't select null object");
        assert sheet.contains(object) : "Can't unselect object not in sheet:"
                + object;
        // List.remove drops only the first occurrence; listeners fire only when something was
        // actually removed.
        boolean b = selectedObjects.remove(object);
        if (b) {
            selectionListeners.fireObjectUnselected(object);
            changeListeners.fireStateChange(changeEvent);
        }
        return b;
    }

    public boolean clear() {
        // Computed before the loop because the list is empty afterwards; clearing an empty
        // selection returns false and fires nothing.
        boolean changed = !selectedObjects.isEmpty();
        for (Iterator iterator = selectedObjects.iterator(); iterator.hasNext();) {
            ICanvasObject object = (ICanvasObject) iterator.next();
            iterator.remove();
            selectionListeners.fireObjectUnselected(object);
        }
        if (changed)
            changeListeners.fireStateChange(changeEvent);
        return changed;
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    public void addSelectionListener(IDetailedSelectionListener listener) {
        selectionListeners.add(listener);
    }

    public void removeSelectionListener(IDetailedSelectionListener listener) {
        selectionListeners.remove(listener);
    }
}
