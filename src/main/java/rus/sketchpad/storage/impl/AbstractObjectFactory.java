/*
 * Base object factory that only handles a fixed set of type ids. The same set decides both whether
 * an object can be stored and whether a node can be loaded. Storing stamps the current version on
 * the node and then lets the object save itself. This class has no load method of its own, so a
 * concrete subclass provides it.
 */
package rus.sketchpad.storage.impl;

import java.util.Set;

import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IObjectFactory;
import rus.sketchpad.storage.IStorable;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.Version;

public abstract class AbstractObjectFactory implements IObjectFactory {
    /**
     * Type ids this factory accepts. The set passed in is kept by reference, not copied.
     */
    private final Set types;

    public AbstractObjectFactory(Set types) {
        this.types = types;
    }

    public boolean canStore(String typeId) {
        return types.contains(typeId);
    }

    public void store(IStorable object, IStoreNode storeNode) throws StorageException {
        String id = object.getTypeID();
        // The version attribute is written before object.save runs. If the type is not accepted,
        // nothing is written to the node and the call throws.
        if (types.contains(id)) {
            Version.put(storeNode);
            object.save(storeNode);
        } else {
            throw new StorageException("Can't store object of type '" + id + "'");
        }
    }

    public boolean canLoad(ILoadNode loadNode) {
        // The decision rests only on the node's "type" attribute.
        String id = loadNode.getAttribute("type");
        return types.contains(id);
    }
}
