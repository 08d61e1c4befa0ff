/*
 * Recreates macros, macro groups and macro arguments from storage by dispatching on the node's
 * type attribute to each class's loading constructor. The three type ids it registers with its
 * base class are the same strings those classes return from getTypeID, so whatever they save can
 * be read back here.
 */
package rus.sketchpad.helpers.macro;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.impl.AbstractObjectFactory;

public class MacroFactory extends AbstractObjectFactory {

    private static final Log LOG = LogFactory.getLog(MacroFactory.class);

    public static final String COMPONENT_TYPE_ID = "macro";
    public static final String MACRO_TYPE_ID = "macro";
    public static final String MACRO_GROUP_TYPE_ID = "macro-group";
    public static final String MACRO_ARGUMENT_TYPE_ID = "macro-argument";


    private static final Set TYPE_IDS = new HashSet(5);

    static {
        TYPE_IDS.add(MACRO_TYPE_ID);
        TYPE_IDS.add(MACRO_GROUP_TYPE_ID);
        TYPE_IDS.add(MACRO_ARGUMENT_TYPE_ID);
    }

    public MacroFactory() {
        super(TYPE_IDS);
    }


    public Object load(ILoadNode node) throws StorageException {
        String type = node.getAttribute("type");
        if (MACRO_TYPE_ID.equals(type)) {
            Macro m = new Macro(node);
            return m;
        } else if (MACRO_GROUP_TYPE_ID.equals(type)) {
            MacroGroup s = new MacroGroup(node);
            return s;
        } else if (MACRO_ARGUMENT_TYPE_ID.equals(type)) {
            MacroArgument a = new MacroArgument(node);
            return a;
        }
        // Any other type, including a missing attribute, ends in StorageException.
        throw new StorageException("Can't store object of type '" + type + "'");
    }
}
