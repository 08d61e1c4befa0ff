/*
 * Forwards workbook events to the owning ViewManager. Sheet-list changes rebuild the canvases and
 * active-sheet changes swap the attached canvas. Data changes refresh the modified flag and the
 * title, and GUI reconfiguration rebuilds commands and menus.
 */
package rus.sketchpad.global;

final class ViewManager$workbookListener implements IWorkbookSheetListener, IWorkbookChangeListener
{

	public void sheetListChanged()
	{
		manager.prepareCanvas();
	}

	public void activeSheetChanged(ISheet oldActive, ISheet newActive)
	{
		manager.updateActiveSheet();
	}

	public void dataChanged()
	{
		// The flag is stored on the manager so later title updates from the hierarchy listener
		// reuse it.
		manager.modified = manager.workbook.isModified();
		manager.updateTitle(manager.workbook.getSource(), manager.modified);
	}

	public void guiReconfigured()
	{
		manager.rebuildGui();
	}

	ViewManager$workbookListener(ViewManager manager)
	{
		this.manager = manager;
	}

	private final ViewManager manager;

}
