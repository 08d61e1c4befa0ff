/*
 * Keeps the movable option tied to the selectable checkbox in a panel: ticking selectable enables
 * movable, and clearing it disables movable.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.components.AbstractPanelController;

public class MRPanelController extends AbstractPanelController {

    private static final Log log = LogFactory.getLog(MRPanelController.class);

    public MRPanelController(JComponent component) {
        super(component);

        final JCheckBox editableCheckBox = (JCheckBox) engine.find("selectable");
        // The link is applied only when the checkbox fires a change; until then, movable keeps
        // whatever enabled state the panel started with.
        editableCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                boolean editable = editableCheckBox.isSelected();
                // only selectable objects can be movable
                setEnabled("movable", editable);
            }
        });
    }
}
