/*
 * Panel that edits a Dimension through two integer spinners, width to the left of an "X" label and
 * height to the right. setModel loads the spinners from the bound ValueModel. Every spinner change
 * then writes a new Dimension built from both spinners back to it. Before a model is set, changes
 * go nowhere.
 */
package rus.sketchpad.gui.components;

import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DimensionEditor extends JPanel implements ChangeListener
{
    static private final Log log = LogFactory.getLog(DimensionEditor.class);

    /**
     * Null until setModel; stateChanged checks for that.
     */
    private ValueModel model;

    private final IntegerSpinner widthSpinner = new IntegerSpinner();
    private final IntegerSpinner heightSpinner = new IntegerSpinner();

    public DimensionEditor()
            throws CloneNotSupportedException
    {
        initGUI();
    }

    /**
     * Each call also sets a minimum of 1 on both spinners.
     */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        widthSpinner.setEnabled(enabled);
        widthSpinner.setMinimum(1);
        heightSpinner.setEnabled(enabled);
        heightSpinner.setMinimum(1);
    }

    public void setWidthMaximum(int max)
    { widthSpinner.setMaximum(max); }

    public void setHeightMaximum(int max)
    { heightSpinner.setMaximum(max); }

    /**
     * The model's value must be a non-null Dimension. The model is stored before the spinners are
     * set, so any change events those calls raise write back into it.
     */
    public void setModel(ValueModel model)
    {
        this.model = model;
        Dimension t = (Dimension) model.getValue();
        widthSpinner.setValue(new Integer(t.width));
        heightSpinner.setValue(new Integer(t.height));
    }

    private void initGUI()
            throws CloneNotSupportedException
    {
        widthSpinner.getModel().addChangeListener(this);
        heightSpinner.getModel().addChangeListener(this);

        // Each arrow click moves a spinner by 10.
        widthSpinner.setStepSize(10);
        heightSpinner.setStepSize(10);

        final FormLayout layout = new FormLayout(
                "fill:max(50dlu;default), pref:grow, pref, pref:grow, fill:max(50dlu;default), pref:grow",
                "pref");
        // Columns 1 and 5 share a width, and so do the growing gaps 2 and 4, which keeps both
        // spinners the same size.
        layout.setColumnGroups(new int[][]{{1, 5}, {2, 4}});
        final DefaultFormBuilder builder = new DefaultFormBuilder(layout, this);
        final CellConstraints cc = new CellConstraints();

        builder.add(widthSpinner, cc.xy(1, 1));
        builder.addLabel("X", cc.xy(3, 1));
        builder.add(heightSpinner, cc.xy(5, 1));
    }

    public void stateChanged(ChangeEvent e)
    {
        if (model != null) {
            Number v = (Number) widthSpinner.getValue();
            // An empty spinner counts as 0. For example, width 120 with an empty height stores
            // Dimension(120, 0).
            final int w = v==null ? 0 : v.intValue();
            v = (Number) heightSpinner.getValue();
            final int h = v==null ? 0 : v.intValue();
            Dimension d = new Dimension(w, h);
            model.setValue(d);
        }
    }
}
