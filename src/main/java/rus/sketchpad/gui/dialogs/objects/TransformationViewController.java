/*
 * Adds no behaviour beyond its base class; the constructor only hands the component to
 * BaseComponentViewController.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TransformationViewController extends BaseComponentViewController {

    private static final Log log = LogFactory.getLog(TransformationViewController.class);

    public TransformationViewController(JComponent component) {
        super(component);
    }
}
