/*
 * Formatted text field for double values that parses and displays through the shared
 * GuiUtils.DOUBLE_FORMATTER.
 */
package rus.sketchpad.gui.components;

import javax.swing.JFormattedTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.GuiUtils;

public class DoubleField extends JFormattedTextField {
    static private final Log log = LogFactory.getLog(DoubleField.class);

    public DoubleField() {
        super(GuiUtils.DOUBLE_FORMATTER);
    }
}
