/*
 * Defines the data flavors used for drag-and-drop and clipboard transfers of macros and of
 * arbitrary objects, plus a generic Transferable that hands out one wrapped value under them. The
 * flavor constants are built once when the class loads, through two helpers: one composes a MIME
 * string with a class parameter, the other builds a flavor from a representation class alone.
 * Wrapper fixes its flavor array in its constructor and answers every later query from that array.
 */
package rus.sketchpad.helpers.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Externalizable;
import java.io.Serializable;

import rus.sketchpad.helpers.macro.IMacro;

public final class DND {
    /**
     * Shares its MIME type with JVM_LOCAL_FLAVOR, but its representation class is IMacro, so
     * DataFlavor.equals tells the two apart.
     */
    public static final DataFlavor JVM_LOCAL_MACRO_FLAVOR = createFlavor("application/x-java-jvm-local-objectref", IMacro.class, "Local-object");
    public static final DataFlavor PERSISTENT_MACRO_FLAVOR = createFlavor(IMacro.class, "Persistent-object");
    public static final DataFlavor XML_FLAVOR = createFlavor("text/html; charset=UTF-8", String.class, "XML");
    public static final DataFlavor TEXT_FLAVOR = DataFlavor.stringFlavor;
    public static final DataFlavor JVM_LOCAL_FLAVOR = createFlavor("application/x-java-jvm-local-objectref", Object.class, "Local-object");
    public static final DataFlavor PERSISTENT_FLAVOR = createFlavor(Object.class, "Persistent-object");

    /**
     * Appends the class name as the class parameter, e.g. "text/html; charset=UTF-8" with String
     * gives "text/html; charset=UTF-8; class=java.lang.String". Any failure, such as a malformed
     * MIME string or a class that cannot be loaded, is rethrown unchecked, so a bad constant makes
     * initialization of DND fail.
     */
    protected static DataFlavor createFlavor(String mimeType, Class representedClass, String
            humanPresentableName) {
        try {
            return new DataFlavor(mimeType + "; class=" + representedClass.getName(), humanPresentableName);
        } catch (Exception e) {
            throw new RuntimeException("Nu vse. Pizdetz.");
        }
    }

    /**
     * Uses the DataFlavor constructor that takes a Class; failures are rethrown unchecked, as in
     * the helper above.
     */
    private static DataFlavor createFlavor(Class representedClass, String
            humanPresentableName) {
        try {
            return new DataFlavor(representedClass, humanPresentableName);
        } catch (Exception e) {
            throw new RuntimeException("Vse. Opiat' pizdetz.");
        }
    }

    public static class Wrapper implements Transferable {
        private final Object value;
        private final DataFlavor[] flavors;

        public Wrapper(Object value, boolean persistent) {
            this.value = value;
            // The persistent flavor is offered only when the persistent flag is set and the value
            // can be serialized; otherwise only the local-reference flavor is offered.
            if (persistent && (value instanceof Serializable || value instanceof Externalizable)) {
                flavors = new DataFlavor[]{DND.JVM_LOCAL_FLAVOR, DND.PERSISTENT_FLAVOR};
            } else {
                flavors = new DataFlavor[]{DND.JVM_LOCAL_FLAVOR};
            }
        }

        /**
         * Defaults to offering the persistent flavor whenever the value is serializable.
         */
        public Wrapper(Object value) {
            this(value, true);
        }

        public DataFlavor[] getTransferDataFlavors() {
            return flavors;
        }

        public boolean isDataFlavorSupported(DataFlavor dataflavor) {
            for (int i = 0; i < flavors.length; i++) {
                if (dataflavor.equals(flavors[i])) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Matching uses DataFlavor.equals against the fixed array, and every listed flavor yields
         * the same value object; any other flavor raises UnsupportedFlavorException.
         */
        public Object getTransferData(DataFlavor dataflavor) throws UnsupportedFlavorException {
            for (int i = 0; i < flavors.length; i++) {
                if (dataflavor.equals(flavors[i])) {
                    return value;
                }
            }
            throw new UnsupportedFlavorException(dataflavor);
        }
    }
}
