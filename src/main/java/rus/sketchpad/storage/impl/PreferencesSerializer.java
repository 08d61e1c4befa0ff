/*
 * Mirrors a storage node tree into java.util.prefs Preferences and reads it back. Export writes
 * each attribute under a key made of the system namespace prefix, a colon and the attribute name.
 * It writes the node's value under "value" as text chosen by its "type" attribute. Children become
 * child preference nodes, and list items and map entries are named "item-N" or "entry-N". Import
 * goes the other way into a RAMStorage: it restores the prefixed attributes first and then uses
 * "type" to parse "value" or rebuild the children. Both directions recurse once per node, so the
 * preference tree has the same shape as the storage tree.
 */
package rus.sketchpad.storage.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.EnumType;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.IStorageNode;
import rus.sketchpad.storage.IStorageSerializer;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageUtils;

/**
 * Saves {@link rus.sketchpad.storage.IStorageNode} in preferences
 *
 */
public class PreferencesSerializer implements IStorageSerializer {
    private static final Log log = LogFactory.getLog(PreferencesSerializer.class);
    private final Preferences preferences;

    /**
     * Attribute keys in preferences take the form SYS_PREFIX + ":" + name.
     */
    public static final String SYS_PREFIX = StorageUtils.SYSTEM_NAMESPACE.getPrefix();

    public PreferencesSerializer(Preferences prefs) {
        this.preferences = prefs;
    }

    public PreferencesSerializer(String name) {
        // Path is resolved under the user root.
        this.preferences = Preferences.userRoot().node(name);
    }

    public PreferencesSerializer(Class c) {
        this.preferences = Preferences.userNodeForPackage(c);
    }

    /**
     * Uses the runtime class, so a subclass in another package gets its own package's node.
     */
    public PreferencesSerializer() {
        this.preferences = Preferences.userNodeForPackage(this.getClass());
    }

    public void serialize(IStorageNode node) throws StorageException {
        exportToPreferences(node, preferences);
    }

    /**
     * A BackingStoreException becomes a StorageException. A StorageException during import is only
     * logged, and whatever was filled in up to that point is returned.
     */
    public IStorageNode deserialize() throws StorageException {
        RAMStorage ramStorage = new RAMStorage();
        try {
            importFromPreferences(preferences, ramStorage);
        } catch (BackingStoreException e) {
            throw new StorageException("Error in backingStore", e);
        } catch (StorageException e) {
            log.error("Error in import", e);
        }

        return ramStorage;
    }

    public static void importFromPreferences(Preferences preferences, IStorageNode ramStorage) throws BackingStoreException, StorageException {
        // import attributes
        String[] keys = preferences.keys();
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String attribute = preferences.get(key, null);
            // The key was just listed by keys(), so a null here means it disappeared in between.
            if (attribute == null) {
                throw new IllegalStateException("Unspecified behavior");
            }
            // Keys without the prefix, such as "value" and "class", are skipped here and read
            // below according to the type.
            if (key.startsWith(SYS_PREFIX)) {
                String name = key.replaceFirst(SYS_PREFIX + "\\:", "");
                ramStorage.setAttribute(name, attribute);
            }
        }

        // A node without a "type" attribute gets null here and falls through to the generic child
        // branch at the end.
        String type = ramStorage.getAttribute("type");
        if ("color".equals(type)) {
            ramStorage.put(StorageUtils.parseColor(get(preferences, "value")));
        } else if ("font".equals(type)) {
            ramStorage.put(StorageUtils.parseFont(get(preferences, "value")));
        } else if ("vector".equals(type)) {
            ramStorage.put(StorageUtils.parseVector(get(preferences, "value")));
        } else if ("size".equals(type)) {
            ramStorage.put(StorageUtils.parseSize2D(get(preferences, "value")));
        } else if ("dimension".equals(type)) {
            ramStorage.put(StorageUtils.parseSize(get(preferences, "value")));
        } else if ("insets".equals(type)) {
            ramStorage.put(StorageUtils.parseInsets(get(preferences, "value")));
        } else if ("rectangle".equals(type)) {
            ramStorage.put(StorageUtils.parseRectangle(get(preferences, "value")));
        } else if ("null".equals(type)) {
            // The cast selects the Object overload of put.
            ramStorage.put((Object) null);
        } else if ("string".equals(type)) {
            ramStorage.put(get(preferences, "value"));
        } else if ("int".equals(type)) {
            // A malformed number throws NumberFormatException, which deserialize does not catch.
            ramStorage.put(Integer.parseInt(get(preferences, "value")));
        } else if ("double".equals(type)) {
            ramStorage.put(Double.parseDouble(get(preferences, "value")));
        } else if ("bool".equals(type)) {
            // Boolean.valueOf yields true only for "true", ignoring case. Any other text gives
            // false.
            ramStorage.put(Boolean.valueOf(get(preferences, "value")));
        } else if ("class".equals(type)) {
            String className = get(preferences, "value");
            try {
                ramStorage.put(Class.forName(className));
            } catch (Exception e) {
                throw new StorageException("Can't load class '" + className + "'", e);
            }

        } else if ("enum".equals(type)) {
            // Needs both the "class" and "value" keys, which export writes for enums.
            ramStorage.put(EnumType.getEnum(get(preferences, "class"), get(preferences, "value")));
        } else if ("sub-node".equals(type)) {
            // The nested node is kept in the child "storage", matching where export writes it.
            Preferences prefs = preferences.node("storage");
            RAMStorage subNode = new RAMStorage();
            importFromPreferences(prefs, subNode);
            ramStorage.put(subNode);
        } else if ("list".equals(type)) {
            storeList(preferences, ramStorage, "item");
        } else if ("map".equals(type)) {
            storeList(preferences, ramStorage, "entry");
        } else {
            // For an untyped node, each child preference node becomes a storage subnode with the
            // same name.
            String[] nodes = preferences.childrenNames();

            for (int i = 0; i < nodes.length; i++) {
                String name = nodes[i];
                Preferences sub = preferences.node(name);
                importFromPreferences(sub, ramStorage.subNode(name));
            }
        }
    }

    /**
     * Counts the children whose names start with the prefix, then reads prefix-0 up to
     * prefix-(size-1) in index order. For example, children item-0, item-1 and item-2 give size 3.
     * This relies on the numbering being contiguous from 0, which export keeps by removing
     * trailing children.
     */
    private static void storeList(Preferences preferences, IStorageNode ramStorage,
                                  String prefix) throws BackingStoreException, StorageException {
        String[] nodes = preferences.childrenNames();
        int size = 0;
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i].startsWith(prefix)) {
                size++;
            }
        }
        Iterator it = ramStorage.prepareCollection(size);
        for (int i = 0; i < size; i++) {
            Preferences sub = preferences.node(prefix + "-" + i);
            importFromPreferences(sub, (IStorageNode) it.next());
        }
    }

    public static void exportToPreferences(IStorageNode node, Preferences preferences) {
        Iterator it = node.attributes();
        while (it.hasNext()) {
            String name = (String) it.next();
            String value = node.getAttribute(name);
            preferences.put(SYS_PREFIX + ":" + name, value);
        }

        String type = node.getAttribute("type");
        // Nodes that hold a value write "value". Nodes without one write their children instead.
        if (node.hasValue()) {
            if ("color".equals(type)) {
                preferences.put("value", StorageUtils.toString((Color) node.getObject(), true));
            } else if ("font".equals(type)) {
                preferences.put("value", StorageUtils.toString((Font) node.getObject()));
            } else if ("vector".equals(type)) {
                preferences.put("value", StorageUtils.toString((Vector2D) node.getObject()));
            } else if ("size".equals(type)) {
                preferences.put("value", StorageUtils.toString((Size2D) node.getObject()));
            } else if ("dimension".equals(type)) {
                preferences.put("value", StorageUtils.toString((Dimension) node.getObject()));
            } else if ("insets".equals(type)) {
                preferences.put("value", StorageUtils.toString((Insets) node.getObject()));
            } else if ("rectangle".equals(type)) {
                preferences.put("value", StorageUtils.toString((Rectangle2D) node.getObject()));
            } else if ("string".equals(type)) {
                preferences.put("value", node.getString());
            } else if ("null".equals(type)) {
                // nothing is stored for a null value
            } else {
                if ("int".equals(type)) {
                    preferences.put("value", String.valueOf(node.getInt()));
                } else if ("double".equals(type)) {
                    preferences.put("value", String.valueOf(node.getDouble()));
                } else if ("bool".equals(type)) {
                    preferences.put("value", String.valueOf(node.getBoolean()));
                } else if ("class".equals(type)) {
                    preferences.put("value", String.valueOf(((Class) node.getObject()).getName()));
                } else if ("enum".equals(type)) {
                    EnumType value = (EnumType) node.getObject();
                    preferences.put("value", String.valueOf(value.getName()));
                    // The enum's class name is stored so that import can look the constant up
                    // again.
                    preferences.put("class", String.valueOf(value.getClass().getName()));
                } else if ("sub-node".equals(type)) {
                    exportToPreferences((IStorageNode) node.getObject(), preferences.node("storage"));
                } else {
                    // A value whose type has no text form here is rejected.
                    throw new IllegalArgumentException("Unrecognized type '" + type + "'");
                }
            }
        } else {
            if ("list".equals(type)) {
                // After the loop, i equals the number of items written.
                int i = 0;
                Iterator itt = node.nodes();
                while (itt.hasNext()) {
                    IStorageNode itemNode = (IStorageNode) itt.next();
                    exportToPreferences(itemNode, preferences.node("item-" + i));
                    i++;
                }
                // Deletes leftover children from a longer earlier save. For example, if 5 items
                // were saved before and only 3 now, item-3 and item-4 are removed, so import
                // counts 3.
                removeNodesFrom(preferences, "item", i);
            } else if ("map".equals(type)) {
                int i = 0;
                Iterator itt = node.nodes();
                while (itt.hasNext()) {
                    IStorageNode entryNode = (IStorageNode) itt.next();
                    exportToPreferences(entryNode, preferences.node("entry-" + i));
                    i++;
                }
                removeNodesFrom(preferences, "entry", i);
            } else {
                // The attribute iterator variable is reused here for child names.
                it = node.nodeNames();
                while (it.hasNext()) {
                    String nodeName = (String) it.next();
                    IStorageNode subNode = node.subNode(nodeName);
                    exportToPreferences(subNode, preferences.node(nodeName));
                }
            }
        }
    }

    /**
     * Removal stops at the first missing index. A backing-store failure is logged, not thrown.
     */
    private static void removeNodesFrom(Preferences preferences, String prefix, int i) {
        try {
            while (preferences.nodeExists(prefix + "-" + i)) {
                preferences.node(prefix + "-" + i).removeNode();
                i++;
            }
        } catch (BackingStoreException e) {
            log.error("Error in backingStore", e);
        }
    }

    /**
     * A missing key becomes a StorageException naming the preference node's absolute path.
     */
    private static String get(Preferences prefs, String name) throws StorageException {
        String s = prefs.get(name, null);
        if (s != null) {
            return s;
        } else {
            throw new StorageException("There is no value for key '" + name + "' in node " + prefs.absolutePath());
        }
    }


}
