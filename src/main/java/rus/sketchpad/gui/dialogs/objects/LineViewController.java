/*
 * Adjusts a line's property form by its variant. Segments lose the smart-editing controls, while
 * other variants keep them and enable the smartExtent field only while the smart checkbox is
 * ticked.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;

public class LineViewController extends BaseObjectViewController {

    private static final Log log = LogFactory.getLog(LineViewController.class);

    public LineViewController(JComponent component) {
        super(component);

        ILineObject line = (ILineObject) getCanvasObject();
        // Only SEGMENT hides the three smart controls; every other variant, a null one included,
        // takes the else branch.
        if (LineVariant.SEGMENT.equals(line.getLineVariant())) {
            setVisible("smart", false);
            setVisible("smartExtent", false);
            setVisible("$smartExtentLabel", false);
        } else {
            final JCheckBox smartEditing = (JCheckBox) engine.find("smart");
            ChangeListener smartLineListener = new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (!smartEditing.isSelected()) {
                        setEnabled("smartExtent", false);
                    } else {
                        setEnabled("smartExtent", true);
                    }
                }
            };
            smartEditing.addChangeListener(smartLineListener);
            // Calling the listener once with a null event, which it never reads, syncs smartExtent
            // with the checkbox's starting state before any user change.
            smartLineListener.stateChanged(null);
        }

    }
}
