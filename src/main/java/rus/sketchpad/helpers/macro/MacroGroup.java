/*
 * A node in the macro tree that holds ordered lists of macros and subgroups. It subscribes to
 * every child it holds and unsubscribes when the child leaves, so an edit anywhere below reaches
 * this group's listeners as one event from each level. Adds ignore duplicates by equals, removals
 * by value notify only when something was actually removed, and every other structural change
 * fires an event. Lookup by id searches this group's own macros first, then each subgroup depth
 * first.
 */
package rus.sketchpad.helpers.macro;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.CLList;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class MacroGroup implements IMacroGroup, ChangeListener {

    private static final Log LOG = LogFactory.getLog(MacroGroup.class);

    private String name = "";
    private String description = "";
    private final List macros;
    private final List groups;
    private final CLList listeners = new CLList(10);
    /**
     * One event whose source is this group is reused for every notification, including relayed
     * ones, so listeners see this group rather than the child that changed.
     */
    private final ChangeEvent changeEvent = new ChangeEvent(this);


    public MacroGroup() {
        this("", "");
    }


    /**
     * Loaded children get this group as a listener just as added ones do. The lists are used as
     * storage returns them, with no duplicate check.
     */
    public MacroGroup(ILoadNode node) throws StorageException {
        this.name = node.subNode("name").getString();
        this.description = node.subNode("description").getString();
        macros = (List) node.subNode("macros").getObject();
        groups = (List) node.subNode("groups").getObject();
        for (Iterator iterator = macros.iterator(); iterator.hasNext();) {
            IMacro macro = (IMacro) iterator.next();
            macro.addChangeListener(this);
        }
        for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
            IMacroGroup macroGroup = (IMacroGroup) iterator.next();
            macroGroup.addChangeListener(this);
        }
    }

    public MacroGroup(String name, String description) {
        this.name = name;
        this.description = description;
        macros = new ArrayList();
        groups = new ArrayList();
    }

    public String getTypeID() {
        return MacroFactory.MACRO_GROUP_TYPE_ID;
    }

    public String getName() {
        return name;
    }

    /**
     * The id is the name, so sibling groups with equal names share an id.
     */
    public String getId() {
        return this.name;
    }

    public void setName(String name) {
        assert name != null : "name can't be null!";
        if (!this.name.equals(name)) {
            this.name = name;
            listeners.fireStateChange(changeEvent);
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        assert description != null : "Description can't be null!";
        if (!this.description.equals(description)) {
            this.description = description;
            listeners.fireStateChange(changeEvent);
        }
    }

    /**
     * The new subgroup takes its default name and description from the resources and is attached
     * before it is returned, so it is already wired for events.
     */
    public IMacroGroup createSubgroup() {
        MacroGroup newGroup = new MacroGroup(SketchpadResources.getString("macro.library.default.name"),
                            SketchpadResources.getString("macro.library.default.description"));
        addGroup(newGroup);
        return newGroup;
    }

    /**
     * Returns the live list. Editing it directly bypasses listener wiring and notification.
     */
    public List getMacros() {
        return macros;
    }

    public List getGroups() {
        return groups;
    }


    public void addGroup(IMacroGroup mg) {
        // A group already present by equals is ignored and no event is fired.
        if (!groups.contains(mg)) {
            groups.add(mg);
            mg.addChangeListener(this);
            listeners.fireStateChange(changeEvent);
        }
    }

    public void removeGroup(IMacroGroup mg) {
        if (groups.remove(mg)) {
            mg.removeChangeListener(this);
            listeners.fireStateChange(changeEvent);
        }
    }

    /**
     * An index out of range makes the list throw IndexOutOfBoundsException before anything is
     * unsubscribed or fired.
     */
    public void removeGroup(int idx) {
        IMacroGroup mg = (IMacroGroup) groups.remove(idx);
        mg.removeChangeListener(this);
        listeners.fireStateChange(changeEvent);
    }

    public void addMacro(IMacro m) {
        if (!macros.contains(m)) {
            macros.add(m);
            m.addChangeListener(this);
            listeners.fireStateChange(changeEvent);
        }
    }

    public void removeMacro(IMacro m) {
        if (macros.remove(m)) {
            m.removeChangeListener(this);
            listeners.fireStateChange(changeEvent);
        }
    }

    public void removeMacro(int idx) {
        IMacro m = (IMacro) macros.remove(idx);
        m.removeChangeListener(this);
        listeners.fireStateChange(changeEvent);
    }


    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(l);
    }

    public ChangeListener[] getListeners() {
        return listeners.getListeners();
    }

    public void clear() {
        // Each child is unsubscribed and then removed through the iterator. One event fires at the
        // end, even if the group was already empty.
        for (Iterator iterator = this.macros.iterator(); iterator.hasNext();) {
            IMacro macro = (IMacro) iterator.next();
            macro.removeChangeListener(this);
            iterator.remove();
        }
        for (Iterator iterator = this.groups.iterator(); iterator.hasNext();) {
            IMacroGroup macroGroup = (IMacroGroup) iterator.next();
            macroGroup.removeChangeListener(this);
            iterator.remove();
        }
        listeners.fireStateChange(changeEvent);
    }

    /**
     * Relays a change in any child as this group's own event.
     */
    public void stateChanged(ChangeEvent e) {
        listeners.fireStateChange(changeEvent);
    }

    public String toString() {
        return this.name;
    }

    /**
     * Example: if no macro here matches but the first subgroup holds one, that macro is returned
     * before later subgroups are searched. Returns null when nothing in the tree matches.
     */
    public IMacro getMacroById(String id) {
        for (Iterator iterator = macros.iterator(); iterator.hasNext();) {
            IMacro macro = (IMacro) iterator.next();
            if (macro.getId().equals(id)) {
                return macro;
            }
        }
        for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
            IMacroGroup macroGroup = (IMacroGroup) iterator.next();
            IMacro m = macroGroup.getMacroById(id);
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    public IMacroItem copy() {
        // Children are copied and added through addMacro and addGroup, so the copy listens to its
        // own children. This group's listeners are not carried over.
        MacroGroup clone = new MacroGroup(name, description);
        for (Iterator iterator = macros.iterator(); iterator.hasNext();) {
            IMacro im = (IMacro) iterator.next();
            clone.addMacro((IMacro) im.copy());
        }
        for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
            IMacroGroup img = (IMacroGroup) iterator.next();
            clone.addGroup((IMacroGroup) img.copy());
        }
        return clone;
    }

    /**
     * Writes the four subnodes that the loading constructor reads back, with both child lists kept
     * in order.
     */
    public void save(IStoreNode node) throws StorageException {
        node.subNode("name").put(name);
        node.subNode("description").put(this.description);
        node.subNode("macros").put(this.macros);
        node.subNode("groups").put(this.groups);
    }
}
