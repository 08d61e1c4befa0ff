/*
 * Resets the frame title when the main panel's parent changes, so a panel placed into a frame
 * shows the workbook name and modified mark. It reads the manager's package-private workbook and
 * modified fields.
 */
package rus.sketchpad.global;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

final class ViewManager$hierarchyListener implements HierarchyListener
{

	public void hierarchyChanged(HierarchyEvent e)
	{
		// 1 is HierarchyEvent.PARENT_CHANGED
		if((e.getChangeFlags() & 1L) != 0L)
			manager.updateTitle(manager.workbook.getSource(), manager.modified);
	}

	ViewManager$hierarchyListener(ViewManager manager)
	{
		this.manager = manager;
	}

	private final ViewManager manager;

}
