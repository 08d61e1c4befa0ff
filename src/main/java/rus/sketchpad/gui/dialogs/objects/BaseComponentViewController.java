/*
 * Adds an insets button to the shared object view controls. Clicking it shows a SizeMarginsDialog
 * built on this controller's model.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BaseComponentViewController
        extends BaseObjectViewController {

    private static final Log log = LogFactory.getLog(BaseComponentViewController.class);

    private final SizeMarginsDialog marginsDialog;

    public BaseComponentViewController(final JComponent component) {
        super(component);
        // The dialog is built once per controller and shown again on each click rather than
        // recreated.
        this.marginsDialog = new SizeMarginsDialog(model);

        final JButton btn = (JButton) engine.find("$btnInsets");
        final JCheckBox check = (JCheckBox) engine.find("resizeByContent");
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                marginsDialog.setVisible(true);
            }
        });
    }

}
