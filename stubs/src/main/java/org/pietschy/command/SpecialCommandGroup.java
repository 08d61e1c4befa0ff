/* Stand-in for GUI Commands (org.pietschy.command), written from Sketchpad's callers. */
package org.pietschy.command;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * A group shown in a toolbar as a drop-down: a front button for the front command (face "dropdown-front")
 * and an arrow that opens the members (face "dropdown"). In menus it is a submenu like any group.
 * The front command is the one set, else the first member.
 */
public class SpecialCommandGroup extends CommandGroup {
    private ActionCommand frontCommand;
    /** front button -> the command attached to it */
    private final Map frontButtons = new WeakHashMap();
    private final Map arrowButtons = new WeakHashMap();

    public SpecialCommandGroup(CommandManager commandManager, String id) {
        super(commandManager, id);
    }

    /** Called by the commands' addNotify; the members are known already, so nothing is kept. */
    public void registerCommand(ActionCommand command) {
    }

    public void unregisterCommand(ActionCommand command) {
        if (command == frontCommand) {
            frontCommand = null;
        }
    }

    public void setFrontCommand(ActionCommand command) {
        frontCommand = command;
        updateFront();
    }

    public ActionCommand getFrontCommand() {
        if (frontCommand != null) {
            return frontCommand;
        }
        for (Iterator i = getMembers().iterator(); i.hasNext();) {
            Object member = i.next();
            if (member instanceof ActionCommand) {
                return (ActionCommand) member;
            }
        }
        return null;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (Iterator i = new ArrayList(arrowButtons.keySet()).iterator(); i.hasNext();) {
            ((AbstractButton) i.next()).setEnabled(enabled);
        }
    }

    public void rebuildGui() {
        super.rebuildGui();
        updateFront();
    }

    private void updateFront() {
        ActionCommand front = getFrontCommand();
        AbstractButton[] buttons = (AbstractButton[]) frontButtons.keySet().toArray(new AbstractButton[0]);
        for (int i = 0; i < buttons.length; i++) {
            Command old = (Command) frontButtons.get(buttons[i]);
            if (old != front) {
                (old != null ? old : this).detach(buttons[i]);
                (front != null ? (Command) front : this).attach(buttons[i], "dropdown-front", this, true, true);
                frontButtons.put(buttons[i], front);
            }
        }
    }

    /** The popup the arrow opens; made anew at each click. */
    protected JPopupMenu createDropDownPopup() {
        JPopupMenu popup = getCommandManager().getMenuFactory().createPopupMenu();
        fill(popup, "dropdown");
        return popup;
    }

    protected void addToToolbar(JToolBar toolbar, CommandGroup parent, boolean first, boolean last) {
        final JPanel panel = new JPanel(new BorderLayout()) {
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
        };
        panel.setOpaque(false);
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        AbstractButton front = getCommandManager().getToolbarFactory().createToggleButton();
        ActionCommand command = getFrontCommand();
        (command != null ? (Command) command : this).attach(front, "dropdown-front", this, true, true);
        frontButtons.put(front, command);
        AbstractButton arrow = getCommandManager().getToolbarFactory().createButton();
        arrow.setIcon(new ArrowIcon());
        arrow.setEnabled(isEnabled());
        arrow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                createDropDownPopup().show(panel, 0, panel.getHeight());
            }
        });
        arrowButtons.put(arrow, Boolean.TRUE);
        panel.add(front, BorderLayout.CENTER);
        panel.add(arrow, BorderLayout.EAST);
        toolbar.add(panel);
    }

    private static final class ArrowIcon implements Icon {
        public int getIconWidth() {
            return 7;
        }

        public int getIconHeight() {
            return 4;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(c.isEnabled() ? c.getForeground() : c.getBackground().darker());
            for (int i = 0; i < 4; i++) {
                g.drawLine(x + i, y + i, x + 6 - i, y + i);
            }
        }
    }
}
