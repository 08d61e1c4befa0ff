/*
 * Writes application values into an IStorageNode tree, tagging each node with a "type" attribute
 * that says how to read it back. The general put dispatches on the value. An IStorable seen for
 * the first time is written by the object factory and registered to get an id, and a repeat of it
 * becomes a "ref" node pointing at that id. Lists and maps become collections of child nodes
 * filled recursively, and anything else is stored as a primitive. Every child wrapper shares this
 * node's resolver and factory, so ids and references stay consistent across the whole tree.
 */
package rus.sketchpad.storage.impl;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.storage.IObjectFactory;
import rus.sketchpad.storage.IStorable;
import rus.sketchpad.storage.IStorageNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.IStoreReferenceResolver;
import rus.sketchpad.storage.RefKey;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageUtils;

/**
 * Non thread safe
 */
public class StoreNode implements IStoreNode
{
    private static final Log log = LogFactory.getLog("rus.sketchpad.storage.impl.StoreNode");

	protected final IStoreReferenceResolver refResolver;
	protected final IStorageNode storage;
	protected final IObjectFactory factory;

	public StoreNode(IStorageNode storage, IStoreReferenceResolver refResolver, IObjectFactory factory)
	{
		this.refResolver = refResolver;
		this.storage = storage;
		this.factory = factory;
	}

	public void setAttribute(String attrName, String attrValue)
	{
		storage.setAttribute(attrName, attrValue);
	}

	public void put(Object val)
		throws StorageException
	{
		checkAlreadyHasValue();

		if ( val instanceof IStorable )
		{
			// A repeat occurrence of an already stored object writes only its key and none of its
			// content.
			if ( refResolver.isRegistered(val) )
			{
				// A reference situation
				final RefKey key = refResolver.getKey(val);

				storage.setAttribute("type", "ref");
				storage.setAttribute("ref-id", key.getString());
				// do not process object further
			}
			else
			{
				// We have a REAL object
				final IStorable ev = (IStorable) val;
				final String typeID = ev.getTypeID();
				// Checked before any attribute is written, so an unsupported type throws without
				// leaving a type tag behind.
				if ( ! factory.canStore(typeID) )
				{
					throw new StorageException("Can't store object of type '" + typeID + "'");
				}

				storage.setAttribute("type", typeID);
				factory.store(ev, this);
				// Registration follows the factory's store call, so the id attribute is added only
				// once the object's content has been written.
				final RefKey key = refResolver.register(val);
				storage.setAttribute("id", key.getString());
			}
		}
		else if ( val instanceof List )
		{
			storage.setAttribute("type", "list");
			List list = (List) val;
			// prepareCollection yields exactly list.size() fresh nodes, so the two iterators
			// advance together. A three-element list fills three child nodes in list order.
			Iterator snodes = storage.prepareCollection(list.size());
			for ( Iterator i = list.iterator(); i.hasNext(); )
			{
				IStorageNode snode = (IStorageNode) snodes.next();
				IStoreNode vnode = new StoreNode(snode, refResolver, factory);
				vnode.put( i.next() );
			}
		}
		else if ( val instanceof Map )
		{
			storage.setAttribute("type", "map");

			Map map = (Map) val;
			Iterator snodes = storage.prepareCollection(map.size());
			for ( Iterator i = map.entrySet().iterator(); i.hasNext(); )
			{
				Map.Entry me = (Map.Entry) i.next();

				IStorageNode snode = (IStorageNode) snodes.next();
				IStoreNode mapNodes = new StoreNode(snode, refResolver, factory);
				// Each entry becomes one collection element with "key" and "value" sub-nodes, and
				// either may itself be a storable, list or map. Entries follow the map's own
				// iteration order.
				mapNodes.subNode("key").put( me.getKey() );
				mapNodes.subNode("value").put( me.getValue() );
			}
		}
		else
		{
			// Look for primitive value type
			storage.setAttribute("type", StorageUtils.getPrimitiveTypeName(val));
			storage.put(val);
		}
	}

	public void put(String str)
	{
		checkAlreadyHasValue();
		// The typed overloads use the fixed tags "string", "double", "int" and "bool" instead of
		// asking StorageUtils.
		storage.setAttribute("type", "string");
		storage.put(str);
	}

	public void put(double val)
	{
		checkAlreadyHasValue();
		storage.setAttribute("type", "double");
		storage.put(val);
	}

	public void put(int val)
	{
		checkAlreadyHasValue();
		storage.setAttribute("type", "int");
		storage.put(val);
	}

	public void put(boolean val)
	{
		checkAlreadyHasValue();
		storage.setAttribute("type", "bool");
		storage.put(val);
	}

	public IStoreNode subNode(String name)
	{
		// A new wrapper is made on every call, but it sits over whatever child the storage node
		// returns for that name.
		return new StoreNode(storage.subNode(name), refResolver, factory);
	}

	private void checkAlreadyHasValue()
	{
		// Values may be set more than twice, REFS type attr also
	}

}
