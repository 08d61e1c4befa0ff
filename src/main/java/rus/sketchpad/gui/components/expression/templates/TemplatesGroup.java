package rus.sketchpad.gui.components.expression.templates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The group of script templates.
 */
public class TemplatesGroup implements ITemplateItem {
    /**
     * The logger.
     */
    private final static Log log = LogFactory.getLog(TemplatesGroup.class);
    /**
     * The group name.
     */
    private final String name;
    /**
     * The group description.
     */
    private final String description;
    /**
     * The templates or other groups.
     */
    private final List items = new ArrayList();

    /**
     * Creates new templates group without items.
     *
     * @param name        the group name.
     * @param description the group description.
     */
    public TemplatesGroup(String name, String description) {
        this.name = name;
        this.description = description;
    }

    /**
     * @return the group name.
     */
    public String getName() {
        return name;
    }

    /**
     * @return the group description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return unmodifiable collection with inner items.
     */
    public List getItems() {
        // This is a read-only view backed by items, so items added later appear in it too.
        return Collections.unmodifiableList(items);
    }

    /**
     * Adds new item to group.
     *
     * @param item the template or group instance.
     */
    public void addItem(ITemplateItem item) {
        // There is no null or duplicate check, so the same item may be added twice.
        items.add(item);
    }

    /**
     * Removes an item from a group.
     *
     * @param item the template or group to be removed.
     */
    public void removeItem(ITemplateItem item) {
        // Removes only the first equal item. An item that is absent is ignored.
        items.remove(item);
    }

    /**
     * @return the group name with its items.
     */
    public String toString() {
        // Nested groups print the same way through the list's toString, so the whole tree shows as
        // name[...].
        return name + items;
    }
}
