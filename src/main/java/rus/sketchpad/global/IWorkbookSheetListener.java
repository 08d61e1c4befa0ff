/*
 * Callbacks when the sheet list changes or the active sheet switches from old to new.
 */
package rus.sketchpad.global;

public interface IWorkbookSheetListener {
	public void sheetListChanged();

	public void activeSheetChanged(ISheet oldSheet, ISheet newSheet);
}
