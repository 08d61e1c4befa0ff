/* Stand-in for GUI Commands (org.pietschy.command), written from Sketchpad's callers. */
package org.pietschy.command;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * A group of commands, groups and separators. Members from the XML are ids looked up when the group is
 * shown (ids never exported are left out); members added in code are the commands themselves. Menus,
 * popups and toolbars made from a group are refilled by rebuildGui(), which add and reset call unless
 * told not to. reset() takes the group back to its members from the XML.
 */
public class CommandGroup extends Command {
    private static final Object SEPARATOR = new Object();

    private List configured = new ArrayList();
    private final List members = new ArrayList();
    /** menus, popups and toolbars made from this group -> the face name used in them */
    private final Map containers = new WeakHashMap();
    /** groups that show this one inline, refilled with it */
    private final List inliners = new ArrayList();

    public CommandGroup(CommandManager commandManager) {
        this(commandManager, null);
    }

    public CommandGroup(CommandManager commandManager, String id) {
        super(commandManager, id);
    }

    /** Members from the XML: ids (String), inline ids (String[1]) and separators (null). */
    void setConfiguredMembers(List list) {
        configured = list;
        members.clear();
        members.addAll(list);
    }

    public int getMemberCount() {
        return getMembers().size();
    }

    /** The members as they are now: commands and groups, inline groups opened, without separators. */
    List getMembers() {
        List result = new ArrayList();
        for (Iterator i = expand().iterator(); i.hasNext();) {
            Object member = i.next();
            if (member != SEPARATOR) {
                result.add(member);
            }
        }
        return result;
    }

    private List expand() {
        List result = new ArrayList();
        for (Iterator i = members.iterator(); i.hasNext();) {
            Object member = i.next();
            if (member == null) {
                result.add(SEPARATOR);
            } else if (member instanceof Command) {
                result.add(member);
            } else {
                boolean inline = member instanceof String[];
                String id = inline ? ((String[]) member)[0] : (String) member;
                Command command = getCommandManager().getMember(id);
                if (command != null) {
                    if (!command.parentGroups.contains(this)) {
                        command.addNotify(this);
                    }
                    if (inline && command instanceof CommandGroup) {
                        CommandGroup group = (CommandGroup) command;
                        if (!group.inliners.contains(this)) {
                            group.inliners.add(this);
                        }
                        result.addAll(group.expand());
                    } else {
                        result.add(command);
                    }
                }
            }
        }
        return result;
    }

    public void add(Command command) {
        add(command, true);
    }

    public void add(Command command, boolean rebuild) {
        members.add(command);
        command.addNotify(this);
        if (rebuild) {
            rebuildGui();
        }
    }

    public void reset() {
        reset(true);
    }

    public void reset(boolean rebuild) {
        for (Iterator i = members.iterator(); i.hasNext();) {
            Object member = i.next();
            if (member instanceof Command) {
                ((Command) member).removeNotify(this);
            }
        }
        members.clear();
        members.addAll(configured);
        if (rebuild) {
            rebuildGui();
        }
    }

    /** Refills the menus, popups and toolbars made from this group and from the groups showing it inline. */
    public void rebuildGui() {
        for (Iterator i = new ArrayList(inliners).iterator(); i.hasNext();) {
            ((CommandGroup) i.next()).rebuildGui();
        }
        JComponent[] built = (JComponent[]) containers.keySet().toArray(new JComponent[0]);
        for (int i = 0; i < built.length; i++) {
            String faceName = (String) containers.get(built[i]);
            if (faceName != null) {
                built[i].removeAll();
                fill(built[i], faceName);
                built[i].revalidate();
                built[i].repaint();
            }
        }
    }

    /** Told by a member toggle when it gets selected. */
    void memberSelected(ToggleCommand command) {
    }

    public void acceptVisitor(AbstractVisitor visitor) {
        visitor.root = this;
        visitor.visit(this);
    }

    public JMenuBar createMenuBar() {
        JMenuBar menuBar = getCommandManager().getMenuFactory().createMenuBar();
        containers.put(menuBar, "menu");
        fill(menuBar, "menu");
        return menuBar;
    }

    public JPopupMenu createPopupMenu() {
        JPopupMenu popup = getCommandManager().getMenuFactory().createPopupMenu();
        containers.put(popup, "popup");
        fill(popup, "popup");
        return popup;
    }

    /** This group as a submenu. */
    public JMenuItem createMenuItem() {
        return createMenu("menu", null, false, false);
    }

    JMenu createMenu(String faceName, CommandGroup parent, boolean first, boolean last) {
        JMenu menu = getCommandManager().getMenuFactory().createMenu();
        attach(menu, faceName, parent, first, last);
        containers.put(menu, faceName);
        fill(menu, faceName);
        return menu;
    }

    public JToolBar createToolBar() {
        JToolBar toolbar = getCommandManager().getToolbarFactory().createToolbar();
        toolbar.setName(getFaceFor("toolbar").getText());
        containers.put(toolbar, "toolbar");
        fill(toolbar, "toolbar");
        return toolbar;
    }

    /** Puts this group into a toolbar made from the parent group: a button that opens this group as a popup. */
    protected void addToToolbar(JToolBar toolbar, CommandGroup parent, boolean first, boolean last) {
        final AbstractButton button = getCommandManager().getToolbarFactory().createButton();
        attach(button, "toolbar", parent, first, last);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                createPopupMenu().show(button, 0, button.getHeight());
            }
        });
        toolbar.add(button);
    }

    /** Fills a menu, popup or toolbar with the members, using the named face. */
    protected void fill(Container container, String faceName) {
        List items = expand();
        int count = getMembers().size();
        int index = 0;
        boolean separatorPending = false;
        for (Iterator i = items.iterator(); i.hasNext();) {
            Object item = i.next();
            if (item == SEPARATOR) {
                separatorPending = index > 0;
                continue;
            }
            if (separatorPending) {
                addSeparator(container);
                separatorPending = false;
            }
            boolean first = index == 0;
            boolean last = index == count - 1;
            index++;
            if (container instanceof JToolBar) {
                if (item instanceof CommandGroup) {
                    ((CommandGroup) item).addToToolbar((JToolBar) container, this, first, last);
                } else {
                    AbstractButton button = item instanceof ToggleCommand
                        ? getCommandManager().getToolbarFactory().createToggleButton()
                        : getCommandManager().getToolbarFactory().createButton();
                    ((Command) item).attach(button, "toolbar", this, first, last);
                    container.add(button);
                }
            } else if (item instanceof CommandGroup) {
                container.add(((CommandGroup) item).createMenu(faceName, this, first, last));
            } else {
                JMenuItem menuItem = item instanceof ToggleCommand
                    ? getCommandManager().getMenuFactory().createCheckBoxMenuItem()
                    : getCommandManager().getMenuFactory().createMenuItem();
                ((Command) item).attach(menuItem, faceName, this, first, last);
                container.add(menuItem);
            }
        }
    }

    private static void addSeparator(Container container) {
        if (container instanceof JMenu) {
            ((JMenu) container).addSeparator();
        } else if (container instanceof JPopupMenu) {
            ((JPopupMenu) container).addSeparator();
        } else if (container instanceof JToolBar) {
            ((JToolBar) container).addSeparator();
        }
    }
}
