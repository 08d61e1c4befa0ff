/*
 * Keeps an ordered, duplicate-free list of undo listeners in a growable array and notifies them in
 * insertion order. UndoManager adds and removes listeners here and calls the fire methods after
 * changing its stacks.
 */
package rus.sketchpad.helpers.undo;

import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class UndoListenersList {

    private static final Log log = LogFactory.getLog(UndoListenersList.class);

    /**
     * Slots 0 to size-1 hold listeners, and slots past size are null.
     */
    private IUndoManagerListener[] listeners;
    private int size;

    public UndoListenersList() {
        this(5);
    }

    public UndoListenersList(int size) {
        if (size<=0) {
            throw new IllegalArgumentException("size should be >0");
        }
        listeners = new IUndoManagerListener[size];
        this.size = 0;
    }

    public void fireUndoStackChanged() {
        for (int i=0; i<size; i++) {
            listeners[i].undoStackChanged();
        }
    }

    public void fireRedoStackChanged() {
        for (int i=0; i<size; i++) {
            listeners[i].redoStackChanged();
        }
    }

    public void add(IUndoManagerListener l) {
        if (l==null) {
            throw new IllegalArgumentException("Listener can't be null!");
        }
        // Duplicates are matched by identity, so adding the same instance twice keeps a single
        // entry.
        for (int i=0; i<size; i++) {
            if (listeners[i]==l) return;
        }
        ensureCapacity(size+1);
        listeners[size++] = l;
    }

    public boolean remove(IUndoManagerListener l) {
        for (int i=0; i<size; i++) {
            if (listeners[i]==l) {
                remove(i);
                return true;
            }
        }
        return false;
    }

    public void clear() {
        Arrays.fill(listeners, null);
        size = 0;
    }

    private void remove(int i) {
        int len = size - i - 1;
        if (len>0) {
            // Shifting the tail left keeps the notification order: removing index 1 of 4 copies
            // two entries.
            System.arraycopy(listeners, i+1, listeners, i, len);
        }
        listeners[--size] = null;
    }

    private void ensureCapacity(int minCapacity) {
        if (minCapacity>listeners.length) {
            IUndoManagerListener[] oldArray = listeners;
            // Doubles the requested minimum, so a full array of 5 grows to 12 when the sixth
            // listener arrives.
            listeners = new IUndoManagerListener[minCapacity * 2];
            System.arraycopy(oldArray, 0, listeners, 0, size);
        }
    }

}
