package rus.sketchpad.helpers;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** List of change listeners, held by strong references.
 * @see WeakCLList
 */
public final class CLList
{
	private final List listeners;

	public CLList()
	{
		this(5);
	}
	public CLList(int size)
	{
		listeners = new ArrayList(size);
	}

	/**
	 * Fire all the objects that registered for notification of changed
	 * object. Invokes <b>stateChanged(ev)</b> method
	 *
	 * @param ev
	 */
	public void fireStateChange(ChangeEvent ev)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			((ChangeListener) listeners.get(i)).stateChanged(ev);
		}
	}

	/**
	 * utility method for firing state change event
	 */
	public void fireStateChange(Object source)
	{
		if (!listeners.isEmpty())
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
		if (!listeners.contains(l))
		{
			listeners.add(l);
		}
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
		return listeners.remove(l);
	}

	/**
	 * @return copy of registered listeners
	 */
	public ChangeListener[] getListeners()
	{
		return (ChangeListener[]) listeners.toArray(new ChangeListener[listeners.size()]);
	}
}
