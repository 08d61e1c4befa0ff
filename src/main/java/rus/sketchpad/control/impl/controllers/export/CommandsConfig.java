/*
 * Holds a command-manager XML configuration as a JDOM root element and indexes its direct children
 * by id and by display description. It builds two CommandNode trees, one for the main menu and one
 * for the toolbars. Lookups that miss locally fall back to an optional parent configuration, so
 * ids present here shadow the parent's. generateCommandsElement walks the menu and toolbar trees
 * back into a new element of group, member and separator entries. Nested groups get generated ids
 * from a counter that is never reset. Static helpers classify elements and ids.
 */
package rus.sketchpad.control.impl.controllers.export;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;
import org.pietschy.command.ExclusiveSpecialGroup;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.global.ViewManager;
import rus.sketchpad.gui.dialogs.dndtree.CommandInfo;
import rus.sketchpad.gui.dialogs.dndtree.CommandNode;

/**
 * Represents a configuration of the sketchpad command instances in command manager.
 * Contains methods which convert the command tree into XML.
 * Just a container for Element and an access layer to it. 
 */
public final class CommandsConfig {
    private static final Log log = LogFactory.getLog(CommandsConfig.class);
    /**
     * Ids reported by isLocked; matching is exact, case-sensitive string equality through
     * List.contains.
     */
    private final static List lockedIds = Arrays.asList(new String[] {
        "color-table",
        "redo-list",
        "undo-list",
        "pen-styles-group",
        "pages-group",
        "macro-group"
    });
    
    /**
     * Ids of the two root groups that the constructor resolves through getElementByID.
     */
    public final static String MAINMENU_ID = "mainmenu";
    public final static String TOOLBARS_ID = "toolbars";
    public final static String TOOLBAR_TOOLS_ID = "toolbar-tools";
    public final static String TOOLBAR_MAIN_ID = "toolbar-main";
    public final static String FACE_TAG = "face";
    public final static String DESCRIPTION_TAG = "description";
    public final static String TEXT_TAG = "text";
    public final static String I18N_ATTRIBUTE = "i18n";
    public final static String MEMBER_TAG = "member";
    public final static String SEPARATOR_ID = "separator";
    public final static String SEPARATOR_TAG = "separator";
    public final static String ID_ATTRIBUTE = "id";
    public final static String REF_ID_ATTRIBUTE = "command-id";
    public final static String DESCRIPTION_ATTR = "description";
    public final static String GROUP_TAG = "group";
    public final static String MEMBERS_TAG = "members";

    /**
     * Maps id to a direct child of root and is filled once by parseCommandsInfo. A later child
     * with the same id overwrites an earlier one, and a child with no id attribute is stored under
     * the null key.
     */
    private final Map elementsById = new HashMap(150);
    /**
     * Maps id to display text; besides the parsed entries it holds the separator entry that the
     * constructor adds.
     */
    private final Map descriptions = new HashMap(150);
    /**
     * Consulted only when an id is absent from this config's own maps; the chain of parents may be
     * any length.
     */
    private CommandsConfig parent;
    private final Element root;
    private final CommandNode menuNode;
    private final CommandNode toolbarsNode;

    /**
     * Shared by menu and toolbar generation and never reset, so a second export continues
     * numbering where the first stopped.
     */
    private int groupIdCounter = 0;
    
    /**
     * Startup constructor which loads the default command configuration.
     */
    public CommandsConfig(String workspace, String defaultWorkspaceResource) {
        // Any failure while loading becomes a RuntimeException, so the object cannot be built
        // without a document.
        this(loadDefaultCommands(workspace, defaultWorkspaceResource));
    }

    private CommandsConfig(final Element element) {
        this(element, null);
    }
    
    /**
     * Builds the configuration from the given root element; unknown ids are looked up in the parent.
     */
    public CommandsConfig(Element element, CommandsConfig parent) {
        // Both fields must be set before parsing and before getElementByID below, because lookups
        // read root and fall back to parent.
        this.parent = parent;
        this.root = element;

        parseCommandsInfo();

        // Put after parsing, so it replaces any parsed description whose id equals the separator
        // id.
        descriptions.put(SEPARATOR_ID, "Разделитель");
        // Resolved through getElementByID, so the menu and toolbar roots may come from the parent
        // config.
        Element menuElement = getElementByID(MAINMENU_ID);
        menuNode = CommandNode.createNode(new CommandInfo(menuElement, null), this); 
        Element toolbarsElement = getElementByID(TOOLBARS_ID);
        toolbarsNode = CommandNode.createNode(new CommandInfo(toolbarsElement, null), this);
    }

    private static Element loadDefaultCommands(String workspace, String defaultWorkspaceResource) {
        try {
            return ViewManager.generateCommandManagerConfig(workspace, defaultWorkspaceResource).getRootElement();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Initialize search structures */
    private void parseCommandsInfo() {
        // Only direct children of root are indexed; deeper elements are not reachable by id here.
        for (Element element : (List<Element>) root.getChildren()) {
            String id = element.getAttributeValue("id");
            elementsById.put(id, element);
            final Element faceElement = element.getChild(FACE_TAG);
            if (faceElement != null) {
                Element descElement = faceElement.getChild(DESCRIPTION_TAG);
                if (descElement != null) {
                    // Priority: an i18n key resolved through SketchpadResources, else the trimmed
                    // text of the description element, else the element's description attribute,
                    // which may be null. Elements without a face/description pair get no entry, so
                    // their lookups go to the parent.
                    String description = descElement.getAttributeValue(I18N_ATTRIBUTE);

                    if (description != null)
                        descriptions.put(id, SketchpadResources.getString(description));
                    else if (descElement.getTextTrim().length() > 0)
                        descriptions.put(id, descElement.getTextTrim());
                    else
                        descriptions.put(id, element.getAttributeValue(DESCRIPTION_ATTR));
                }
            }
        }
    }

    public Element generateCommandsElement(CommandNode menuNode, CommandNode toolbarsNode) {
        // Uses the source root's name and namespace; the version attribute is copied when present,
        // otherwise 1.1.0 is written.
        Element res = new Element(root.getName(), root.getNamespace());
        if (root.getAttributeValue("version") != null)
            res.setAttribute("version", root.getAttributeValue("version"));
        else
            res.setAttribute("version", "1.1.0");
        // The menu group is always written under MAINMENU_ID, while the toolbars group uses the
        // toolbars node's own command id.
        addMenuGroup(menuNode, MAINMENU_ID, res);
        addToolbarGroup(toolbarsNode, toolbarsNode.getInfo().getCommandId(), res);
        // Each direct toolbar child is also written under its own command id, in addition to the
        // group the recursive call above wrote for it under a generated toolbar-N id; leaf
        // children produce nothing.
        for (CommandNode node : (Vector<CommandNode>)toolbarsNode.getChildren()) {
            addToolbarGroup(node, node.getInfo().getCommandId(), res);
        }

        return res;
    }

    /**
     * Pre-increment, so the first generated id ends in 1.
     */
    private int getNextGroupId() {
        return ++groupIdCounter;
    }

    /**
     * A local entry wins; otherwise the parent chain is searched recursively, and null is returned
     * when no config has the id.
     */
    public Element getElementByID(String reference) {
        if (elementsById.containsKey(reference))
            return (Element)elementsById.get(reference);
        else if (parent != null)
            return parent.getElementByID(reference);
        return null;
    }

    /**
     * Uses containsKey, so an id stored with a null description from the attribute fallback
     * returns null without asking the parent.
     */
    public String getCommandDescription(String reference) {
        if (descriptions.containsKey(reference))
            return (String)descriptions.get(reference);
        else if (parent != null)
            return parent.getCommandDescription(reference);
        else
            return null;
    }

    /**
     * Creates a group element with no namespace and no content besides the id.
     */
    public static Element createGroup(String id) {
        Element res = new Element(GROUP_TAG);
        res.setAttribute(ID_ATTRIBUTE, id);
        return res;
    }

    /**
     * Tests the element name only, not any id attribute.
     */
    public static boolean isSeparator(Element element) {
        return SEPARATOR_TAG.equals(element.getName());
    }

    private void addMenuGroup(CommandNode menuNode, String menuId, Element res) {
        // Leaves produce no group of their own; they appear only as member references in their
        // parent's group.
        if (menuNode.isLeaf())
            return;

        Element groupElement = new Element(GROUP_TAG);
        groupElement.setAttribute(ID_ATTRIBUTE, menuId);

        Element faceElement = new Element(FACE_TAG);
        Element textElement = new Element(TEXT_TAG);
        textElement.setText(menuNode.getInfo().getName());
        faceElement.addContent(textElement);
        groupElement.addContent(faceElement);
        
        if (menuNode.getChildren() != null) {
            Element membersElement = new Element(MEMBERS_TAG);
            for (CommandNode el : (Vector<CommandNode>)menuNode.getChildren()) {
                String nameId;
                // Leaves reference their own command id, while subtrees get a fresh id. For
                // example, a menu with a submenu and a leaf "open" yields members menu-1 and open.
                if (el.isLeaf())
                    nameId = el.getInfo().getCommandId();
                else
                    nameId = "menu-" + getNextGroupId();

                Element memberElement;
                // Separator leaves are found by command id; a subtree can never match, since its
                // id is generated.
                if (SEPARATOR_ID.equals(nameId))
                    memberElement = new Element(SEPARATOR_TAG);
                else {
                    memberElement = new Element(MEMBER_TAG);
                    memberElement.setAttribute(REF_ID_ATTRIBUTE, nameId);
                    // The recursion appends nested groups to res before this group is appended at
                    // the end, so inner groups come before outer ones in the output.
                    addMenuGroup(el, nameId, res);
                }
                membersElement.addContent(memberElement);
            }
            groupElement.addContent(membersElement);
        }
        res.addContent(groupElement);
    }
    
    private void addToolbarGroup(CommandNode toolbarNode, String toolbarId, Element res) {
        // Works like addMenuGroup, except for the class marker and for the members element being
        // written even when the node has no children.
        if (toolbarNode.isLeaf())
            return;

        Element groupElement = new Element(GROUP_TAG);
        groupElement.setAttribute(ID_ATTRIBUTE, toolbarId);
        
        //
        // Handle ExclusiveSpecialGroup
        //
        if (toolbarNode.getLevel() > 2) {
            // Nodes whose getLevel is above 2 carry a class element naming ExclusiveSpecialGroup.
            Element classElement = new Element("class");
            classElement.setText(ExclusiveSpecialGroup.class
            	.getName());
            groupElement.addContent(classElement);
        }
        
        Element faceElement = new Element(FACE_TAG);
        Element textElement = new Element(TEXT_TAG);
        textElement.setText(toolbarNode.getInfo().getName());
        faceElement.addContent(textElement);
        groupElement.addContent(faceElement);
        
        // Created outside the null check, so a toolbar group always has a members element, which
        // may be empty.
        Element membersElement = new Element(MEMBERS_TAG);

        if (toolbarNode.getChildren() != null) {
            for (CommandNode el : (Vector<CommandNode>)toolbarNode.getChildren()) {
                String groupId;
                if (el.isLeaf())
                    groupId = el.getInfo().getCommandId();
                else
                    groupId = "toolbar-" + getNextGroupId();

                Element memberElement;
                if (SEPARATOR_ID.equals(groupId))
                    memberElement = new Element(SEPARATOR_TAG);
                else {
                    memberElement = new Element(MEMBER_TAG);
                    memberElement.setAttribute(REF_ID_ATTRIBUTE, groupId);
                    addToolbarGroup(el, groupId, res);
                }
                membersElement.addContent(memberElement);
            }
        }
        groupElement.addContent(membersElement);
        res.addContent(groupElement);
    }

    /**
     * Returns the live map itself and holds only this config's own entries; the parent's entries
     * are not included.
     */
    public Map getElementByIdGlobal() {
        return elementsById;
    }

    /**
     * Uses SEPARATOR_ID as the command id, so generation turns the node into a separator element.
     */
    public static CommandInfo createSeparator() {
        return new CommandInfo("-разделитель-", true, SEPARATOR_ID);
    }

    public static boolean isMember(Element element) {
        return MEMBER_TAG.equals(element.getName());
    }
    
    public static boolean isLocked(String id) {
        return lockedIds.contains(id);
    }

    /**
     * Only the exact lowercase value true counts; a missing attribute gives false.
     */
    public static boolean isInline(Element gElement) {
        return "true".equals(gElement.getAttributeValue("inline"));
    }

    /**
     * Built once in the constructor; generateCommandsElement reads the trees passed to it, not
     * these fields.
     */
    public CommandNode getMenuNode() {
        return menuNode;
    }

    public CommandNode getToolbarsNode() {
        return toolbarsNode;
    }
    
}
