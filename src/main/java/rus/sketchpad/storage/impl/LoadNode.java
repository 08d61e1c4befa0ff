/*
 * Wraps one storage node for reading and turns its value or children back into objects. getObject
 * dispatches on the "type" attribute. References go through the shared resolver, nodes holding a
 * value return it directly, and "list" and "map" children are rebuilt recursively. Anything else
 * goes to the object factory, and the result is registered under the node's "id" so later
 * references reuse it. Every child LoadNode shares the resolver and factory and keeps its creator
 * as parent, so context variables put on an ancestor are visible to all its descendants.
 */
package rus.sketchpad.storage.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.ILoadReferenceResolver;
import rus.sketchpad.storage.IObjectFactory;
import rus.sketchpad.storage.IStorageNode;
import rus.sketchpad.storage.RefKey;
import rus.sketchpad.storage.StorageException;

public class LoadNode implements ILoadNode {

    private static final Log log = LogFactory.getLog(LoadNode.class);

    private final IStorageNode node;
    private final ILoadReferenceResolver resolver;
    private final IObjectFactory factory;
    /**
     * Null only for a root node made through the public constructor. Context variable lookups
     * climb through this link.
     */
    private final ILoadNode parent;

    /**
     * Context Variables
     * Allocated lazily, so it stays <code>null</code> until the first
     * variable is put.
     */
    private Map contextVariables = null;

    public void putContextVariable(String name, Object o) {
        if (contextVariables == null)
            contextVariables = createVariablesMap();

        contextVariables.put(name, o);
    }

    private static HashMap createVariablesMap() {
        return new HashMap(5);
    }

    /**
     * Checks this node first and then each ancestor, so the nearest definition wins. containsKey
     * is used so that a variable stored as null is returned here rather than looked up further.
     * Reaching the root without a match throws.
     */
    public Object getContextVariable(String name) throws StorageException {
        if (contextVariables != null && contextVariables.containsKey(name)) {
            return contextVariables.get(name);
        } else if (parent == null) {
            throw new StorageException("Can't find variable '" + name + "' in hierarchy");
        } else {
            return parent.getContextVariable(name);
        }
    }

    public LoadNode(IStorageNode node, ILoadReferenceResolver resolver, IObjectFactory factory) {
        this(node, resolver, factory, null);
    }

    protected LoadNode(IStorageNode node,
                       ILoadReferenceResolver resolver,
                       IObjectFactory factory,
                       ILoadNode parent) {
        this.node = node;
        this.resolver = resolver;
        this.factory = factory;
        this.parent = parent;
    }

    public String getAttribute(String name) {
        return node.getAttribute(name);
    }

    /**
     * Each typed getter comes in a pair. The version without a default throws StorageException
     * when the node holds no value. The version with a default returns that default instead.
     */
    public String getString() throws StorageException {
        if (!node.hasValue()) {
            throw new StorageException("No value for node " + node);
        }
        return node.getString();
    }

    public String getString(String def) {
        if (!node.hasValue()) {
            return def;
        }
        return node.getString();
    }

    public int getInt() throws StorageException {
        if (!node.hasValue()) {
            throw new StorageException("No value for node " + node);
        }
        return node.getInt();
    }

    public int getInt(int def) {
        if (!node.hasValue()) {
            return def;
        }
        return node.getInt();
    }

    public boolean getBoolean() throws StorageException {
        if (!node.hasValue()) {
            throw new StorageException("No value for node " + node);
        }
        return node.getBoolean();
    }

    public boolean getBoolean(boolean def) {
        if (!node.hasValue()) {
            return def;
        }
        return node.getBoolean();
    }

    public double getDouble() throws StorageException {
        if (!node.hasValue()) {
            throw new StorageException("No value for node " + node);
        }
        return node.getDouble();
    }

    public double getDouble(double def) {
        if (!node.hasValue()) {
            return def;
        }
        return node.getDouble();
    }

    /**
     * Any StorageException is turned into def, including a missing factory. Other exceptions, such
     * as the IllegalStateException from the resolver, still propagate.
     */
    public Object getObject(Object def) {
        try {
            return getObject();
        } catch (StorageException e) {
            return def;
        }
    }

    public Object getObject() throws StorageException {
        String id = node.getAttribute("type");
        // The first reference to an id builds the target node, with this node as parent. The
        // factory branch then registers the built object, so later references to the same id get
        // that object back instead of a new copy.
        if ("ref".equals(id)) {
            RefKey refKey = new RefKey(node.getAttribute("ref-id"));
            if (!resolver.isResolved(refKey)) {
                IStorageNode refNode = resolver.getNode(refKey);
                LoadNode refLoader = new LoadNode(refNode, resolver, factory, this);
                return refLoader.getObject();
            } else {
                return resolver.resolve(refKey);
            }
        } else if (node.hasValue()) {
            return node.getObject();
        } else if ("list".equals(id)) {
            List list = new ArrayList();
            Iterator it = node.nodes();
            while (it.hasNext()) {
                IStorageNode subNode = (IStorageNode) it.next();
                ILoadNode loadNode = new LoadNode(subNode, resolver, factory, this);
                list.add(loadNode.getObject());
            }
            return list;
        } else if ("map".equals(id)) {
            // Each map child must hold "key" and "value" subnodes. If two entries have equal keys,
            // the later one overwrites the earlier.
            Map map = new HashMap();
            Iterator it = node.nodes();
            while (it.hasNext()) {
                IStorageNode subNode = (IStorageNode) it.next();
                ILoadNode entryNode = new LoadNode(subNode, resolver, factory, this);
                ILoadNode keyNode = entryNode.subNode("key");
                ILoadNode valueNode = entryNode.subNode("value");
                map.put(keyNode.getObject(), valueNode.getObject());
            }
            return map;
        } else if (factory.canLoad(this)) {
            Object object = factory.load(this);
            String idString = node.getAttribute("id");
            if (idString != null) {
                resolver.register(new RefKey(idString), object);
            }
            return object;
        } else {
            throw new StorageException("Where is no appropriate factory for node " + node + "(typeId:'" + id + "')");
        }

    }

    public ILoadNode subNode(String name) {
        IStorageNode subNode = node.subNode(name);
        // The child gets this node as parent, so context variables defined here remain reachable
        // from it.
        return new LoadNode(subNode, this.resolver, this.factory, this);
    }
}
