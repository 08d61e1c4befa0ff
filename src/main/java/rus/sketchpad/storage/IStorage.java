/*
 * String-keyed object store that has a type name and lets callers test and iterate its keys.
 */
package rus.sketchpad.storage;

import java.util.Iterator;

public interface IStorage
{
    public String getObjectType();
    public void put(String key, Object object);
    public Object get(String key);
    public boolean isKeyExist(String key);
    public Iterator keyIterator();
}
