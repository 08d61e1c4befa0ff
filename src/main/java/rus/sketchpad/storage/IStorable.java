/*
 * An object that reports a type ID and writes itself into an IStoreNode.
 */
package rus.sketchpad.storage;

public interface IStorable
{
    public String getTypeID();
    public void save(IStoreNode node) throws StorageException;
}
