/* Stand-in for GUI Commands (org.pietschy.command), written from Sketchpad's callers. */
package org.pietschy.command;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DefaultMenuFactory implements MenuFactory {
    public JMenu createMenu() {
        return new JMenu();
    }

    public JMenuItem createMenuItem() {
        return new JMenuItem();
    }

    public JCheckBoxMenuItem createCheckBoxMenuItem() {
        return new JCheckBoxMenuItem();
    }

    public JPopupMenu createPopupMenu() {
        return new JPopupMenu();
    }

    public JMenuBar createMenuBar() {
        return new JMenuBar();
    }
}
