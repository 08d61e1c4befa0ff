/*
 * Callbacks telling which canvas object became selected or unselected.
 */
package rus.sketchpad.global;

import rus.sketchpad.model.ICanvasObject;

public interface IDetailedSelectionListener {
	public void objectSelected(ICanvasObject object);

	public void objectUnselected(ICanvasObject object);
}
