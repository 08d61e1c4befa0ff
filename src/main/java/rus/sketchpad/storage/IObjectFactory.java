package rus.sketchpad.storage;

/**
 * canStore is asked about a type ID such as IStorable.getTypeID returns, while canLoad inspects
 * the node itself.
 */
public interface IObjectFactory
{
    /**
     * Whether this object factory is capable of storing objects with given typeID
     * @param typeID typeID to check
     * @return true if it can store it
     */
    public boolean canStore(String typeID);

    /**
     * Store any storable object into the storeNode
     */
    public void store(IStorable storable, IStoreNode node) throws StorageException;

    /**
     * Whether this object factory is capable of loading the given node
     */
    public boolean canLoad(ILoadNode node);

    /**
     * Loads an object from the given node
     */
    public Object load(ILoadNode node) throws StorageException;
}
