/*
 * Lookup of objects by RefKey during loading. register records an object for a key.
 */
package rus.sketchpad.storage;

public interface ILoadReferenceResolver
{
    public boolean isResolved(RefKey key);
    public IStorageNode getNode(RefKey key) throws StorageException;
    public void register(RefKey key, Object object);
    public Object resolve(RefKey key) throws StorageException;
}
