/*
 * Write side of a stored node: attributes, a typed value and named child nodes. Only putting an
 * object value declares StorageException.
 */
package rus.sketchpad.storage;

public interface IStoreNode
{
    public void setAttribute(String attrName, String attrValue);
    public void put(Object val) throws StorageException;
    public void put(String str);
    public void put(double val);
    public void put(int val);
    public void put(boolean val);
    public IStoreNode subNode(String name);
}
