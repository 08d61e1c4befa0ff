/*
 * Assigns and looks up reference keys for objects being stored, either generated by the resolver
 * or given by the caller.
 */
package rus.sketchpad.storage;

public interface IStoreReferenceResolver
{
    public boolean isRegistered(Object obj);
    public RefKey register(Object obj);
    public void register(Object obj, RefKey key);
    public RefKey getKey(Object obj);
}
