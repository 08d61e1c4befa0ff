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

    public ToolbarFactoryEx(Insets insets, boolean b, boolean b1)
    {
        super(insets, b, b1);
    }

    public ToolbarFactoryEx(boolean b, boolean b1)
    {
        super(new Insets(0, 0, 0, 0), b, b1);
    }

    @Override
    public AbstractButton createToggleButton()
    {
        JToggleButton toggleButton = new JToggleButton();
        // setup like a regular button
        configureButton(toggleButton);

        toggleButton.setModel(new ToggleButtonModelEx());

        return toggleButton;
    }

    @Override
    public void configureButton(AbstractButton button)
    {
        button.setMargin(getInsets());
        button.setFocusPainted(false);
    }
}
