/*
 * Callback the dialog notifies after OK, Apply or Cancel clicks.
 */
package rus.sketchpad.gui.dialogs.transformations;

public interface TransformationDialogAdapter
{
	void onOK();

	void onAPPLY();

	void onCANCEL();
}
