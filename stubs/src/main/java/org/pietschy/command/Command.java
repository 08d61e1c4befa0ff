/* Stand-in for GUI Commands (org.pietschy.command), written from Sketchpad's callers. */
package org.pietschy.command;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;

/**
 * Base of commands and groups: id, enabled state, faces, properties, and the buttons and menu items made
 * for it, which follow its enabled state and faces.
 */
public abstract class Command {
    private final CommandManager commandManager;
    private final String id;
    private boolean enabled = true;
    private final Map faces = new HashMap();
    private final Map properties = new HashMap();
    /** attached button -> its Binding; buttons dropped from the GUI are forgotten with it */
    private final Map buttons = new WeakHashMap();
    /** groups this command is a member of (addNotify/removeNotify) */
    final List parentGroups = new ArrayList();

    protected Command(CommandManager commandManager, String id) {
        this.commandManager = commandManager;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public CommandManager getCommandManager() {
        return commandManager;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateButtons();
    }

    public Face getDefaultFace() {
        return getDefaultFace(true);
    }

    public Face getDefaultFace(boolean create) {
        return getFace(Face.DEFAULT, create);
    }

    public Face getFace(String name, boolean create) {
        Face face = (Face) faces.get(name);
        if (face == null && create) {
            face = new Face(this, name);
            faces.put(name, face);
        }
        return face;
    }

    /** The face for a place: the one of that name, else "popup" -> "menu", "dropdown*" -> "toolbar", else default. */
    Face getFaceFor(String name) {
        Face face = getFace(name, false);
        if (face != null) {
            return face;
        }
        if ("popup".equals(name)) {
            return getFaceFor("menu");
        }
        if (name.startsWith("dropdown")) {
            return getFaceFor("toolbar");
        }
        return getDefaultFace(true);
    }

    public String getProperty(String key) {
        return (String) properties.get(key);
    }

    public String getProperty(String key, String defaultValue) {
        String value = getProperty(key);
        return value != null ? value : defaultValue;
    }

    void setProperty(String key, String value) {
        properties.put(key, value);
    }

    /** Registers the command under its id in its manager; faces and properties of that id in the loaded XML attach to it. */
    public void export() {
        commandManager.export(this);
    }

    public void addNotify(CommandGroup group) {
        parentGroups.add(group);
    }

    public void removeNotify(CommandGroup group) {
        parentGroups.remove(group);
    }

    /** Makes the button show this command with the named face; a click on it executes the command. */
    public void attach(AbstractButton button, String faceName) {
        attach(button, faceName, null, false, false);
    }

    void attach(AbstractButton button, String faceName, CommandGroup group, boolean first, boolean last) {
        Binding binding = new Binding(new RenderContext(this, faceName, group, first, last));
        buttons.put(button, binding);
        if (id != null) {
            button.setActionCommand(id);
        }
        if (this instanceof ActionCommand) {
            button.addActionListener(binding);
        }
        configure(button, binding.context);
        update(button);
    }

    public void detach(AbstractButton button) {
        Binding binding = (Binding) buttons.remove(button);
        if (binding != null) {
            button.removeActionListener(binding);
        }
    }

    void faceChanged() {
        AbstractButton[] attached = (AbstractButton[]) buttons.keySet().toArray(new AbstractButton[0]);
        for (int i = 0; i < attached.length; i++) {
            Binding binding = (Binding) buttons.get(attached[i]);
            if (binding != null) {
                configure(attached[i], binding.context);
            }
        }
    }

    private static void configure(AbstractButton button, RenderContext context) {
        if (button instanceof JMenuItem) {
            RenderManager.getRenderer().configureMenuItem((JMenuItem) button, context);
        } else {
            RenderManager.getRenderer().configureButton(button, context);
        }
    }

    void updateButtons() {
        for (Iterator i = new ArrayList(buttons.keySet()).iterator(); i.hasNext();) {
            update((AbstractButton) i.next());
        }
    }

    private void update(AbstractButton button) {
        button.setEnabled(enabled);
        if (button instanceof JToggleButton || button instanceof JCheckBoxMenuItem || button instanceof JRadioButtonMenuItem) {
            button.setSelected(isSelectedState());
        }
    }

    boolean isSelectedState() {
        return false;
    }

    private final class Binding implements ActionListener {
        final RenderContext context;

        Binding(RenderContext context) {
            this.context = context;
        }

        public void actionPerformed(ActionEvent e) {
            ((ActionCommand) Command.this).execute(e.getSource());
            if (e.getSource() instanceof AbstractButton) {
                update((AbstractButton) e.getSource());
            }
        }
    }
}
