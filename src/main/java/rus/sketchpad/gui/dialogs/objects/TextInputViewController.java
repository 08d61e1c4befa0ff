/*
 * Adds no behaviour beyond its base class; the constructor only hands the component to
 * BaseComponentViewController.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TextInputViewController extends BaseComponentViewController {
    private static final Log log = LogFactory.getLog(TextInputViewController.class);

    public TextInputViewController(JComponent component) {
        super(component);
    }
}
