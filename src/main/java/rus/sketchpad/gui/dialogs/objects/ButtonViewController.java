/*
 * Panel controller for a button object that adds nothing of its own; all behavior comes from
 * BaseComponentViewController.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ButtonViewController extends BaseComponentViewController {
    private static final Log log = LogFactory.getLog(ButtonViewController.class);

    public ButtonViewController(JComponent panel) {
        super(panel);
    }
}
