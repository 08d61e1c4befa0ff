/*
 * A StylizedBoxView along the given axis that adds no behaviour, taking its font and colours from
 * the style sheet.
 */
package rus.sketchpad.gui.components.tex.views;

import javax.swing.text.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RowView extends StylizedBoxView {
    private static final Log log = LogFactory.getLog(RowView.class);

    public RowView(Element elem, int axis) {
        super(elem, axis);
    }
}
