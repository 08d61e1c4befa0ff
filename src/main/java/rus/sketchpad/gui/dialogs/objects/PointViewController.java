/*
 * Sets up a point's property form according to how the point is glued. A point with EmptyPointGlue
 * hides the parameter field and binds x and y to glue.x and glue.y. Any other point shows its
 * coordinates read-only, and a CurvePointGlue point also gets a parameter field whose allowed
 * range depends on its first parent. The point-type combo then enables size and color according to
 * the chosen marker.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.adapter.Bindings;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.components.DoubleField;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.points.CurvePointGlue;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;
import rus.sketchpad.view.PointType;

public class PointViewController extends BaseObjectViewController {
    private static final Log log = LogFactory.getLog(PointViewController.class);

    /**
     * The formatters are static, so their bounds are set once at class load and shared by every
     * dialog; changing one affects all points using it.
     */
    private static final NumberFormatter segmentFormatter = new NumberFormatter((NumberFormat) GuiUtils.DOUBLE_FORMATTER.getFormat());
    // circle and arc parameters share the segment range [0, 1]
    private static final NumberFormatter circleFormatter = segmentFormatter;
    /**
     * Ray parameters are bounded below only, from 0 up to Double.MAX_VALUE, so a value such as 2.5
     * is accepted while -0.1 is rejected by the formatter.
     */
    private static final NumberFormatter rayFormatter = new NumberFormatter((NumberFormat) GuiUtils.DOUBLE_FORMATTER.getFormat());
    static {
        segmentFormatter.setMinimum(new Double(0));
        segmentFormatter.setMaximum(new Double(1));
        rayFormatter.setMinimum(new Double(0));
        rayFormatter.setMaximum(new Double(Double.MAX_VALUE));
    }

    public PointViewController(JComponent component) {
        super(component);
        final JFormattedTextField x = (JFormattedTextField) engine.find("$x");
        final JFormattedTextField y = (JFormattedTextField) engine.find("$y");
        final DoubleField parameter = (DoubleField) engine.find("glue.parameter");
        final Component pLabel = engine.find("$pLabel");

        IPointObject point = (IPointObject) getCanvasObject();
        IGlue glue = point.getGlue();
        if (glue instanceof EmptyPointGlue) {
            parameter.setVisible(false);
            pLabel.setVisible(false);
            Bindings.bind(x, model.getValueModel("glue.x"));
            Bindings.bind(y, model.getValueModel("glue.y"));
        } else {
            // Coordinates are not bound for glued points; the fields only display the current
            // vector and cannot be edited.
            x.setEditable(false);
            y.setEditable(false);
            IPointObject pt = (IPointObject) getCanvasObject();
            x.setValue(new Double(pt.getVector().x));
            y.setValue(new Double(pt.getVector().y));
            if (!(glue instanceof CurvePointGlue)) {
                parameter.setVisible(false);
                pLabel.setVisible(false);
            } else {
                // Only the first parent decides the range, and the rest of the list is ignored.
                // Example: on a segment, typing 1.5 exceeds the maximum of 1, so the formatter
                // refuses the edit.
                Object parent = glue.getParents().get(0);
                final NumberFormatter formatter;
                if ((parent instanceof ICircleObject) || (parent instanceof IArcObject)) {
                    formatter = circleFormatter;
                } else if (parent instanceof ILineObject) {
                    LineVariant variant = ((ILineObject) parent).getLineVariant();
                    if (variant == LineVariant.RAY) {
                        formatter = rayFormatter;
                    } else if (variant == LineVariant.SEGMENT) {
                        formatter = segmentFormatter;
                    } else {
                        // Line variants other than RAY and SEGMENT, and parents that are neither
                        // circle, arc nor line, fall back to the shared DOUBLE_FORMATTER.
                        formatter = GuiUtils.DOUBLE_FORMATTER;
                    }
                } else {
                    formatter = GuiUtils.DOUBLE_FORMATTER;
                }
                parameter.setFormatterFactory(new JFormattedTextField.AbstractFormatterFactory() {
                    public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
                        return formatter;
                    }
                });
            }
        }
        Vector2D v = point.getVector();

        x.setValue(new Double(v.x));
        y.setValue(new Double(v.y));

        final JComboBox box = (JComboBox) engine.find("style.pointType");
        ItemListener listener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setEnabled("style.size", box.getSelectedItem() != PointType.DOT);
                setEnabled("style.color", box.getSelectedItem() != PointType.CROSS);
            }
        };
        box.addItemListener(listener);
        // A null event, which the listener does not read, applies the rule for the initially
        // selected type: DOT disables size, and CROSS disables color.
        listener.itemStateChanged(null);
    }
}
