/*
 * Recreates sheet-model objects from storage nodes: the base factory is given the sheet,
 * sheet-settings and space-transformer type ids, and load chooses a constructor by the node's
 * 'type' attribute. Any other type, COMPONENT_TYPE_ID included, ends in a StorageException naming
 * it.
 */
package rus.sketchpad.model.impl;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.impl.AbstractObjectFactory;
import rus.sketchpad.view.SpaceTransformer;

/**
 * Factory that loads sheets, sheet settings and space transformers
 * from corresponding nodes
 */
public class SheetFactory extends AbstractObjectFactory {
	private static final Log log = LogFactory.getLog(SheetFactory.class);

    public final static String COMPONENT_TYPE_ID = "component-sheet";
    public final static String SHEET_TYPE_ID = "sheet";
    public final static String SHEET_SETTINGS_TYPE_ID = "sheet-settings";
    public final static String SPACE_TRANSFORMER_TYPE_ID = "space-transformer";

    private final static Set typeIds = new HashSet(10);
    static {
        typeIds.add(SHEET_TYPE_ID);
        typeIds.add(SHEET_SETTINGS_TYPE_ID);
        typeIds.add(SPACE_TRANSFORMER_TYPE_ID);
    }

    public SheetFactory() {
        super(typeIds);
    }

    public Object load(ILoadNode node) throws StorageException {
        // equals is called on the constants, so a null attribute matches none of them and falls
        // through to the exception.
        String typeId = node.getAttribute("type");
        if (SHEET_TYPE_ID.equals(typeId)) {
            return new Sheet(node);
        } else if (SHEET_SETTINGS_TYPE_ID.equals(typeId)) {
            return new Sheet$SheetSettings(node);
        }else  if (SPACE_TRANSFORMER_TYPE_ID.equals(typeId)) {
            return new SpaceTransformer(node);
        }
        throw new StorageException("Can't load object of type '" + typeId + "'");
    }

}
