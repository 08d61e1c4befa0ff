/*
 * A macro parameter whose constraints are a list of classes. A canvas object fits the slot only if
 * it is an instance of every listed class, so an empty list accepts any object. Each mutator fires
 * a change to its listeners, and Macro relays those changes upward. The name, comment and
 * constraints are written by save and read back by the loading constructor.
 */
package rus.sketchpad.helpers.macro;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeListener;

import rus.sketchpad.helpers.CLList;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

class MacroArgument implements IMacroArgument {

    private List constraints;
    private String name;
    private String comment = "";
    private CLList listeners = new CLList(3);

    public MacroArgument(ILoadNode node) throws StorageException {
        name = node.subNode("name").getString();
        // The comment falls back to an empty string when storage has none.
        comment = node.subNode("comment").getString("");
        constraints = (List) node.subNode("constraints").getObject();
    }

    public MacroArgument(String name) {
        this.name = name;
        constraints = new ArrayList(5);
    }

    public MacroArgument(String name, String comment) {
        this.name = name;
        this.comment = comment;
        constraints = new ArrayList(5);
    }

    /**
     * A class is added only once, but listeners are notified even when it was already present.
     */
    public void addRequiredClass(Class clazz) {
        if (!constraints.contains(clazz)) {
            constraints.add(clazz);
        }
        listeners.fireStateChange(this);
    }

    /**
     * Replaces the constraints with the elements of the given list, not the list itself, so later
     * changes to the caller's list are not seen here.
     */
    public void setRequiredClasses(List list) {
        constraints.clear();
        constraints.addAll(list);
        listeners.fireStateChange(this);
    }

    public void setName(String name) {
        this.name = name;
        listeners.fireStateChange(this);
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
        listeners.fireStateChange(this);
    }

    /**
     * Example: with constraints [A, B], an object that is an A but not a B is rejected. A null
     * object fails any non-empty list, because isInstance(null) is false.
     */
    public boolean evaluate(ICanvasObject object) {
        for (Iterator iterator = constraints.iterator(); iterator.hasNext();) {
            Class clazz = (Class) iterator.next();
            if (!clazz.isInstance(object)) {
                return false;
            }
        }

        return true;
    }

    public String getTypeID() {
        return MacroFactory.MACRO_ARGUMENT_TYPE_ID;
    }

    public void save(IStoreNode node) throws StorageException {
        node.subNode("name").put(name);
        node.subNode("comment").put(comment);
        node.subNode("constraints").put(constraints);
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(l);
    }

    /**
     * The constraint list and listener list are replaced, so the clone shares no constraints with
     * the original and does not notify the original's listeners. The name and comment strings are
     * shared.
     */
    public Object clone() {
        MacroArgument clone;
        try {
            clone = (MacroArgument) super.clone();
            clone.constraints = new ArrayList(constraints);
            clone.listeners = new CLList(3);
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Kernel panic!!", e);
        }
        return clone;
    }
}
