package rus.sketchpad.gui.dialogs.dndtree;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom.Element;

import rus.sketchpad.control.impl.controllers.export.CommandsConfig;

/**
 * Swing node wrapping a CommandInfo. Adding, inserting and removing keep the node's children and
 * the info's children in step.
 */
public class CommandNode extends DefaultMutableTreeNode {

    private CommandInfo info;

    private CommandNode(CommandInfo info) {
        super(info);
        this.info = info;
        // Only non-leaf groups whose id is not locked in CommandsConfig accept children. Commands
        // and locked groups refuse them, which changes how add behaves.
        allowsChildren = info.isGroup() && !info.isLeaf() && !CommandsConfig.isLocked(info.getCommandId());
    }

    private CommandNode(CommandInfo info, CommandsConfig config) {
        super(info);
        this.info = info;
        allowsChildren = info.isGroup() && !info.isLeaf() && !CommandsConfig.isLocked(info.getCommandId());
        // The subtree is built from the configuration only for element-backed nodes that accept
        // children.
        if (info.getConstructedFrom() != null && allowsChildren) {
            setupChildren(config);
        }
    }

    /**
     * Creates node that can be added to tree and represents group
     * or command
     *
     * Main purpose is to be standard factory method for normal-child nodes - those that
     * should be allowed to put into tree
     *
     * Notes: node can be used directly in TreeModel.insertNodeInto
     *
     * @param command a CommandInfo to be wrapped
     * @param commandsConfig need here as repository of Elements by command id
     *
     * @return CommandNode for CommandInfo
     */
    public static CommandNode createNode(CommandInfo command, CommandsConfig commandsConfig) {
        return new CommandNode(command, commandsConfig);
    }

    /**
     * Creates a node for the command without building its children
     * from the commands configuration.
     *
     * @param command a command wrapper to be inserted
     * @return CommandNode wrapping the command
     */
    public static CommandNode createFreeNode(CommandInfo command) {
        return new CommandNode(command);
    }

    /**
     * Clones the node together with its subtree
     * @param that node to clone - must represent part of valid tree!
     * @return cloned node
     */
    public static CommandNode cloneNode(CommandNode that) {
        // Delegates to clone, so the whole subtree is copied.
        CommandNode node = (CommandNode) that.clone();
        return node;
    }

    private void setupChildren(CommandsConfig commandsConfig) {
        appendChildren(info.getConstructedFrom().getChild("members"), commandsConfig);
    }

    private void appendChildren(Element members, CommandsConfig commandsConfig) {
        if (members == null) return;
        final List kids = members.getChildren();
        if ((this.children == null) && (!kids.isEmpty())) {
            // Presized from the member count: 3 members give capacity 5.
            this.children = new Vector(kids.size() + 2);
        }
        for (Iterator iterator = kids.iterator(); iterator.hasNext();) {
            Element element = (Element) iterator.next();
            // A separator becomes a free node, so no children are ever built under it.
            if (CommandsConfig.isSeparator(element)) {
                this.add(CommandNode.createFreeNode(CommandsConfig.createSeparator()));
            } else if (CommandsConfig.isMember(element)) {
                String refId = element.getAttributeValue("command-id");
                // If the lookup gives null, the inline branch fails on getChild. The other branch
                // gets an IllegalArgumentException from CommandInfo.
                Element target = commandsConfig.getElementByID(refId);
                // Inline members are spliced into this node instead of adding a node for the
                // group. Nothing here stops a chain of inline references that leads back to
                // itself.
                if (CommandsConfig.isInline(element)) {
                    //inline element - add direct members
                    appendChildren(target.getChild("members"), commandsConfig); //recursion
                } else {
                    //I) add node as child...
                    //II) setup children of that node in turn...
                    this.add(createNode(new CommandInfo(target, this.info), commandsConfig));
                }
            }
        }
    }

    /**
     * Is leaf by its logical type - group/command or by structure of tree.
     * @return true if it is a leaf (cannot have any logical children nodes)
     */
    public boolean isLeaf() {
        // A leaf is either a command by type or a node that refuses children.
        return (info.isLeaf() || !allowsChildren);
    }

    /**
     * Adds child node; a node that can't have children inserts it
     * right after itself in its parent instead
     * @param child
     */
    public void add(DefaultMutableTreeNode child) {
        // A node that refuses children places the new node right after itself in its parent. This
        // requires a non-null CommandNode parent, whose insert then links the info.
        if (!allowsChildren) {
            final CommandNode parentNode = (CommandNode) getParent();
            final int index = parentNode.getIndex(this);
            parentNode.insert(child, index + 1);
        } else {
            if (children == null) {
                children = new Vector();
            }
            // super.add goes through the base insert(MutableTreeNode, int), not the overload
            // below, so the info is linked only once, here.
            super.add(child);
            //it is unwrap child information
            final CommandInfo command = (CommandInfo) child.getUserObject();
            //add it to self children list
            info.add(command);
        }
    }

    /**
     * info.add appends, so the info list order follows insertion order, not childIndex.
     */
    public void insert(DefaultMutableTreeNode child, int childIndex) {
        super.insert(child, childIndex);
        child.setParent(this);
        //it is unwrap child information
        final CommandInfo command = (CommandInfo) child.getUserObject();
        //add it to self children list
        info.add(command);
    }

    public void deleteAllChildren() {
        // The info list is cleared directly because removeAllChildren goes through the base
        // remove(int), not the override below.
        info.clearChildren();
        if (children != null) {
            removeAllChildren();
        }
    }

    public void remove(DefaultMutableTreeNode child) {
        super.remove(child);
        final CommandInfo command = (CommandInfo) child.getUserObject();
        // For a node without a parent, the tree child is removed but its command stays in this
        // info's children.
        if (this.parent != null) {
            this.info.remove(command);
        }
    }

    public Vector getChildren() {
        return children;
    }

    public CommandInfo getInfo() {
        return info;
    }

    /**
     * Cloned node covers its subtree too - see also createNode
     *
     * @return Cloned node
     */
    public Object clone() {
        // The base clone has no parent and no children. The info is deep-copied, then its cloned
        // children are dropped and rebuilt through add from the cloned child nodes, so both trees
        // match.
        final CommandNode node = (CommandNode) super.clone();
        node.info = (CommandInfo) this.info.clone();
        node.setUserObject(node.info);
        // Nodes that refuse children, or whose info has no children, are copied without a subtree.
        if (this.allowsChildren && this.info.getChildren() != null) {
            Vector children = getChildren();
            node.info.clearChildren();
            for (Iterator iterator = children.iterator(); iterator.hasNext();) {
                CommandNode child = (CommandNode) iterator.next();
                CommandNode que = (CommandNode) child.clone();
                node.add(que);
                que.setParent(node);
            }
        }
        return node;
    }
}
