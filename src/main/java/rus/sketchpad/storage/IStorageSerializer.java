/*
 * Saves a whole storage node tree and loads it back, reporting failures as StorageException.
 */
package rus.sketchpad.storage;

public interface IStorageSerializer
{
    public void serialize(IStorageNode node) throws StorageException;
    public IStorageNode deserialize() throws StorageException;
}
