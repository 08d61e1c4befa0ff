/*
 * Stores workbook change listeners in a plain array with an explicit size, so firing loops by
 * index and allocates nothing. Listeners are compared by identity: adding one already present is
 * ignored, and removal shifts the tail left. When full, the array grows to twice the required
 * size, so a sixth listener in the default 5-slot array leads to 12 slots. Workbook uses it to
 * broadcast dataChanged and guiReconfigured.
 */
package rus.sketchpad.global;

import java.util.Arrays;

/**
 * Allocation-free
 *
 */
final class WorkbookChangeListenersList
{
    private IWorkbookChangeListener[] listeners;

    private int size;
    
    public WorkbookChangeListenersList()
    {
        this(5);
    }

    public WorkbookChangeListenersList(int size)
    {
        if (size <= 0)
            throw new IllegalArgumentException("size should be > 0");

        listeners = new IWorkbookChangeListener[size];
        this.size = 0;
    }

    public void fireDataChanged()
    {
        for (int i = 0; i < size; i++)
        {
            listeners[i].dataChanged();
        }
    }

    public void fireGuiReconfigured()
    {
        for (int i = 0; i < size; i++)
        {
            listeners[i].guiReconfigured();
        }
    }

    public void add(IWorkbookChangeListener listener)
    {
        if (listener == null)
            throw new IllegalArgumentException("Listener can't be null!");

        for (int i = 0; i < size; i++)
        {
            if (listeners[i] == listener)
                return;
        }

        // A new listener goes at the end, so listeners are notified in the order they were added.
        ensureCapacity(size + 1);
        listeners[size++] = listener;
    }

    public boolean remove(IWorkbookChangeListener listener)
    {
        for (int i = 0; i < size; i++)
        {
            if (listeners[i] == listener)
            {
                remove(i);
                return true;
            }
        }
        return false;
    }
    
    public void clear()
    {
        Arrays.fill(listeners, null);
        size = 0;
    }

    private void remove(final int index)
    {
        // For size 4 and index 1, two entries shift left and slot 3 is then cleared.
        final int numMoved = size - index - 1;
        if (numMoved > 0)
            System.arraycopy(listeners, index + 1, listeners, index, numMoved);
        listeners[--size] = null; // Let gc do its work
    }

    private void ensureCapacity(final int minCapacity)
    {
        final int oldCapacity = listeners.length;
        if (minCapacity > oldCapacity)
        {
            final IWorkbookChangeListener[] oldData = listeners;
            final int newCapacity = (minCapacity * 2);
            listeners = new IWorkbookChangeListener[newCapacity];
            System.arraycopy(oldData, 0, listeners, 0, size);
        }
    }
}
