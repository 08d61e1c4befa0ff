/*
 * Shows the stack trace of an error's innermost cause beside a text area for the user's own
 * report, and mails both to support when Send is pressed. Recipient, sender and subject come from
 * the "support" node of the global settings, with the constants below as fallbacks, and the mailed
 * body is cut to a fixed length. Cancel only hides the dialog; Send leaves it open.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JTextArea;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.view.ViewHelpers;

public class SendErrorDialog extends SwixmlDialog {
    private final static Log log = LogFactory.getLog(SendErrorDialog.class);

    private JButton btnSEND;
	private JButton btnCANCEL;
	private JTextArea textStackTrace;
	private JTextArea textUserReport;
    /**
     * Fallback recipient, used when the settings have no support/email value.
     */
    public static final String SUPPORT_EMAIL = "hotline@support.example";
    public static final String FROM = "user-report@support.example";
    public static final String SUBJECT = "user-bug-report (Sketchpad 1.0)";

    /**
     * Upper bound, in characters, on the mailed body, counting the user text and the trace
     * together.
     */
    public static final int MAX_MSG_LENGTH = 1000;

    public SendErrorDialog(Throwable exception) {
		//	Find the most specific cause of the exception
		Throwable error = exception;
		while (error.getCause() != null) error = error.getCause();
		// The loop above stops at the throwable that has no cause, so only that innermost trace is
		// shown.
		StringWriter writer = new StringWriter(200);
		error.printStackTrace(new PrintWriter(writer));
		String stackTrace = writer.toString();
		textStackTrace.setText(stackTrace);
		btnCANCEL.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}});
		btnSEND.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Reads the trace back from its text area, so any edits made there are sent.
					String message = textUserReport.getText() + "\n\nStackTrace:\n" + textStackTrace.getText();
					int msgLength = message.length();
					SketchpadApplication app = SketchpadApplication.getApplication();
					ILoadNode config = app.getGlobalSettings().getLoadNode().subNode("support");
					String email = config.subNode("email").getString(SUPPORT_EMAIL); 
					String subject = config.subNode("subject").getString(SUBJECT);
					// The body is cut to MAX_MSG_LENGTH characters: a 1500-character report plus
					// trace sends only its first 1000, dropping the end of the trace. A false
					// result from sendMail shows an error dialog.
					if (!app.sendMail(
						email, 
						config.subNode("from").getString(FROM), 
						subject, 
						message.substring(0, Math.min(msgLength, MAX_MSG_LENGTH))) 
					) {
						ViewHelpers.showErrorDialog(
								GuiUtils.getRootFrame(), 
								SketchpadResources.getString("error.send-email"));
					}
				} catch(Exception ex) {
					// Exceptions are only logged here; the user gets no dialog for them.
					log.error("Error in sending user report", ex);
				}
			}});
		// Makes Enter trigger Send.
		getRootPane().setDefaultButton(btnSEND);
	}

	/**
	 * @return Returns the btnSEND.
	 */
	public JButton getBtnSEND() {
		return btnSEND;
	}
	/**
	 * @param btnSEND The btnSEND to set.
	 */
	public void setBtnSEND(JButton btnSEND) {
		this.btnSEND = btnSEND;
	}
	/**
	 * @return Returns the btnCANCEL.
	 */
	public JButton getBtnCANCEL() {
		return btnCANCEL;
	}
	/**
	 * @param btnCANCEL The btnCANCEL to set.
	 */
	public void setBtnCANCEL(JButton btnCANCEL) {
		this.btnCANCEL = btnCANCEL;
	}
    public JTextArea getTextStackTrace() {
        return textStackTrace;
    }
    public void setTextStackTrace(JTextArea textStackTrace) {
        this.textStackTrace = textStackTrace;
    }
    public JTextArea getTextUserReport() {
        return textUserReport;
    }
    public void setTextUserReport(JTextArea textUserReport) {
        this.textUserReport = textUserReport;
    }
}
