/*
 * Wraps one command or group from a JDOM command configuration as a tree item that can be renamed,
 * nested and copied. The element-based constructors read the id, and setupFace then picks the
 * display name. add and remove keep the parent and children links together by setting the child's
 * parent as they change the list. clone copies the whole subtree with no parent, and the flavor
 * methods hand out this same object under the JVM-local flavor.
 */
package rus.sketchpad.gui.dialogs.dndtree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.dnd.DND;

public class CommandInfo implements Cloneable {

    public static final DataFlavor INFO_FLAVOR = DND.JVM_LOCAL_FLAVOR;

    private static final DataFlavor[] flavors = {INFO_FLAVOR};

    private String name = null;
    private String commandId = null;
    
    private boolean leaf = true;
    private List children = null;
    private CommandInfo parent = null;
    /**
     * Null only for items made by the name/leaf/id constructor; for those, isCommand is false and
     * getInfo falls back to the name.
     */
    private final Element constructedFrom;

    public static boolean LEAF = false;
    public static boolean BRANCH;

    public CommandInfo(String name, boolean leaf, String commandID) {
        this.name = name;
        this.leaf = leaf;
        this.commandId = commandID;
        constructedFrom = null;
    }

    public CommandInfo(Element constructedFrom, CommandInfo parent) {
        if (constructedFrom == null) {
            throw new IllegalArgumentException("Element can't be null");
        }
        this.parent = parent;
        commandId = constructedFrom.getAttributeValue("id");
        name = commandId;
        leaf = isCommand();
        this.constructedFrom = constructedFrom;
        setupFace();
    }

    /**
     * The given name replaces whatever setupFace chose; a null name here leaves the item unnamed,
     * because the id fallback has already run.
     */
    public CommandInfo(Element constructedFrom, CommandInfo parent, String name) {
        this(constructedFrom, parent);
        this.name = name;
    }

    private void setupFace() {
        if (constructedFrom == null) {
            throw new IllegalStateException("Can't setup face when constructedFrom==null");
        }
        // Name priority is the face/text i18n key resolved through the resources, then the trimmed
        // text, then the element's description attribute. With no face or no text element, the id
        // set by the constructor is kept. Example: <face><text>Open</text></face> gives the name
        // "Open".
        final Element face = constructedFrom.getChild("face");
        if (face != null) {
            final Element text = face.getChild("text");
            if (text != null) {
                final String i18nKey = text.getAttributeValue("i18n");
                if (i18nKey != null) {
                    name = SketchpadResources.getString(i18nKey);
                } else if (text.getTextTrim().length() > 0) {
                    name = text.getTextTrim();
                } else {
                    name = constructedFrom.getAttributeValue("description");
                }
            }
        }
        // Falls back to the id when the description attribute is missing or the resource lookup
        // gave null.
        if (name == null) {
            name = commandId;
        }
    }

    /**
     * Tells whether this wrapper object is a group or a command object
     * @return false - group; true - command
     */
    public boolean isCommand() {
        if (constructedFrom != null) {
            return "command".equals(constructedFrom.getName());
        }
        return false;
    }

    public boolean isGroup() {
        return !isCommand();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLeaf() {
        return leaf;
    }

    /**
     * Re-parents the child to this item and creates the list on first use; there is no duplicate
     * check, so adding the same item twice lists it twice.
     */
    public void add(CommandInfo command) {
        command.setParent(this);
        if (children == null) {
            children = new ArrayList<CommandInfo>(5);
        }
        children.add(command);
    }

    public void remove(CommandInfo command) {
        command.setParent(null);
        if (children != null) {
            children.remove(command);
        }
    }

    public CommandInfo getParent() {
        return parent;
    }

    public void setParent(CommandInfo parent) {
        this.parent = parent;
    }

    public List getChildren() {
        return children;
    }

    /**
     * super.clone copies field references, so the child list is replaced by a copy, emptied, and
     * refilled with recursive clones whose add points them at the new item. The Element stays
     * shared, and clearing parent makes the clone the root of its own copy.
     */
    public Object clone() {
        try {
            CommandInfo info = (CommandInfo) super.clone();
            if (children != null) {
                info.children = (List) ((ArrayList) getChildren()).clone();
                info.children.clear();
                for (Iterator iterator = children.iterator(); iterator.hasNext();) {
                    CommandInfo child = (CommandInfo) iterator.next();
                    info.add((CommandInfo) child.clone());
                }
            }
            info.parent = null;
            return info;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Oops...", e);
        }
    }

    public String toString() {
        return getName();
    }

    /**
     * Children removed here keep their parent reference.
     */
    public void clearChildren() {
        if (children != null) {
            children.clear();
        }
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(INFO_FLAVOR);
    }

    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException {
        if (flavor.equals(INFO_FLAVOR)) {
            return this;
        }
        throw new UnsupportedFlavorException(flavor);
    }

    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    /**
     * @return description of the command: the face's description, else the name
     */
    public String getInfo() {
        final Element face = constructedFrom != null ? constructedFrom.getChild("face") : null;
        final Element description = face != null ? face.getChild("description") : null;
        // Uses the face/description i18n key when present; with no backing element or no
        // description, the display name is returned.
        return description != null ? SketchpadResources.getString(description.getAttributeValue("i18n")) : getName();
    }

    public String getCommandId() {
        return commandId;
    }

    public Element getConstructedFrom() {
        return constructedFrom;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }
}
