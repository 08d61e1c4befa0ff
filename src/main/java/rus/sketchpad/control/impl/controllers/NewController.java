/*
 * Clears the workbook for a new construction after the same save prompt used when loading. Cancel
 * or a closed dialog aborts. Yes runs the "save" controller and aborts if the workbook is still
 * modified. No discards the changes. After clearing and repainting, it invokes the "settings"
 * controller with the "sheet-settings" hint.
 */
package rus.sketchpad.control.impl.controllers;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.AbstractActionController;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.view.ViewHelpers;

public class NewController extends AbstractActionController {
	
	private final static Log LOG = LogFactory.getLog(NewController.class);
	
	public final static String TYPE_ID 			= "new";
	
	public NewController() {
		super(TYPE_ID);
	}

	public void execute(ActionControllerEvent event) {
		final IWorkbook workbook = getWorkbook();
		if (workbook.isModified()) {
			final int answer = ViewHelpers.showConfirmYesNoCancelDialog(GuiUtils.getRootFrame(), SketchpadResources.getString("gui.warning.maybesave"));
			if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
				return;
			} 
			if (answer == JOptionPane.YES_OPTION) {
				getActionDispatcher().invokeActionController(new ActionControllerEvent(null, "save", "save"));
				// A still-modified workbook after the save attempt means nothing was saved, so
				// clearing is skipped to keep the changes.
				if (workbook.isModified()) {
					return;
				}
			}
        }
		workbook.clear();
		getViewCanvas().queueRepaint();
		getActionDispatcher().invokeActionController(new ActionControllerEvent(null, "settings", "sheet-settings"));		
	}

}
