/*
 * Tracks the objects referenced by id during one load. The constructor walks the whole storage
 * tree once and indexes every node that carries an "id" attribute. As objects are built, register
 * moves each key from the node index to the object index. Nothing else adds nodes after
 * construction, so a key is never in both maps. LoadNode uses isResolved, getNode and resolve to
 * choose between building a node and reusing its object.
 */
package rus.sketchpad.storage.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.storage.ILoadReferenceResolver;
import rus.sketchpad.storage.IStorageNode;
import rus.sketchpad.storage.RefKey;
import rus.sketchpad.storage.StorageException;

public class LoadRefResolver implements ILoadReferenceResolver {

    private static final Log log = LogFactory.getLog(LoadRefResolver.class);

    private final Map objectsById = new HashMap(25);
    private final Map nodesById = new HashMap(25);

    public LoadRefResolver(IStorageNode node) {
        explore(node);
    }

    /**
     * Depth-first walk. If two nodes share an id, the one visited later replaces the earlier
     * entry.
     */
    private void explore(IStorageNode node) {
        String id = node.getAttribute("id");
        if (id != null) {
            nodesById.put(new RefKey(id), node);
        }

        Iterator it = node.nodes();
        while (it.hasNext()) {
            explore((IStorageNode) it.next());
        }
    }

    /**
     * Read-only views that reflect later registrations.
     */
    public Map getIdToObjects() {
        return Collections.unmodifiableMap(objectsById);
    }

    public Map getIdToNodes() {
        return Collections.unmodifiableMap(nodesById);
    }

    public boolean isResolved(RefKey key) {
        return objectsById.containsKey(key);
    }

    /**
     * There are three outcomes: the node is returned while the key is still pending, a
     * StorageException is thrown once it is resolved, and an IllegalStateException is thrown for
     * an id that was never seen.
     */
    public IStorageNode getNode(RefKey key) throws StorageException {
        if (nodesById.containsKey(key)) {
            return (IStorageNode) nodesById.get(key);
        } else if (objectsById.containsKey(key)) {
            throw new StorageException("Reference " + key + " is already resolved. Use resolve(key) instead");
        } else {
            throw new IllegalStateException("Unresolved reference:" + key);
        }
    }

    /**
     * Registering the same key twice throws. Removing the node entry makes getNode report the key
     * as already resolved from now on.
     */
    public void register(RefKey key, Object object) {
        if (objectsById.containsKey(key)) {
            throw new IllegalStateException("Key " + key + " is already resolved->" + objectsById.get(key));
        }
        nodesById.remove(key);
        objectsById.put(key, object);
    }

    /**
     * This is the mirror of getNode: it fails with IllegalStateException while the key is still
     * pending, and with StorageException when the key is unknown.
     */
    public Object resolve(RefKey key) throws StorageException {
        if (nodesById.containsKey(key)) {
            throw new IllegalStateException("Key " + key + " is not resolved yet");
        } else if (objectsById.containsKey(key)) {
            return objectsById.get(key);
        }
        throw new StorageException("Unresolved reference:" + key);
    }
}
