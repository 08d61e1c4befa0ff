/*
 * Snapshot of a single canvas object held in a RAM storage, used by undo commands to remove an
 * object and later re-create it. storeObject first registers each of the object's parents with a
 * reference resolver, records the parent's uid under the RefKey it received, and then writes the
 * object through a StoreNode. restoreObject builds a load resolver over the stored data, binds
 * each RefKey to the object that holds the recorded uid on the target sheet, and reads the object
 * back through a LoadNode. Parents are looked up by uid when restoring, so they must be present on
 * the target sheet at that time.
 */
package rus.sketchpad.helpers.undo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.ILoadReferenceResolver;
import rus.sketchpad.storage.IStorageNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.IStoreReferenceResolver;
import rus.sketchpad.storage.RefKey;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.impl.LoadNode;
import rus.sketchpad.storage.impl.LoadRefResolver;
import rus.sketchpad.storage.impl.RAMStorage;
import rus.sketchpad.storage.impl.StoreNode;
import rus.sketchpad.storage.impl.StoreRefResolver;

public class TempStorage {

    private static final Log logger = LogFactory.getLog(TempStorage.class);

    /**
     * Null until storeObject succeeds; restoreObject reads from it.
     */
    private IStorageNode storedData;
    /**
     * Filled by storeObject and read by restoreObject to bind each parent reference again by uid.
     */
    private Map parentUids; // RefKey -> parent uid

    public TempStorage() {
        parentUids = new HashMap();
    }

    /**
     * Throws NullPointerException for a null object. A StorageException is rethrown as a
     * RuntimeException and leaves storedData unchanged.
     */
    public void storeObject(ISheet sheet, ICanvasObject obj) {
        if (obj == null) throw new NullPointerException("Object can't be null");

        RAMStorage storage = new RAMStorage();

        IStoreReferenceResolver resolver = new StoreRefResolver();

        List parents = obj.getParents();
        for (Iterator it = parents.iterator(); it.hasNext();) {
            ICanvasObject parent = (ICanvasObject) it.next();
            // A parent that appears more than once in the list is registered and recorded only
            // once.
            if (!resolver.isRegistered(parent)) {
                RefKey parentRef = resolver.register(parent);
                parentUids.put(parentRef, parent.getUid());
            }
        }

        // The parents are registered before put, so the resolver already knows them when the
        // object is written.
        IStoreNode storeNode = new StoreNode(storage, resolver, sheet.getWorkbook()
                .getApplication().getGlobalFactory());
        try {
            storeNode.put(obj);
        }
        catch (StorageException e) {
            throw new RuntimeException("Can't store object to RAM storage", e);
        }

        storedData = storage;
    }

    /**
     * Each call builds a fresh resolver and load node over the same stored data, so the snapshot
     * can be read more than once.
     */
    public ICanvasObject restoreObject(ISheet _sheet) {
        try {
            final ILoadReferenceResolver resolver = new LoadRefResolver(storedData);
            Set entrySet = parentUids.entrySet();
            for (Iterator it = entrySet.iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                RefKey refKey = (RefKey) entry.getKey();
                String parentUid = (String) entry.getValue();
                ICanvasObject parent = _sheet.getObjectByUid(parentUid);
                // A parent missing from the target sheet aborts the restore with a
                // RuntimeException before loading starts.
                if (parent == null) {
                    throw new RuntimeException("Can't find parent with uid '" + parentUid + "'");
                }

                resolver.register(refKey, parent);
            }

            ILoadNode loadNode = new LoadNode(storedData, resolver, _sheet.getWorkbook()
                    .getApplication().getGlobalFactory());

            // The target sheet's scripting context is made available to loading under the key
            // "scripting-context".
            loadNode.putContextVariable("scripting-context", _sheet.getScriptingContext());

            return (ICanvasObject) loadNode.getObject();

        }
        catch (StorageException e) {
            throw new RuntimeException("Can't restore object from RAM storage", e);
        }

    }
}
