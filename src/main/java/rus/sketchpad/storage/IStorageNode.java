/*
 * A node of a stored tree. It holds string attributes, one typed value written with put and read
 * back with the matching getter, and named child nodes. prepareCollection takes the expected
 * number of elements.
 */
package rus.sketchpad.storage;

import java.util.Iterator;

public interface IStorageNode
{
    public void setAttribute(String attrName, String attrValue);
    public String getAttribute(String attrName);
    public Iterator attributes();

    public void put(int val);
    public void put(boolean val);
    public void put(double val);
    public void put(String val);
    public void put(Object val);

    public int getInt();
    public boolean getBoolean();
    public double getDouble();
    public String getString();
    public Object getObject();
    public boolean hasValue();

    public Iterator nodes();
    public Iterator nodeNames();
    public IStorageNode subNode(String name);
    public Iterator prepareCollection(int expectedSize);
}
