/*
 * Group of canvas objects, read through all() as a Collection, with single and bulk add and
 * remove, clear, membership test and change listeners.
 */
package rus.sketchpad.global;

import java.util.Collection;

import javax.swing.event.ChangeListener;

import rus.sketchpad.model.ICanvasObject;

public interface ITracer {
	public Collection all();

	public boolean add(ICanvasObject object);

	public boolean add(Collection objects);

	public boolean remove(ICanvasObject object);

	public boolean remove(Collection objects);

	public boolean clear();

	public boolean contains(ICanvasObject object);

	public void addChangeListener(ChangeListener listener);

	public void removeChangeListener(ChangeListener listener);
}
