/*
 * Routes storage and loading of objects to a set of registered factories. Every factory sits in
 * one list in registration order, and canvas-object factories are also indexed by their factory
 * ID. canStore, store, canLoad and load walk that list and delegate to the first factory that
 * accepts the type ID or node. store and load throw StorageException when none accepts. The
 * constructors only feed the given lists into the two registerFactory overloads.
 */
package rus.sketchpad.global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IObjectFactory;
import rus.sketchpad.storage.IStorable;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class GlobalFactory implements IGlobalFactory {
	private static final Log log = LogFactory.getLog(GlobalFactory.class);

	/**
	 * Holds every registered factory, canvas ones included. Lookups stop at the first match, so
	 * registration order sets priority.
	 */
	private final List factories = new ArrayList(100);
	/**
	 * Maps factory ID to canvas-object factory and holds only factories that went through the
	 * ICanvasObjectFactory overload.
	 */
	private final Map factoriesById = new HashMap(25);

	public GlobalFactory(List objectFactories) {
		for (Iterator iterator = objectFactories.iterator(); iterator.hasNext();) {
			IObjectFactory objectFactory = (IObjectFactory) iterator.next();
			// Overloads are chosen by static type, so without this cast a canvas factory from a
			// plain list would never get into the ID index.
			if (objectFactory instanceof ICanvasObjectFactory) registerFactory((ICanvasObjectFactory) objectFactory);
			else registerFactory(objectFactory);
		}
	}

	/**
	 * Plain factories are registered first, so they are asked before the canvas ones. A canvas
	 * factory placed in the first list is not indexed by ID.
	 */
	public GlobalFactory(List objectFactories, List canvasObjectFactories) {
		for (Iterator iterator = objectFactories.iterator(); iterator.hasNext();) {
			IObjectFactory objectFactory = (IObjectFactory) iterator.next();
			registerFactory(objectFactory);
		}
		for (Iterator iterator = canvasObjectFactories.iterator(); iterator.hasNext();) {
			ICanvasObjectFactory objectFactory = (ICanvasObjectFactory) iterator.next();
			registerFactory(objectFactory);
		}
	}

	public ICanvasObjectFactory getFactory(String factoryID) {
		// Returns null when no canvas factory has that ID.
		return (ICanvasObjectFactory) factoriesById.get(factoryID);
	}

	public void registerFactory(IObjectFactory objectFactory) {
		factories.add(objectFactory);
	}

	public void registerFactory(ICanvasObjectFactory objectFactory) {
		String factoryID = objectFactory.getFactoryID();
		// A duplicate ID is only logged. The map then points to the newer factory, but the older
		// one stays earlier in the list. For example, if A and then B both use ID "x",
		// getFactory("x") gives B, while store for a type both accept goes to A.
		if (factoriesById.containsKey(factoryID)) {
			log.warn("CanvasObjectFactory with id='" + factoryID + "' is already registered");
		}
		factoriesById.put(factoryID, objectFactory);
		// The cast selects the plain overload, which appends to the list; without it this call
		// would recurse into itself.
		registerFactory((IObjectFactory) objectFactory);
	}

	/**
	 * Returns false when no factory is registered.
	 */
	public boolean canStore(String typeID) {
		for (Iterator iterator = factories.iterator(); iterator.hasNext();) {
			IObjectFactory factory = (IObjectFactory) iterator.next();
			if (factory.canStore(typeID)) return true;
		}
		return false;
	}

	public void store(IStorable obj, IStoreNode node) throws StorageException {
		String typeID = obj.getTypeID();
		for (Iterator iterator = factories.iterator(); iterator.hasNext();) {
			IObjectFactory factory = (IObjectFactory) iterator.next();
			if (factory.canStore(typeID)) {
				factory.store(obj, node);
				return;
			}
		}
		// Reached when no factory accepts typeID, including when the list is empty.
		throw new StorageException("Where is no factories for '" + typeID + "' registered");
	}

	public boolean canLoad(ILoadNode node) {
		for (Iterator iterator = factories.iterator(); iterator.hasNext();) {
			IObjectFactory factory = (IObjectFactory) iterator.next();
			if (factory.canLoad(node)) return true;
		}
		return false;
	}

	public Object load(ILoadNode node) throws StorageException {
		for (Iterator iterator = factories.iterator(); iterator.hasNext();) {
			IObjectFactory factory = (IObjectFactory) iterator.next();
			if (factory.canLoad(node)) {
				return factory.load(node);
			}
		}
		// The type attribute is read only for the error message.
		String type = node.getAttribute("type");
		throw new StorageException("Where is no factories for '" + node + "' ('" + type + "') registered");
	}
}
