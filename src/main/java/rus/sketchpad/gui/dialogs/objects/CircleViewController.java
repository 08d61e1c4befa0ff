/*
 * Extends the base object panel so that the "smartExtent" and "beautifulSmart" fields are enabled
 * only while the "smart" checkbox is selected.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CircleViewController extends BaseObjectViewController {
    private static final Log log = LogFactory.getLog(CircleViewController.class);

    public CircleViewController(JComponent panel) {
        super(panel);

        final JCheckBox box = (JCheckBox)engine.find("smart");
        ChangeListener l = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!box.isSelected()) {
                    setEnabled("smartExtent", false);
                    setEnabled("beautifulSmart", false);
                }
                else {
                    setEnabled("smartExtent", true);
                    setEnabled("beautifulSmart", true);
                }
            }
        };
        box.addChangeListener(l);
        
        // A single direct call with a null event, which the listener ignores, makes both fields
        // match the checkbox's initial state before any change happens.
        l.stateChanged(null);
    }
}
