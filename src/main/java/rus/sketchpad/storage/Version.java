/*
 * Reads, writes and compares a model version string kept in the "version" attribute, both on
 * storage nodes and on JDOM elements, where the JDOM methods use the system namespace. Reading
 * falls back to DEFAULT_VERSION when the attribute is absent. Writing without an explicit version
 * stamps the current VERSION. compare orders dotted numeric strings one part at a time.
 */
package rus.sketchpad.storage;

import org.jdom.Element;

final public class Version {

    /**
     * default model version, used when none is stored
     */
    public static final String DEFAULT_VERSION = "0.9.0.0";
    
    
    /**
     * current model version
     */
    public static final String VERSION = "0.9.7.0";
    
    /**
     * name of model attribute present in archive
     */
    public static final String VERSION_ATTRIBUTE = "version";

    public static String get(ILoadNode node) {
        String version = node.getAttribute(VERSION_ATTRIBUTE);
        if (version == null) {
            version = DEFAULT_VERSION;
        }

        return version;
    }

    public static String get(Element element) {
        return element.getAttributeValue(VERSION_ATTRIBUTE, StorageUtils.SYSTEM_NAMESPACE, DEFAULT_VERSION);
    }

    public static void put(IStoreNode node, String version) {
        node.setAttribute(VERSION_ATTRIBUTE, version);
    }

    public static void put(IStoreNode node) {
        put(node, VERSION);
    }

    public static void put(Element element) {
        element.setAttribute(VERSION_ATTRIBUTE, VERSION, StorageUtils.SYSTEM_NAMESPACE);
    }
    
    /**
     * Compares two versions <code>source</code> and <code>target</code>
     * @return -1 if source < target, 0 if source == target, 1 if source > target
     */
    public static int compare(String source, String target) {
        String[] s = source.split("\\.");
        // A null target is replaced by the source itself, so compare(x, null) always returns 0.
        String[] t = (target != null ? target : source).split("\\.");
        
        if (s.length != t.length) {
            throw new IllegalArgumentException("Version strings should have same format 'X.X.X.X' but got: '"
                    + source + "' <> '" + target + "'");
        }
        
        for (int i = 0; i < s.length; i++) {
            int v1 = Integer.parseInt(s[i]);
            int v2 = Integer.parseInt(t[i]);
            
            if (v1 > v2) {
                return 1;
            }
            else if (v1 < v2) {
                return -1;
            }
        }
        
        return 0;
    }

}
