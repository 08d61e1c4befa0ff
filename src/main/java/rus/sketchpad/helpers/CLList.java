package rus.sketchpad.helpers;

import java.util.Arrays;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** List of change listeners, held by strong references.
 * @see WeakCLList
 */
public final class CLList
{
	private ChangeListener[] listeners;
	private int size;

	public CLList()
	{
		this(5);
	}
	public CLList(int size)
	{
		if (size <= 0)
		{
			throw new IllegalArgumentException("size should be >0");
		}
		listeners = new ChangeListener[size];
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
		for (int i = 0; i < size; i++)
		{
			listeners[i].stateChanged(ev);
		}
	}

	/**
	 * utility method for firing state change event
	 */
	public void fireStateChange(Object source)
	{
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
			if (listeners[i] == l)
			{
				return;
			}
		}
		ensureCapacity(size + 1);
		listeners[size++] = l;
	}
	/**
	 * Remove the specified object reference to the
	 * object
	 *
	 * @param l The listener to remove.
	 * @return true if the listener was found and removed
	 */
	public boolean remove(ChangeListener l)
	{
		for (int i = 0; i < size; i++)
		{
			if (listeners[i] == l)
			{
				int moveCount = size - i - 1;
				if (moveCount > 0)
				{
					System.arraycopy(listeners, i + 1, listeners, i, moveCount);
				}
				listeners[--size] = null;
				return true;
			}
		}
		return false;
	}

	/**
	 * @return copy of registered listeners
	 */
	public ChangeListener[] getListeners()
	{
		return (ChangeListener[]) Arrays.copyOf(listeners, size);
	}

	/**
	 * ensure enough space in array
	 * @param needCapacity
	 */
	private void ensureCapacity(int needCapacity)
	{
		if (needCapacity > listeners.length)
		{
			ChangeListener[] indices = new ChangeListener[needCapacity * 2];
			System.arraycopy(listeners, 0, indices, 0, size);
			listeners = indices;
		}
	}
}
