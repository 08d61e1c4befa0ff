/*
 * Holds the global settings as one in-memory tree. The constructor and refresh load the tree from
 * the serializer, getLoadNode and getStoreNode give views for reading and writing it, and flush
 * writes it back.
 */
package rus.sketchpad.storage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.storage.impl.LoadNode;
import rus.sketchpad.storage.impl.LoadRefResolver;

/**
 * Global settings: one in-memory tree, read from and written to a serializer.
 */
public class Settings
{
	private static final Log log = LogFactory.getLog("rus.sketchpad.storage.Settings");

	private final IStorageSerializer serializer;
	private final IObjectFactory factory;
	private IStorageNode root;

	public Settings(IStorageSerializer serializer, IObjectFactory factory)
		throws StorageException
	{
		this.serializer = serializer;
		this.factory = factory;
		refresh();
	}

	public ILoadNode getLoadNode()
	{
		// Each call builds a new reader with a fresh reference resolver over the current root.
		return new LoadNode(root, new LoadRefResolver(root), factory);
	}

	public IStoreNode getStoreNode()
	{
		return StorageUtils.defaultStoreNode(root, factory);
	}

	public void flush()
	{
		try
		{
			serializer.serialize(root);
		}
		catch (StorageException e)
		{
			// A save error is only logged, so callers of flush never see it.
			log.error("Can't save settings", e);
		}
	}

	public void refresh()
		throws StorageException
	{
		// Replaces the whole tree; load and store nodes made earlier were built on the old root.
		root = serializer.deserialize();
	}
}
