package rus.sketchpad.helpers;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** List of listeners.<p>
 * There are 2 mechanisms to remove listeners - manually {@link #remove(ChangeListener)}, and automatically:
 * fired listeners are call's <code>get()</code>
 * method, which check is listener was collected or not. If listener was collected - it is removed from this list.
 */
public final class WeakCLList
{
    private static final Log log = LogFactory.getLog(WeakCLList.class);

	/**
	 * Slots [0, size) hold WeakReferences and later slots are null. Only weak references are kept,
	 * so a listener needs another strong reference to keep getting events. Collected entries are
	 * dropped when fire, add or remove reach them.
	 */
	private WeakReference[] listeners;
	private int size;

	public WeakCLList()
	{
		this(5);
	}
	public WeakCLList(int size)
	{
		if (size <= 0)
		{
			throw new IllegalArgumentException("size should be >0");
		}
		listeners = new WeakReference[size];
		this.size = 0;
	}

	/**
	 * Fire all the objects that registered for notification of changed
	 * object. Invokes <b>stateChanged(ev)</b> method
	 *
	 * @param ev
	 */
	public void fireStateChange(ChangeEvent ev)
	{
		// size is read on every pass, so a listener appended during this loop also receives ev.
		for (int i = 0; i < size; i++)
		{
            ChangeListener l = (ChangeListener) listeners[i].get();
			if (l != null)
			{
				l.stateChanged(ev);
			}
			else
			{
				remove(i);
				i--;	//убрали - переходим к следующему, и все разъехалось - перемотали вперед
			}
		}
	}

		/**
	 * utility method for firing state change event
	 */
	public void fireStateChange(Object source)
	{
		// Nothing is allocated when the list is empty.
		if (size > 0)
		{
			fireStateChange(new ChangeEvent(source));
		}
	}
	/**
	 * Add the specified object to the list of objects
	 * that registered for notification
	 *
	 * @param l Listener to add.
	 */
	public void add(ChangeListener l)
	{
		if (l == null)
		{
			throw new IllegalArgumentException("Listener can't be null!");
		}
		for (int i = 0; i < size; i++)
		{
            ChangeListener l1 = (ChangeListener) listeners[i].get();
			// Matched by identity, not equals, so adding a listener that is already present does
			// nothing.
			if (l1 == l)
			{
				return;
			}
			if (l1 == null)
			{//если элемент уже удален
				remove(i);
				i--;
			}
		}
		ensureCapacity(size + 1);
		listeners[size++] = new WeakReference(l);
	}
	/**
	 * Remove the specified object reference to the
	 * object
	 *
	 * @param l The listener to remove.
     * @return true если элемент найден и удален
	 */
	public boolean remove(ChangeListener l)
	{
	    boolean wasRemoved = false;
		for (int i = 0; i < size; i++)
		{
            ChangeListener l1 = (ChangeListener) listeners[i].get();
			// Only the first match is removed. Stale entries met before it are purged, and later
			// ones are left.
			if (l1 == l)
			{
				remove(i);
                wasRemoved = true;
                break;
			}
			if (l1 == null)
			{//если элемент уже удален - то удаляем его
				remove(i);
				i--;
			}
		}
        return wasRemoved;
	}

    /** Удаляет все данные из списка
     *
     */
    public void clear() {
        Arrays.fill(listeners, null);
        size = 0;
    }

	/** Removes element from list, and shift others
   *
	 * @param index
	 */
	private void remove(int index)
	{
		// Example: size 4, index 1 moves entries 2 and 3 down one slot.
		int moveCount = size - index - 1;	//-1 for index
		if (moveCount > 0)
		{
			System.arraycopy(listeners, index + 1, listeners, index, moveCount);
		}
		listeners[--size] = null;
	}

	/**
	 * ensure enough space in array
	 * @param needCapacity
	 */
	private void ensureCapacity(int needCapacity)
	{
		if (needCapacity > listeners.length)
		{
			// Grows to twice the needed length: the sixth add on a default list gives 12 slots.
			WeakReference[] indices = new WeakReference[needCapacity * 2];
			System.arraycopy(listeners, 0, indices, 0, size);
			listeners = indices;
		}
	}
}
