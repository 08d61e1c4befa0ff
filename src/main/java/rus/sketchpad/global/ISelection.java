/*
 * Selection of canvas objects that can be replaced, extended or reduced one object or one list at
 * a time, tested for membership and cleared. It has plain change listeners and per-object selected
 * and unselected listeners, and it reports the subset it treats as persistent.
 */
package rus.sketchpad.global;

import java.util.List;

import javax.swing.event.ChangeListener;

import rus.sketchpad.model.ICanvasObject;

public interface ISelection {
	public List list();

	public List getPersistentObjects();

	public boolean replace(ICanvasObject object);

	public boolean replace(List objects);

	public boolean add(ICanvasObject object);

	public boolean add(List objects);

	public boolean remove(ICanvasObject object);

	public boolean remove(List objects);

	public boolean clear();

	public boolean contains(ICanvasObject object);

	public void addChangeListener(ChangeListener listener);

	public void removeChangeListener(ChangeListener listener);

	public void addSelectionListener(IDetailedSelectionListener selectionListener);

	public void removeSelectionListener(IDetailedSelectionListener selectionListener);

	public boolean hasPersistentObjects();
}
