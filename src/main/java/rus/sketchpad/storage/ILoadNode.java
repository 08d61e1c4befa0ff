/*
 * Read side of the storage tree, where each child is reached with subNode by key. Every value
 * getter comes in two forms: one without a default, which declares StorageException, and one that
 * takes a fallback and declares no checked exception.
 */
package rus.sketchpad.storage;

public interface ILoadNode
{
    public void putContextVariable(String key, Object value);
    public Object getContextVariable(String key) throws StorageException;
    public String getAttribute(String key);
    public int getInt() throws StorageException;
    public int getInt(int defaultVal);
    public boolean getBoolean() throws StorageException;
    public boolean getBoolean(boolean defaultVal);
    public double getDouble() throws StorageException;
    public double getDouble(double defaultVal);
    public String getString() throws StorageException;
    public String getString(String defaultVal);

    public Object getObject() throws StorageException;
    public Object getObject(Object defaultObject);
    public ILoadNode subNode(String key) ;
}
