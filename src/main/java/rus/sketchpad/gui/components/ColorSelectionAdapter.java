/*
 * Adapts a JGoodies ValueModel to Swing's ColorSelectionModel, so a color chooser reads and writes
 * its color straight in that model. Listeners hear only about changes made through
 * setSelectedColor; changes made to the value model elsewhere are not relayed.
 */
package rus.sketchpad.gui.components;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorSelectionAdapter implements ColorSelectionModel
{
    private List listeners = new ArrayList(3);
    protected transient ChangeEvent changeEvent = null;
    private ValueModel model;


    public ColorSelectionAdapter(ValueModel model)
    { this.model = model; }

    /**
     * The cast fails if the model holds a non-Color value; null passes through.
     */
    public Color getSelectedColor()
    { return (Color) model.getValue(); }

    public void setSelectedColor(Color color)
    {
        // Null and colors equal to the current value are ignored, so listeners never hear about a
        // change that did nothing.
        if (color != null && !color.equals(model.getValue())) {
            model.setValue(color);
            fireStateChanged();
        }
    }

    public void addChangeListener(ChangeListener l)
    { listeners.add(l); }

    public void removeChangeListener(ChangeListener l)
    { listeners.remove(l); }

    protected void fireStateChanged()
    {
        for (int i = 0; i < listeners.size(); i++) {
            // One ChangeEvent is created on the first notification and reused for every listener
            // and every later fire.
            if (changeEvent == null) changeEvent = new ChangeEvent(this);
            ((ChangeListener) listeners.get(i)).stateChanged(changeEvent);
        }
    }
}
