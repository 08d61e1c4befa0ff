/*
 * Routes the four dialog buttons to the dialog's handlers. OK and Apply run only when
 * checkInputSanity passes, otherwise the click does nothing and the dialog stays open; Help shows
 * the topic found from the content pane through the sheet's application help broker.
 */
package rus.sketchpad.gui.dialogs.transformations;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import rus.sketchpad.gui.GuiUtils;

final class TransformationDialogActionListener implements ActionListener
{
	private final TransformationDialog dialog;

	TransformationDialogActionListener(TransformationDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if((e.getSource() == dialog.btnOK || e.getSource() == dialog.btnAPPLY) && !dialog.checkInputSanity()) return;

		if(e.getSource() == dialog.btnOK)
		{	
			dialog.onOK();
		}
		else if(e.getSource() == dialog.btnAPPLY)
		{
			dialog.onAPPLY();
		}
		else if(e.getSource() == dialog.btnCANCEL)
		{
			dialog.onCANCEL();
		}
		else if (e.getSource() == dialog.btnHELP)
		{
			String helpID = GuiUtils.findHelpID((JComponent) dialog.getContentPane());
			dialog.sheet.getWorkbook().getApplication().getHelpBroker().showHelp(helpID);
		}
	}
}
