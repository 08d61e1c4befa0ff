package rus.sketchpad.helpers.dnd;

import java.awt.datatransfer.DataFlavor;

import rus.sketchpad.helpers.macro.IMacro;

public final class DND {
    public static final DataFlavor JVM_LOCAL_MACRO_FLAVOR = createFlavor("application/x-java-jvm-local-objectref", IMacro.class, "Local-object");
    public static final DataFlavor PERSISTENT_MACRO_FLAVOR = createFlavor(IMacro.class, "Persistent-object");
    public static final DataFlavor XML_FLAVOR = createFlavor("text/html; charset=UTF-8", String.class, "XML");
    public static final DataFlavor TEXT_FLAVOR = DataFlavor.stringFlavor;
    public static final DataFlavor JVM_LOCAL_FLAVOR = createFlavor("application/x-java-jvm-local-objectref", Object.class, "Local-object");
    public static final DataFlavor PERSISTENT_FLAVOR = createFlavor(Object.class, "Persistent-object");

    protected static DataFlavor createFlavor(String mimeType, Class representedClass, String
            humanPresentableName) {
        try {
            return new DataFlavor(mimeType + "; class=" + representedClass.getName(), humanPresentableName);
        } catch (Exception e) {
            throw new RuntimeException("Nu vse. Pizdetz.");
        }
    }

    private static DataFlavor createFlavor(Class representedClass, String
            humanPresentableName) {
        try {
            return new DataFlavor(representedClass, humanPresentableName);
        } catch (Exception e) {
            throw new RuntimeException("Vse. Opiat' pizdetz.");
        }
    }
}
