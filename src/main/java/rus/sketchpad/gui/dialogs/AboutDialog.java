/*
 * About dialog whose OK button, once injected through setBtnOK, hides the dialog when clicked and
 * becomes its default button; main shows a standalone instance.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Диалог о программе.
 */
public class AboutDialog extends SwixmlDialog
{
	private static final Log log = LogFactory.getLog(AboutDialog.class);
	private JButton btnOK;
	
	public JButton getBtnOK()
	{
		return this.btnOK;
	}
	
	public void setBtnOK(final JButton btnOK)
	{
		this.btnOK = btnOK;		
		// Clicking only hides the dialog without disposing it, so the same instance can be shown
		// again.
		btnOK.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				AboutDialog.this.setVisible(false);
			}
		});

		// As the root pane's default button, it fires when Enter is pressed in the dialog.
		this.getRootPane().setDefaultButton(btnOK);
	}
	
	public static void main(final String[] args)
	{
		new AboutDialog().setVisible(true);
	}
}
