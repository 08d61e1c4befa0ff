/*
 * Offers one macro to the clipboard or to drag-and-drop under four flavors: the macro object
 * itself for local and for persistent transfer, an XML string, and plain text. The XML form is
 * built on demand in getTransferData by storing the macro in a fresh in-memory storage and
 * exporting it under a "macro" root element, so each XML request repeats that work.
 */
package rus.sketchpad.helpers.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;
import java.io.StringWriter;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rus.sketchpad.helpers.macro.IMacro;
import rus.sketchpad.helpers.macro.MacroFactory;
import rus.sketchpad.storage.StorageUtils;
import rus.sketchpad.storage.impl.RAMStorage;

public class MacroClipboardEntry implements Transferable, Serializable {
    private IMacro macro;

    public MacroClipboardEntry(IMacro macro) {
        this.macro = macro;
    }

    public DataFlavor[] getTransferDataFlavors() {
        // Builds a new array on each call; its order is the order in which the flavors are offered
        // to a receiver.
        return new DataFlavor[]{DND.JVM_LOCAL_MACRO_FLAVOR, DND.PERSISTENT_MACRO_FLAVOR, DND.XML_FLAVOR, DND.TEXT_FLAVOR};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return (flavor.equals(DND.JVM_LOCAL_MACRO_FLAVOR) || flavor.equals(DND.PERSISTENT_MACRO_FLAVOR) || flavor.equals(DND.XML_FLAVOR) || flavor.equals(DND.TEXT_FLAVOR));
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Both object flavors return the same macro reference held by this entry.
        if (flavor.equals(DND.JVM_LOCAL_MACRO_FLAVOR)) {
            return macro;
        } else if (flavor.equals(DND.PERSISTENT_MACRO_FLAVOR)) {
            return macro;
        } else if (flavor.equals(DND.XML_FLAVOR)) {
            Element element = new Element("macro");
            try {
                // The temporary storage exists only to feed exportToXML: the macro must be put
                // through the default store node before the export, or the element would stay
                // empty.
                RAMStorage storage = new RAMStorage();
                StorageUtils.defaultStoreNode(storage, new MacroFactory()).put(macro);
                StorageUtils.exportToXML(storage, element);
                StringWriter writer = new StringWriter(1000);
                XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
                outputter.output(element, writer);
                return writer.toString();
            } catch (Exception e) {
                throw new RuntimeException("Can't serialize macro", e);

            }
        } else if (flavor.equals(DND.TEXT_FLAVOR)) {
            return "";
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    public IMacro getMacro() {
        return macro;
    }
}
