/*
 * Callbacks for objects added, removed or changed on a sheet, uid changes with old and new value,
 * and sheet data or size changes.
 */
package rus.sketchpad.global;

import rus.sketchpad.model.ICanvasObject;

public interface ISheetListener {
	public void objectAdded(ICanvasObject object);

	public void objectRemoved(ICanvasObject object);

	public void objectUidChanged(ICanvasObject object, String oldUid, String newUid);

	public void objectChanged(ICanvasObject object);

	public void sheetDataChanged();

	public void sheetSizeChanged();
}
