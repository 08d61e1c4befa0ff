/*
 * Keeps the list of traced canvas objects for one sheet and tells registered change listeners
 * whenever a call really alters that list. Every mutator returns true only when the contents
 * changed, and fires the one shared change event once per such call, never per element. The add
 * methods skip objects already present, while the replace methods clear the list and then refill
 * it. Readers get a live read-only view through all(). The sheet-membership asserts run only when
 * assertions are enabled.
 */
package rus.sketchpad.model.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ITracer;
import rus.sketchpad.helpers.CLList;
import rus.sketchpad.model.ICanvasObject;

class Tracer implements ITracer
{
	private static final Log log = LogFactory.getLog(Tracer.class);

	private final Sheet sheet;
	private final List traced = new ArrayList();
	/**
	 * Unmodifiable view over traced: callers see later changes but cannot modify the list through
	 * it.
	 */
	private final List tracedView = Collections.unmodifiableList(traced);
	private final CLList listeners = new CLList(5);
	/**
	 * A single event instance, with this tracer as its source, is reused for every notification.
	 */
	private final ChangeEvent changeEvent = new ChangeEvent(this);

	public Tracer(Sheet sheet)
	{
		this.sheet = sheet;
	}

	public Collection all()
	{
		return tracedView;
	}

	public boolean contains(ICanvasObject object)
	{
		if (object == null)
			throw new NullPointerException("Can't trace null object");
		return traced.contains(object);
	}

	public boolean add(ICanvasObject object)
	{
		if (object == null)
			throw new NullPointerException("Can't trace null object");
		assert sheet.contains(object) : "Can't trace object not in sheet:" + object;
		if (!traced.contains(object))
		{
			traced.add(object);
			listeners.fireStateChange(changeEvent);
			return true;
		}else
		{
			return false;
		}
	}

	public boolean replace(ICanvasObject object)
	{
		if (object == null)
			throw new NullPointerException("Can't trace null object");
		assert sheet.contains(object) : "Can't trace object not in sheet:" + object;
		// Replacing a lone traced object with itself is a no-op: with traced = [a], replace(a)
		// returns false and fires nothing.
		if (traced.size() == 1 && traced.contains(object))
			return false;
		traced.clear();
		traced.add(object);
		listeners.fireStateChange(changeEvent);
		return true;
	}

	public boolean replace(Collection objects)
	{
		assert sheet.contains(objects) : "Can't trace objects not in sheet:" + objects;
		// List.equals is true only for another List with the same elements in the same order, so a
		// Set with equal contents still counts as a change and fires.
		if (traced.equals(objects))
			return false;
		traced.clear();
		for (Iterator it = objects.iterator(); it.hasNext();)
		{
			ICanvasObject object = (ICanvasObject)it.next();
			traced.add(object);
		}
		listeners.fireStateChange(changeEvent);
		return true;
	}

	public boolean add(Collection objects)
	{
		assert sheet.contains(objects) : "Can't trace objects not in sheet:" + objects;
		// Collects whether any element was new, so a batch fires at most one event; with traced =
		// [a], add([a, b]) appends b, fires once and returns true.
		boolean changed = false;
		for (Iterator it = objects.iterator(); it.hasNext();)
		{
			ICanvasObject object = (ICanvasObject)it.next();
			if (!traced.contains(object))
			{
				traced.add(object);
				changed = true;
			}
		}
		if (changed)
			listeners.fireStateChange(changeEvent);
		return changed;
	}

	public boolean remove(Collection objects)
	{
		assert sheet.contains(objects) : "Can't remove objects not in sheet:" + objects;
		// removeAll reports true if at least one element was removed.
		boolean changed = traced.removeAll(objects);
		if (changed)
			listeners.fireStateChange(changeEvent);
		return changed;
	}

	public boolean remove(ICanvasObject object)
	{
		if (object == null)
			throw new NullPointerException("Can't trace null object");
		assert sheet.contains(object) : "Can't remove object not in sheet:" + object;
		boolean changed = traced.remove(object);
		if (changed)
			listeners.fireStateChange(changeEvent);
		return changed;
	}

	public boolean clear()
	{
		// Emptiness is read before clearing, so clearing an already empty tracer returns false and
		// stays silent.
		boolean changed = !traced.isEmpty();
		traced.clear();
		if (changed)
			listeners.fireStateChange(changeEvent);
		return changed;
	}

	public void addChangeListener(ChangeListener listener)
	{
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener)
	{
		listeners.remove(listener);
	}
}
