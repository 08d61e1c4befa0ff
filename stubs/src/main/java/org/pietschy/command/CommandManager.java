/* Stand-in for GUI Commands (org.pietschy.command), written from Sketchpad's callers. */
package org.pietschy.command;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the command XML, the groups made from it and the commands exported in code.
 * <pre>
 * &lt;commands&gt;
 *   &lt;command id="..."&gt; faces, properties &lt;/command&gt;
 *   &lt;group id="..."&gt; [&lt;class&gt;FQCN&lt;/class&gt;] faces, properties,
 *     &lt;members&gt; &lt;member command-id="..." [inline="true"]/&gt; &lt;separator/&gt; &lt;/members&gt; &lt;/group&gt;
 * face:     &lt;face [name="default"] [extends="face name"]&gt; &lt;text i18n="key"/&gt; or &lt;text&gt;literal&lt;/text&gt;,
 *           &lt;description .../&gt;, &lt;icon&gt;/class/path.gif&lt;/icon&gt;, &lt;accelerator&gt;ctrl Z&lt;/accelerator&gt;,
 *           &lt;client-property name="..."&gt;value&lt;/client-property&gt; &lt;/face&gt;
 * property: &lt;property name="..."&gt;value&lt;/property&gt;
 * </pre>
 * Top-level entries may come in any order; a later entry with the same id replaces an earlier one.
 */
public class CommandManager {
    private ToolbarFactory toolbarFactory = new DefaultToolbarFactory();
    private MenuFactory menuFactory = new DefaultMenuFactory();
    private GroupMemberFactory groupMemberFactory = new SpecialGroupMemberFactory();
    private ResourceBundle resourceBundle;
    private boolean menuTooltipsEnabled;

    private final Map elements = new HashMap();
    private final Map groups = new HashMap();
    private final Map commands = new LinkedHashMap();

    public static boolean isMacOS() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }

    public ToolbarFactory getToolbarFactory() {
        return toolbarFactory;
    }

    public void setToolbarFactory(ToolbarFactory toolbarFactory) {
        this.toolbarFactory = toolbarFactory;
    }

    public MenuFactory getMenuFactory() {
        return menuFactory;
    }

    public void setMenuFactory(MenuFactory menuFactory) {
        this.menuFactory = menuFactory;
    }

    public GroupMemberFactory getGroupMemberFactory() {
        return groupMemberFactory;
    }

    public void setGroupMemberFactory(GroupMemberFactory groupMemberFactory) {
        this.groupMemberFactory = groupMemberFactory;
    }

    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    public void setResourceBundle(ResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    public boolean isMenuTooltipsEnabled() {
        return menuTooltipsEnabled;
    }

    public void setMenuTooltipsEnabled(boolean menuTooltipsEnabled) {
        this.menuTooltipsEnabled = menuTooltipsEnabled;
    }

    /** Reads the command XML and makes its groups. */
    public void load(Document document) {
        List groupIds = new ArrayList();
        for (Iterator i = children(document.getDocumentElement(), null).iterator(); i.hasNext();) {
            Element element = (Element) i.next();
            String id = element.getAttribute("id");
            elements.put(id, element);
            if ("group".equals(element.getTagName())) {
                groupIds.add(id);
            }
        }
        for (Iterator i = groupIds.iterator(); i.hasNext();) {
            String id = (String) i.next();
            Element element = (Element) elements.get(id);
            if ("group".equals(element.getTagName())) {
                createGroup(id, element);
            }
        }
    }

    private void createGroup(String id, Element element) {
        CommandGroup group;
        String className = text(first(element, "class"));
        if (className == null) {
            group = new CommandGroup(this, id);
        } else {
            try {
                group = (CommandGroup) Class.forName(className)
                    .getConstructor(new Class[] {CommandManager.class, String.class})
                    .newInstance(new Object[] {this, id});
            } catch (Exception e) {
                throw new IllegalStateException("Can't create group '" + id + "' of " + className, e);
            }
        }
        configure(group, element);
        List members = new ArrayList();
        Element membersElement = first(element, "members");
        if (membersElement != null) {
            for (Iterator i = children(membersElement, null).iterator(); i.hasNext();) {
                Element member = (Element) i.next();
                if ("separator".equals(member.getTagName())) {
                    members.add(null);
                } else if ("true".equals(member.getAttribute("inline"))) {
                    members.add(new String[] {member.getAttribute("command-id")});
                } else {
                    members.add(member.getAttribute("command-id"));
                }
            }
        }
        group.setConfiguredMembers(members);
        groups.put(id, group);
    }

    /** Applies the faces and properties given for the command's id in the XML. */
    private void configure(Command command, Element element) {
        for (Iterator i = children(element, "face").iterator(); i.hasNext();) {
            Element faceElement = (Element) i.next();
            String name = faceElement.getAttribute("name");
            Face face = command.getFace(name.length() > 0 ? name : Face.DEFAULT, true);
            if (faceElement.hasAttribute("extends")) {
                face.setExtendsId(faceElement.getAttribute("extends"));
            }
            Element e = first(faceElement, "text");
            if (e != null) {
                face.setText(i18n(e));
            }
            e = first(faceElement, "description");
            if (e != null) {
                face.setDescription(i18n(e));
            }
            e = first(faceElement, "icon");
            if (e != null) {
                URL url = CommandManager.class.getResource(text(e));
                face.setIcon(url != null ? new ImageIcon(url) : null);
            }
            e = first(faceElement, "accelerator");
            if (e != null) {
                face.setAccelerator(KeyStroke.getKeyStroke(text(e)));
            }
            for (Iterator j = children(faceElement, "client-property").iterator(); j.hasNext();) {
                e = (Element) j.next();
                face.putClientProperty(e.getAttribute("name"), text(e));
            }
        }
        for (Iterator i = children(element, "property").iterator(); i.hasNext();) {
            Element e = (Element) i.next();
            command.setProperty(e.getAttribute("name"), text(e));
        }
    }

    private String i18n(Element element) {
        String key = element.getAttribute("i18n");
        if (key.length() == 0) {
            return text(element);
        }
        try {
            return resourceBundle != null ? resourceBundle.getString(key) : key;
        } catch (MissingResourceException e) {
            return key;
        }
    }

    private static List children(Element parent, String name) {
        List result = new ArrayList();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && (name == null || name.equals(((Element) node).getTagName()))) {
                result.add(node);
            }
        }
        return result;
    }

    private static Element first(Element parent, String name) {
        List list = children(parent, name);
        return list.isEmpty() ? null : (Element) list.get(0);
    }

    private static String text(Element element) {
        return element == null ? null : element.getTextContent().trim();
    }

    void export(Command command) {
        String id = command.getId();
        if (id == null) {
            throw new IllegalStateException("Can't export a command without id");
        }
        if (command instanceof CommandGroup) {
            groups.put(id, command);
        } else {
            commands.put(id, command);
        }
        Element element = (Element) elements.get(id);
        if (element != null) {
            configure(command, element);
        }
    }

    /** A group or an exported command of that id, or null. */
    Command getMember(String id) {
        Command command = (Command) groups.get(id);
        return command != null ? command : (Command) commands.get(id);
    }

    public CommandGroup getGroup(String id) {
        return (CommandGroup) groups.get(id);
    }

    public boolean isGroup(String id) {
        return groups.containsKey(id);
    }

    public ActionCommand getCommand(String id) {
        return (ActionCommand) commands.get(id);
    }

    /** The exported commands. */
    public Iterator allCommandsIterator() {
        return new ArrayList(commands.values()).iterator();
    }
}
