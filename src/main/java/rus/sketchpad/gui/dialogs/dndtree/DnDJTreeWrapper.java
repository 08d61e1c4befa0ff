/*
 * Adds drag-and-drop editing to a JTree whose nodes are CommandNode objects. The constructor
 * registers this object as the tree's drag gesture listener, drag source listener and drop target,
 * and turns off Swing's built-in dragging. A drag starts from the current selection and carries
 * its TreePath. On drop the path is read back and checked by testDropTarget, then the source
 * subtree is cloned and attached at the node under the pointer, with the original removed on a
 * move. When moveEnabled is false, every drag over the tree and every drop is rejected.
 */
package rus.sketchpad.gui.dialogs.dndtree;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.dnd.DND;

public class DnDJTreeWrapper extends DropTargetAdapter implements DragGestureListener, DragSourceListener {

    private static final Log log = LogFactory.getLog(DnDJTreeWrapper.class);

    private final DragSource dragSource;
    private final boolean moveEnabled;
    private final JTree tree;

    public DnDJTreeWrapper(JTree tree, boolean moveEnabled) {
        this.tree = tree;
        this.moveEnabled = moveEnabled;
        this.dragSource = DragSource.getDefaultDragSource();
        final DragGestureRecognizer dgr = this.dragSource.createDefaultDragGestureRecognizer(
                tree,
                DnDConstants.ACTION_MOVE |
                DnDConstants.ACTION_COPY,
                this);
        int actions = dgr.getSourceActions();
        actions = actions &~ 4;
        dgr.setSourceActions(actions);
        new DropTarget(tree, this);
        tree.setDragEnabled(false); //if true - it will have its own ideas of dragging...
    }

    /**
     * Casts the selected path's last component, so the tree model must hold only CommandNode
     * objects; returns null when nothing is selected.
     */
    public CommandNode getSelectedNode() {
        if (tree.getSelectionPath() != null) {
            return (CommandNode) tree.getSelectionPath().getLastPathComponent();
        }
        return null;
    }

    public void setSelectedNode(CommandNode node) {
        if (node != null) {
            tree.setSelectionPath(new TreePath(node.getPath()));
        }
    }

    public void dragEnter(DragSourceDragEvent e) {
        dragOver(e);
    }

    public void dragOver(DragSourceDragEvent e) {
    }

    public void dropActionChanged(DragSourceDragEvent e) {
        dragOver(e);
    }

    public void dragDropEnd(DragSourceDropEvent e) {
    }

    public void dragExit(DragSourceEvent e) {
    }

    /**
     * The selection, not the point of the gesture, decides what is dragged. A one-component path
     * is the root and is never dragged, and testSourceNode blocks the two fixed top-level groups.
     * The cursor shows move or copy according to moveEnabled.
     */
    public void dragGestureRecognized(DragGestureEvent e) {
        TreePath path = tree.getSelectionPath();
        if ((path != null) && (path.getPathCount() > 1)) {
            final CommandNode selectedNode = (CommandNode) path.getLastPathComponent();
            if (testSourceNode(selectedNode)) {
                Cursor cursor = moveEnabled ? DragSource.DefaultMoveDrop : DragSource.DefaultCopyDrop;
                dragSource.startDrag(e, cursor, new DND.Wrapper(path, false), this);
            }
        }
    }


    public void drop(DropTargetDropEvent e) {
        if (!moveEnabled) {
            e.rejectDrop();
            return;
        }

        try {
            Transferable tr = e.getTransferable();
            if (!tr.isDataFlavorSupported(DND.JVM_LOCAL_FLAVOR)) {
                e.rejectDrop();
                return;
            }

            final TreePath srcPath = getSourcePath(tr);
            final Point location = e.getLocation();
            final TreePath targetPath = tree.getPathForLocation(location.x, location.y);

            String message;
            // testDropTarget returns null when the drop is allowed, and otherwise a reason that is
            // logged.
            if ((message = testDropTarget(srcPath, targetPath)) != null) {
                e.rejectDrop();
                log.error("Can't drop:" + message);
                return;
            }

            final CommandNode target = (CommandNode) targetPath.getLastPathComponent();
            final CommandNode source = (CommandNode) srcPath.getLastPathComponent();
            final CommandNode parent = (CommandNode) source.getParent();
            // Any action other than copy, including move, is handled as a move.
            final boolean isCopy = e.getDropAction() == DnDConstants.ACTION_COPY;

            // The subtree is cloned even for a move, so the tree always receives fresh nodes with
            // deep-copied items, and on a move the original leaves its parent first. If the target
            // cannot hold children, CommandNode.add puts the clone into the target's parent right
            // after the target. For example, dropping onto a group's third command makes the clone
            // that group's fourth child.
            final CommandNode sourceClone = CommandNode.cloneNode(source);
            try {
                if (!isCopy) {
                    parent.remove(source);
                    target.add(sourceClone);
                } else {
                    target.add(sourceClone);
                }

                if (isCopy) {
                    e.acceptDrop(DnDConstants.ACTION_COPY);
                } else {
                    e.acceptDrop(DnDConstants.ACTION_MOVE);
                }
            } catch (IllegalStateException ex) {
                log.error("Can't drop", ex);
                e.rejectDrop();
            }
            // refresh both the old parent and the drop target so the tree shows the change
            e.getDropTargetContext().dropComplete(true);
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            model.reload(parent);
            // When the target accepted the clone as a child, the target is reloaded and the clone
            // is revealed. Otherwise the clone went into the target's parent, so that parent is
            // reloaded and the target is shown.
            if (target.getAllowsChildren() == true) {
                model.reload(target);
                final TreePath treePath = new TreePath(sourceClone.getPath());
                tree.makeVisible(treePath);
                tree.scrollPathToVisible(treePath);
            } else {
                model.reload(target.getParent());
                final TreePath treePath = new TreePath(target.getPath());
                tree.makeVisible(treePath);
                tree.scrollPathToVisible(treePath);
            }
            setSelectedNode(sourceClone);
            return;
        } catch (IOException io) {
            log.error("Can't drop", io);
            e.rejectDrop();
            return;
        } catch (UnsupportedFlavorException ufe) {
            log.error("Can't drop", ufe);
            e.rejectDrop();
            return;
        }
    }

    /**
     * The JVM-local transfer data must be the TreePath; anything else fails here with a
     * ClassCastException.
     */
    private TreePath getSourcePath(Transferable tr) throws UnsupportedFlavorException, IOException {
        return (TreePath) tr.getTransferData(DND.JVM_LOCAL_FLAVOR);
    }

    /**
     * Accepts move and copy on entry only when moveEnabled is set; dropActionChanged applies the
     * same rule.
     */
    public void dragEnter(DropTargetDragEvent e) {
        if (!moveEnabled) {
            e.rejectDrag();
        } else {
            e.acceptDrag(DnDConstants.ACTION_MOVE |
                    DnDConstants.ACTION_COPY);
        }
    }

    public void dropActionChanged(DropTargetDragEvent e) {
        if (!moveEnabled) {
            e.rejectDrag();
        } else {
            e.acceptDrag(DnDConstants.ACTION_MOVE |
                    DnDConstants.ACTION_COPY);
        }
    }

    /**
     * Rejects while the pointer is not over a row, because getPathForLocation returns null there
     * and a drop would have no target.
     */
    public void dragOver(DropTargetDragEvent e) {
        if (!moveEnabled) {
            e.rejectDrag();
        } else {
            final Point location = e.getLocation();
            final TreePath targetPath = tree.getPathForLocation(location.x, location.y);
            if (targetPath == null) {
                e.rejectDrag();
            } else {
                e.acceptDrag(DnDConstants.ACTION_MOVE |
                        DnDConstants.ACTION_COPY);
            }
        }
    }

    /**
     * application specific rules-checking...
     * @param src
     * @param target
     * @return null if it is ok, or message for negative cases
     */
    private String testDropTarget(TreePath src, TreePath target) {
        // Checks run in order and the first failure wins; the null-target check comes first
        // because the later checks read the target's node.
        if (target == null) {
            return "Invalid drop location.";
        }

        if (!testSourceNode((CommandNode) src.getLastPathComponent())) {
            return "Can't move default groups! (Mathkit specific)";
        }

        final String targetId = ((CommandNode) target.getLastPathComponent()).getInfo().getCommandId();

        // Nodes that can't hold children may not be dropped straight into the node with id
        // mainmenu, while nodes that can hold children may.
        if ("mainmenu".equals(targetId) && ((CommandNode) src.getLastPathComponent()).getAllowsChildren() == false) {
            return "Can't drop commands to top level in menu! (Mathkit specific)"; 
        }

        if ("root".equals(targetId)) {
            return "Can't drop commands to top level! (Mathkit specific)";
        }

        if (target.equals(src)) {
            return "Destination cannot be same as source";
        }

        // isDescendant is true when the target lies inside src's subtree, so a group can't be
        // dropped into one of its own descendants.
        if (src.isDescendant(target)) {
            return "Destination node cannot be a descendant.";
        }

        // Dropping onto the current parent is refused, so a move never just re-adds a node where
        // it already is.
        if (src.getParentPath().equals(target)) {
            return "Destination node cannot be a parent.";
        }
        return null;
    }

    /**
     * Nodes with id toolbars or mainmenu can never be dragged or moved; any other id can.
     */
    private boolean testSourceNode(CommandNode src) {
        //MATHKIT specific settings
        final String sourceCommandId = src.getInfo().getCommandId();
        return !("toolbars".equals(sourceCommandId) || "mainmenu".equals(sourceCommandId));
    }

    public JTree getTree() {
        return tree;
    }
}
