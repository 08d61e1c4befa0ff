package rus.sketchpad.helpers.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Externalizable;
import java.io.Serializable;

public class DND$Wrapper implements Transferable {
    private final Object value;
    private final DataFlavor[] flavors;

    public DND$Wrapper(Object value, boolean persistent) {
        this.value = value;
        if (persistent && (value instanceof Serializable || value instanceof Externalizable)) {
            flavors = new DataFlavor[]{DND.JVM_LOCAL_FLAVOR, DND.PERSISTENT_FLAVOR};
        } else {
            flavors = new DataFlavor[]{DND.JVM_LOCAL_FLAVOR};
        }
    }

    public DND$Wrapper(Object value) {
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

    public Object getTransferData(DataFlavor dataflavor) throws UnsupportedFlavorException {
        for (int i = 0; i < flavors.length; i++) {
            if (dataflavor.equals(flavors[i])) {
                return value;
            }
        }
        throw new UnsupportedFlavorException(dataflavor);
    }
}
