/*
 * Hands out keys "0", "1", "2" and so on in registration order. Objects are matched by identity,
 * so two equal but distinct objects get separate keys. Registering the same instance twice, or
 * asking for the key of an unregistered one, throws IllegalStateException.
 */
package rus.sketchpad.storage.impl;

import java.util.IdentityHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.storage.IStoreReferenceResolver;
import rus.sketchpad.storage.RefKey;

/**
 * A simple storage references resolver.
 */
public class StoreRefResolver implements IStoreReferenceResolver
{
    private static final Log log = LogFactory.getLog("rus.sketchpad.storage.impl.StoreRefResolver");

	private final Map registry = new IdentityHashMap(25);
	private int nextId = 0;

	public boolean isRegistered(Object obj)
	{
		return registry.containsKey(obj);
	}

	public void register(Object obj, RefKey key)
	{
		if ( registry.containsKey(obj) )
		{
			throw new IllegalStateException("Object '" + obj + "' already registered");
		}
		registry.put(obj, key);
	}

	public RefKey register(Object ev)
	{
		// The counter advances before the duplicate check, so a failed registration still uses up
		// its number.
		final RefKey key = new RefKey( String.valueOf(nextId++) );
		register(ev, key);
		return key;
	}

	public RefKey getKey(Object obj)
	{
		if ( ! registry.containsKey(obj) )
		{
			throw new IllegalStateException("Object '" + obj + "' is not registered yet");
		}
		return (RefKey)registry.get(obj);
	}
}
