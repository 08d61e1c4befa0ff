/*
 * Lets the user pick one of the given choices from a list and stores it as the dialog's return
 * value. OK, or a double-click on a selected item, returns the selection. Cancel returns null, and
 * each of these closes the dialog.
 */
package rus.sketchpad.gui.dialogs;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;

public class SelectionDialog extends AbstractInputDialog implements ActionListener {
	private final static Log log = LogFactory.getLog(SelectionDialog.class);

    public static final String OK_COMMAND = "OK";
    public static final String CANCEL_COMMAND = "CANCEL";

    protected JList itemsList = null;

    public SelectionDialog(Frame owner, String title, String prompt, Object[] choices, Object initialSelection) {
        super(owner, title);

        itemsList = new JList<Object>( choices );
        itemsList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double-click with nothing selected is ignored and leaves the dialog open.
                if (e.getClickCount() == 2 && !itemsList.isSelectionEmpty()) {
                	setReturnValue(itemsList.getSelectedValue());
                	dispose();
            	}
            }
        });
        // Scrolls to the initial item; an initial value that is null or not among the choices
        // leaves nothing selected.
        itemsList.setSelectedValue(initialSelection, true);

        JButton okButton = new JButton(SketchpadResources.getString("gui.editor.dialog.okbutton"));
        okButton.setActionCommand(OK_COMMAND);
        okButton.addActionListener(this);
        // Makes Enter trigger OK.
        getRootPane().setDefaultButton(okButton);

        JButton cancelButton = new JButton(SketchpadResources.getString("gui.editor.dialog.cancelbutton"));
        cancelButton.setActionCommand(CANCEL_COMMAND);
        cancelButton.addActionListener(this);

        // The columns are a list column of at least 90dlu that grows, a 6dlu gap, and the button
        // column. The rows are the prompt separator, OK, a 2dlu gap, Cancel, and a growing filler
        // at least 80dlu tall. The list spans rows 2 through 5, so it stretches beside both
        // buttons.
        FormLayout layout = new FormLayout("fill:max(90dlu;pref):grow, 6dlu, pref", "pref, pref, 2dlu, pref, fill:max(80dlu;pref):grow");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        builder.addSeparator(prompt, cc.xyw(1, 1, 3));
        builder.add(new JScrollPane(itemsList), cc.xywh(1, 2, 1, 4));
        builder.add(okButton, cc.xy(3, 2));
        builder.add(cancelButton, cc.xy(3, 4));

        getContentPane().add(builder.getPanel(), BorderLayout.CENTER);
        itemsList.requestFocusInWindow();
        pack();
        GuiUtils.centerInParent(this);
    }

    public void actionPerformed(ActionEvent e) {
        // With nothing selected, getSelectedValue gives null, so OK then returns the same null as
        // Cancel.
        if (e.getActionCommand().equals(OK_COMMAND))
            setReturnValue( itemsList.getSelectedValue() );
		else
			setReturnValue(null);
		dispose();
    }
}
