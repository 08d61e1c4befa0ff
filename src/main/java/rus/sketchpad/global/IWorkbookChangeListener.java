/*
 * Callbacks for workbook data changes and GUI reconfiguration.
 */
package rus.sketchpad.global;

public interface IWorkbookChangeListener {
	public void dataChanged();

	public void guiReconfigured();

}
