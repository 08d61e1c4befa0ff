/*
 * Keeps one in-memory storage node that holds either a simple value, a map of named children, or
 * an ordered collection of unnamed children, plus an optional map of string attributes. The three
 * kinds exclude each other. The put methods refuse a node with children, subNode refuses a node
 * with a value or a collection, and prepareCollection refuses a node with a value or named
 * children. Children are made through createChild, so a whole tree is built by repeatedly calling
 * subNode or prepareCollection on the nodes returned.
 */
package rus.sketchpad.storage.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.storage.IStorageNode;

public class RAMStorage implements IStorageNode, Serializable
{
    private static final Log log = LogFactory.getLog("rus.sketchpad.storage.impl.RAMStorage");

	private Map attributes = null;
	private Map children = null;
	private ArrayList collection = null;
	private Object value = null;
	/**
	 * Records that a put happened, even a put of null, so hasValue and the getters can tell a
	 * stored null apart from no value at all.
	 */
	private boolean valueSet = false;


	public void setAttribute(String attrName, String attrValue)
	{
		if (attributes == null)
		{
			attributes = createAttributesMap();
		}
		attributes.put(attrName, attrValue);
	}

	private static HashMap createAttributesMap()
	{
		// A capacity of 4 with a load factor of 1 holds up to four attributes before the table
		// grows.
		return new HashMap(4, 1);
	}

	public String getAttribute(String attrName)
	{
		if(attributes == null)
			return null;
		return (String) attributes.get(attrName);
	}

	public Iterator attributes()
	{
		// Yields attribute names only, not values. A node that never got an attribute returns an
		// empty iterator, and the map is still not created.
		if (attributes == null)
			return Collections.EMPTY_LIST.iterator();
		else
			return attributes.keySet().iterator();
	}

	public void put(int val)
	{
		checkNodeless();

		value = new Integer(val);
		valueSet = true;
	}

	public void put(boolean val)
	{
		checkNodeless();

		value = val ? Boolean.TRUE : Boolean.FALSE;
		valueSet = true;
	}

	public void put(double val)
	{
		checkNodeless();

		value = new Double(val);
		valueSet = true;
	}

	public void put(String val)
	{
		checkNodeless();

		value = val;
		valueSet = true;
	}

	public void put(Object val)
	{
		checkNodeless();

		value = val;
		valueSet = true;
	}

	public int getInt()
	{
		checkEmpty();
		checkNodeless();

		// The Number cast lets a stored double be read as an int by truncation, so 2.7 gives 2. A
		// stored String fails here with ClassCastException.
		return ((Number) value).intValue();
	}

	public boolean getBoolean()
	{
		checkEmpty();
		checkNodeless();

		return ((Boolean) value).booleanValue();
	}

	public double getDouble()
	{
		checkEmpty();
		checkNodeless();

		return ((Number) value).doubleValue();
	}

	public String getString()
	{
		checkEmpty();
		checkNodeless();

		// Any stored type can be read as a string through toString, so put(5) followed by
		// getString gives "5".
		return value.toString();
	}

	public Object getObject()
	{
		checkEmpty();
		checkNodeless();

		return value;
	}

	public boolean hasValue()
	{
		return valueSet;
	}

	private void checkEmpty()
	{
		if ( !hasValue() )
		{
			throw new IllegalStateException("Can't get value from empty node");
		}
	}

	private void checkNodeless()
	{
		// Empty maps or lists left behind still count as no children. A node whose collection was
		// prepared with size zero can therefore still take a value.
		if ( ((children == null) || children.isEmpty() )
			&& ((collection == null) || collection.isEmpty() ) )
		{
		}
		else
		{
			throw new IllegalStateException("Can't set/get value to node with children");
		}
	}

	public Iterator nodes()
	{
		if ( hasValue() )
		{
			return Collections.EMPTY_LIST.iterator();
		}

		// Named children are checked before the collection, but the guards in subNode and
		// prepareCollection keep at most one of them non-empty.
		if ( children != null && ! children.isEmpty() )
		{
			return children.values().iterator();
		}

		if ( collection != null && ! collection.isEmpty() )
		{
			return collection.iterator();
		}
		return Collections.EMPTY_LIST.iterator();
	}

	public Iterator nodeNames()
	{
		if ( hasValue() )
		{
			return Collections.EMPTY_LIST.iterator();
		}

		if ( children != null && ! children.isEmpty() )
		{
			return children.keySet().iterator();
		}

		return Collections.EMPTY_LIST.iterator();
	}

	public IStorageNode subNode(String name)
	{
		if ( hasValue() )
		{
			throw new IllegalStateException("Can't create child when node has simple value");
		}

		if ( collection != null && ! collection.isEmpty() )
		{
			throw new IllegalStateException("Can't create named child when node contains collection");
		}

		// Asking twice for the same name returns the same child instance rather than replacing it.
		if ( children != null && children.containsKey(name) )
		{
			return (IStorageNode) children.get(name);
		}
		else
		{
			if ( children == null )
			{
				children = createNodesMap();
			}

			RAMStorage child = createChild();
			children.put(name, child);
			return child;
		}
	}

	private static HashMap createNodesMap()
	{
		return new HashMap(10);
	}

	public Iterator prepareCollection(int expectedSize)
	{
		if ( hasValue() )
		{
			throw new IllegalStateException("Can't create child when node has simple value");
		}

		if ( children != null && (! children.isEmpty() ))
		{
			throw new IllegalStateException("Can't create collection child when node contains named children");
		}

		// A second call discards the earlier children and builds expectedSize fresh ones. The
		// caller fills them, in list order, through the returned iterator.
		if ( collection == null )
		{
			collection = new ArrayList(expectedSize);
		}
		else
		{
			collection.clear();
			collection.ensureCapacity(expectedSize);
		}

		for ( int i = 0; i < expectedSize; i++ )
		{
			collection.add( createChild() );
		}

		return collection.iterator();
	}

	/**
	 * Overridable so a subclass can make its children of its own type.
	 */
	protected RAMStorage createChild()
	{
		return new RAMStorage();
	}
}
