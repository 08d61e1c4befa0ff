/* Stand-in for GUI Commands (org.pietschy.command), written from Sketchpad's callers. */
package org.pietschy.command;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Makes the menu components that groups fill. */
public interface MenuFactory {
    JMenu createMenu();

    JMenuItem createMenuItem();

    JCheckBoxMenuItem createCheckBoxMenuItem();

    JPopupMenu createPopupMenu();

    JMenuBar createMenuBar();
}
