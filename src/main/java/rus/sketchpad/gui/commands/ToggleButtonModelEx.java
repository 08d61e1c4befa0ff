/*
 * Toggle button model in which releasing the button fires an action without flipping its selected
 * state. Selection changes only through setSelected, which, like isSelected, just hands off to the
 * parent model.
 */
package rus.sketchpad.gui.commands;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.JToggleButton;

public class ToggleButtonModelEx extends JToggleButton.ToggleButtonModel
{
    public boolean isSelected()
    {
        return super.isSelected();
    }

    public void setSelected(boolean b)
    {
        super.setSelected(b);
    }

    public void setPressed(boolean b)
    {
        // Setting the current value again, or any press on a disabled model, is ignored, so
        // neither a state change nor an action fires.
        if (isPressed() == b || !isEnabled())
        {
            return;
        }
        if (b)
        {
            stateMask |= PRESSED;
        }
        else
        {
            stateMask &= ~PRESSED;
        }
        fireStateChanged();
        // fire the action on release over the button
        if (!isPressed() && isArmed())
        {
            // Modifiers are copied from the event now being dispatched, such as Shift held during
            // a mouse release. Any other kind of event leaves them at 0.
            int modifiers = 0;
            AWTEvent currentEvent = EventQueue.getCurrentEvent();
            if (currentEvent instanceof InputEvent)
            {
                modifiers = ((InputEvent) currentEvent).getModifiers();
            }
            else if (currentEvent instanceof ActionEvent)
            {
                modifiers = ((ActionEvent) currentEvent).getModifiers();
            }
            // The action carries the most recent event time, and the selected state stays as it
            // was.
            fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                    getActionCommand(),
                    EventQueue.getMostRecentEventTime(), modifiers));


        }
    }
}
