/*
 * Shows a script error message with the throwable's message and full stack trace in a form-based
 * dialog; Close only hides it.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ScriptErrorDialog extends SwixmlDialog {
	public JPanel dialogPanel;
	public JLabel errorDescription;
	public JButton btnClose;
	public JTextArea detailedDescription;

	public ScriptErrorDialog(String error, Throwable t) {
		StringWriter writer = new StringWriter(2048);
		t.printStackTrace(new PrintWriter(writer));
		String stackTrace = writer.toString();
		// The component fields have no initializers, so the values set during the superclass
		// constructor's form loading are still in place here.
		errorDescription.setText( error );
		detailedDescription.setText( t.getMessage() + "\n" + stackTrace );
		btnClose.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}});
	}
}
