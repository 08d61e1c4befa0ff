/*
 * Toolbar factory whose toggle buttons use ToggleButtonModelEx. Every button it configures takes
 * the factory's insets as its margin and paints no focus; the two-flag constructor uses zero
 * insets.
 */
package rus.sketchpad.gui.commands;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.DefaultToolbarFactory;

public class ToolbarFactoryEx extends DefaultToolbarFactory
{
    static private final Log log = LogFactory.getLog(ToolbarFactoryEx.class);


    public ToolbarFactoryEx()
    {
        super();
        log.info("");
    }

    public ToolbarFactoryEx(Insets insets, boolean floatable, boolean rollover)
    {
        super(insets, floatable, rollover);
    }

    public ToolbarFactoryEx(boolean floatable, boolean rollover)
    {
        super(new Insets(0, 0, 0, 0), floatable, rollover);
    }

    @Override
    public AbstractButton createToggleButton()
    {
        JToggleButton toggleButton = new JToggleButton();
        // setup like a regular button
        configureButton(toggleButton);

        // The model is swapped in after configureButton. That method touches only margin and focus
        // painting, which live on the button rather than on the model, so both settings survive
        // the swap.
        toggleButton.setModel(new ToggleButtonModelEx());

        return toggleButton;
    }

    @Override
    public void configureButton(AbstractButton button)
    {
        // Every button configured here shares the factory's insets.
        button.setMargin(getInsets());
        button.setFocusPainted(false);
    }
}
