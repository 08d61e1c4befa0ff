package rus.sketchpad.helpers;

import java.beans.PropertyVetoException;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IObjectStateListener;

/** Хелпер класс для использования в {@link rus.sketchpad.model.IObjectStateListener} классах.
 * @see IObjectStateListener
 */
public final class WeakObjectStateListenersList
{
	/**
	 * Slots [0, size) hold WeakReferences and later slots are null. Only weak references are kept,
	 * so a listener needs another strong reference to stay registered. Entries whose referent was
	 * collected are removed when a fire, add or remove call reaches them.
	 */
	private WeakReference[] listeners;
	private int size;

	public WeakObjectStateListenersList()
	{
		this(5);
	}
	public WeakObjectStateListenersList(int size)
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
	 * object. Invokes <b>objectChanged(obj)</b> method
	 *
	 */
	public void fireStateChange(ICanvasObject obj)
	{
		// size is read on every pass, so a listener appended during the loop is also notified. All
		// fire methods call listeners in registration order.
		for (int i = 0; i < size; i++)
		{
            IObjectStateListener l = (IObjectStateListener) listeners[i].get();
			if (l != null)
			{
                l.objectChanged(obj);
			}
			else
			{
				remove(i);
				i--;	//убрали - переходим к следующему, и все разъехалось - перемотали вперед
			}
		}
	}

    /**
     * Вызывает на все зарегистрированные {@link #add(IObjectStateListener) объекты слушатели события} {@link IObjectStateListener#objectUidChanged(ICanvasObject, String, String) objectUidChanged(obj, old, new)}
     * @param obj
     * @param oldId
     * @param newId
     */
    public void fireUidChange(ICanvasObject obj, String oldId, String newId)
    {
        for (int i = 0; i < size; i++)
        {
            IObjectStateListener l = (IObjectStateListener) listeners[i].get();
            if (l != null)
            {
                l.objectUidChanged(obj, oldId, newId);
            } else
            {
                remove(i);
                i--;    //убрали - переходим к следующему, и все разъехалось - перемотали вперед
            }
        }
    }

    /**
     * Вызывает на все зарегистрированные {@link #add(IObjectStateListener) объекты слушатели события} {@link IObjectStateListener#objectUidChanging(ICanvasObject, String, String) objectUidChanging(obj, old, new)}
     * @param obj
     * @param oldId
     * @param newId
     * @throws PropertyVetoException {@link IObjectStateListener#objectUidChanging(ICanvasObject, String, String) Прокинут} с вызывающих методов {@link rus.sketchpad.model.IObjectStateListener}
     */
    public void fireUidChanging(ICanvasObject obj, String oldId, String newId) throws PropertyVetoException
    {
        for (int i = 0; i < size; i++)
        {
            IObjectStateListener l = (IObjectStateListener) listeners[i].get();
            if (l != null)
            {
                // A PropertyVetoException from a listener ends the loop. Earlier listeners were
                // already notified, and later ones are not called.
                l.objectUidChanging(obj, oldId, newId);
            } else
            {
                remove(i);
                i--;    //убрали - переходим к следующему, и все разъехалось - перемотали вперед
            }
        }
    }

    public void fireHierarchyChange(ICanvasObject object, ICanvasObject oldParent, ICanvasObject newParent) {
        for (int i = 0; i < size; i++)
        {
            IObjectStateListener l = (IObjectStateListener) listeners[i].get();
            if (l != null)
            {
                l.hierarchyChanged(object, oldParent, newParent);
            } else
            {
                remove(i);
                i--;    //убрали - переходим к следующему, и все разъехалось - перемотали вперед
            }
        }
    }


    public void fireHierarchyChange(ICanvasObject obj) {
        for (int i = 0; i < size; i++)
        {
            IObjectStateListener l = (IObjectStateListener) listeners[i].get();
            if (l != null)
            {
                l.hierarchyChanged(obj);
            } else
            {
                remove(i);
                i--;    //убрали - переходим к следующему, и все разъехалось - перемотали вперед
            }
        }
    }
    /**
     * Add the specified object to the list of objects
     * that registered for notification
     *
     * @param l Listener to add.
     */
    public void add(IObjectStateListener l)
    {
        if (l == null)
        {
            throw new IllegalArgumentException("Listener can't be null!");
        }
        for (int i = 0; i < size; i++)
        {
            IObjectStateListener l1 = (IObjectStateListener) listeners[i].get();
            // Matched by identity, so a listener already present is not added twice.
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
         */
    public boolean remove(IObjectStateListener l)
	{
        boolean wasRemoved = false;
		for (int i = 0; i < size; i++)
		{
            IObjectStateListener l1 = (IObjectStateListener) listeners[i].get();
			// Only the first match is removed. Stale entries before it are purged, and later ones
			// are left.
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

      /** Очищает список от информации и удаляет все элементы
     */
    public void clear() {
        // The array keeps its capacity.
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
			// Grows to twice the needed length, e.g. the sixth add on a default list gives 12
			// slots.
			WeakReference[] indices = new WeakReference[needCapacity * 2];
			System.arraycopy(listeners, 0, indices, 0, size);
			listeners = indices;
		}
	}

    public String toString() {
        if (size > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < size; i++)
            {
                // Appends the WeakReference objects themselves, not the listeners they point to.
                sb.append(listeners[i]).append('\n');
            }
            return sb.toString();
        }
        else
            return "<empty>";
    }
}
