/* Stand-in for GUI Commands (org.pietschy.command), written from Sketchpad's callers. */
package org.pietschy.command;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

/** Makes the toolbar components that groups fill. */
public interface ToolbarFactory {
    JToolBar createToolbar();

    AbstractButton createButton();

    AbstractButton createToggleButton();
}
