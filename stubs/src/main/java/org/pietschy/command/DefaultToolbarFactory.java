/* Stand-in for GUI Commands (org.pietschy.command), written from Sketchpad's callers. */
package org.pietschy.command;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class DefaultToolbarFactory implements ToolbarFactory {
    private final Insets insets;
    private final boolean floatable;
    private final boolean rollover;

    public DefaultToolbarFactory() {
        this(new Insets(2, 2, 2, 2), true, true);
    }

    public DefaultToolbarFactory(Insets insets, boolean floatable, boolean rollover) {
        this.insets = insets;
        this.floatable = floatable;
        this.rollover = rollover;
    }

    public Insets getInsets() {
        return insets;
    }

    public JToolBar createToolbar() {
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(floatable);
        toolbar.setRollover(rollover);
        return toolbar;
    }

    public AbstractButton createButton() {
        JButton button = new JButton();
        configureButton(button);
        return button;
    }

    public AbstractButton createToggleButton() {
        JToggleButton button = new JToggleButton();
        configureButton(button);
        return button;
    }

    public void configureButton(AbstractButton button) {
        button.setMargin(insets);
    }
}
