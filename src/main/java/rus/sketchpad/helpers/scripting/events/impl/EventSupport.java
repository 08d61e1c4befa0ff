/*
 * Keeps per-type listener lists for one object and delivers events to them. Registrations live in
 * two lazily built maps from type to list. One is the active map used by every dispatch; the other
 * is a persistent map whose listeners flush restores, save writes out and load reads back. An
 * optional set of allowed types makes add, remove, clear and dispatchEvent throw for other types.
 * Dispatchers build their event with this object as target only once a listener is found, and
 * iterate over a copy of the list.
 */
package rus.sketchpad.helpers.scripting.events.impl;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rus.sketchpad.helpers.scripting.events.IDelegatingEventTarget;
import rus.sketchpad.helpers.scripting.events.IEvent;
import rus.sketchpad.helpers.scripting.events.IEventListener;
import rus.sketchpad.helpers.scripting.events.IEventTarget;
import rus.sketchpad.helpers.scripting.events.IEventTargetDelegate;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public final class EventSupport implements IEventTargetDelegate {

    private static final IEventListener EMPTY_LISTENERS[] = new IEventListener[0];
    private static final String EMPTY_TYPES[] = new String[0];
    /**
     * Active listeners, from type to List of IEventListener; null until the first add, and reset
     * by clear and flush. A list in this map is never empty, as it is created with its first
     * listener and removed once emptied.
     */
    private Map listeners;
    private final IDelegatingEventTarget realTarget;
    /**
     * Separate lists, not shared with the active map: clearListeners leaves these in place, while
     * removeEventListener removes from both.
     */
    private Map persistentListeners;
    /**
     * Null means any type is accepted.
     */
    private final Set allowedTypes;

    public EventSupport(IDelegatingEventTarget realTarget) {
        listeners = null;
        persistentListeners = null;
        this.realTarget = realTarget;
        allowedTypes = null;
    }

    public EventSupport(IDelegatingEventTarget realTarget, String allowedTypes[]) {
        listeners = null;
        persistentListeners = null;
        this.realTarget = realTarget;
        this.allowedTypes = new HashSet(Arrays.asList(allowedTypes));
    }

    @Override
    public IDelegatingEventTarget getRealTarget() {
        return realTarget;
    }

    /**
     * The active registration runs first, so a capture request or a disallowed type throws before
     * anything is recorded as persistent. A listener already persistent for the type is not added
     * again.
     */
    public void addEventListener(String type, IEventListener listener, boolean useCapture, boolean persistent) {
        addEventListener(type, listener, useCapture);
        if (persistent) {
            if (persistentListeners == null)
                persistentListeners = new HashMap(10);
            List list = (List) persistentListeners.get(type);
            if (list == null) {
                list = new ArrayList(7);
                persistentListeners.put(type, list);
            }
            if (!list.contains(listener))
                list.add(listener);
        }
    }

    /**
     * Capture is rejected on every call. A listener already in the type's list, judged by equals,
     * is skipped, so each listener runs once per dispatch.
     */
    @Override
    public void addEventListener(String type, IEventListener listener, boolean useCapture) {
        if (useCapture)
            throw new UnsupportedOperationException("Capturing not implemented yet");
        checkType(type);
        if (listeners == null)
            listeners = new HashMap(10);
        List list = (List) listeners.get(type);
        if (list == null) {
            list = new ArrayList(7);
            listeners.put(type, list);
        }
        if (!list.contains(listener))
            list.add(listener);
    }

    /**
     * Also removes the listener from the persistent list, so flush will not restore it. When the
     * type has no active list, nothing is removed, even if a persistent entry exists.
     */
    @Override
    public void removeEventListener(String type, IEventListener listener, boolean useCapture) {
        if (useCapture)
            throw new UnsupportedOperationException("Capturing not implemented yet");
        checkType(type);
        if (listeners == null)
            return;
        List list = (List) listeners.get(type);
        if (list != null) {
            list.remove(listener);
            removeListenersFromPersistent(type, listener);
            // Drops the emptied list so getListenersTypes and the dispatchers stop seeing the
            // type.
            if (list.isEmpty())
                listeners.remove(type);
        }
    }

    private boolean removeListenersFromPersistent(String type, IEventListener listener) {
        if (persistentListeners == null)
            return false;
        List list = (List) persistentListeners.get(type);
        if (list == null)
            return false;
        else
            return list.remove(listener);
    }

    /**
     * Returns a new array each call, or the shared empty one when nothing is registered.
     */
    @Override
    public IEventListener[] getListeners(String type) {
        if (listeners == null)
            return EMPTY_LISTENERS;
        List list = (List) listeners.get(type);
        if (list != null)
            return (IEventListener[]) (IEventListener[]) list.toArray(new IEventListener[list.size()]);
        else
            return EMPTY_LISTENERS;
    }

    @Override
    public IEventListener[] getListeners(String type, boolean useCapture) {
        if (useCapture)
            throw new UnsupportedOperationException("Capturing not implemented yet");
        else
            return getListeners(type);
    }

    /**
     * Removes only active listeners; persistent ones for the type remain and come back on flush.
     */
    @Override
    public void clearListeners(String type) {
        checkType(type);
        if (listeners != null)
            listeners.remove(type);
    }

    @Override
    public void clearListeners(String type, boolean useCapture) {
        if (useCapture)
            throw new UnsupportedOperationException("Capturing not implemented yet");
        else
            clearListeners(type);
    }

    /**
     * Drops active and persistent listeners alike; both maps are rebuilt on the next add.
     */
    public void clear() {
        listeners = null;
        persistentListeners = null;
    }

    /**
     * Resets the active listeners to exactly the persistent ones. Re-adding each with persistent
     * set to true finds it already in its list, so the persistent map is not changed while it is
     * iterated.
     */
    public void flush() {
        listeners = null;
        if (persistentListeners != null) {
            for (Iterator i = persistentListeners.entrySet().iterator(); i.hasNext();) {
                java.util.Map.Entry e = (java.util.Map.Entry) i.next();
                String type = (String) e.getKey();
                for (Iterator i1 = ((List) e.getValue()).iterator(); i1.hasNext();)
                    addEventListener(type, (IEventListener) i1.next(), false, true);
            }

        }
    }

    public String[] getListenersTypes() {
        if (listeners == null)
            return EMPTY_TYPES;
        else
            return (String[]) (String[]) listeners.keySet().toArray(EMPTY_TYPES);
    }

    /**
     * Consults only the persistent map, so this stays true after clearListeners removes the active
     * registration.
     */
    public boolean isPersistent(String type, EventListener listener) {
        if (persistentListeners == null)
            return false;
        List list = (List) persistentListeners.get(type);
        if (list == null)
            return false;
        else
            return list.contains(listener);
    }

    /**
     * With no map at all, this returns false before the type is checked. A listener that throws
     * stops the listeners after it. The assert runs only with assertions enabled.
     */
    @Override
    public boolean dispatchEvent(IEvent evt) {
        if (listeners == null)
            return false;
        String type = evt.getType();
        assert type != null : "IEvent.type can't be null";
        checkType(type);
        List list = (List) listeners.get(type);
        if (list == null)
            return false;
        for (Iterator i = new ArrayList(list).iterator(); i.hasNext(); ((IEventListener) i.next()).handleEvent(evt))
            ;
        return true;
    }

    /**
     * None of the typed dispatchers below call checkType, so allowed types are not enforced for
     * them.
     */
    public boolean dispatchMouseEvent(MouseEvent e, Vector2D pos) {
        if (listeners == null)
            return false;
        String type = UIMouseEvent.getEventType(e);
        List list = getListenersImpl(type);
        if (list == null)
            return false;
        UIMouseEvent evt = UIMouseEvent.createByAWTEvent(type, this, this, pos, e);
        for (Iterator i = list.iterator(); i.hasNext(); ((IEventListener) i.next()).handleEvent(evt))
            ;
        return true;
    }

    /**
     * Same as the overload above, but the caller names the type instead of deriving it from the
     * AWT event.
     */
    public boolean dispatchMouseEvent(String type, MouseEvent e, Vector2D pos) {
        if (listeners == null)
            return false;
        List list = getListenersImpl(type);
        if (list == null)
            return false;
        UIMouseEvent evt = UIMouseEvent.createByAWTEvent(type, this, this, pos, e);
        for (Iterator i = list.iterator(); i.hasNext(); ((IEventListener) i.next()).handleEvent(evt))
            ;
        return true;
    }

    /**
     * getEventType throws IllegalArgumentException for an ID other than pressed, released or
     * typed, but only once a listener map exists.
     */
    public boolean dispatchKeyEvent(KeyEvent e) {
        if (listeners == null)
            return false;
        String type = UIKeyEvent.getEventType(e);
        List list = getListenersImpl(type);
        if (list == null)
            return false;
        UIKeyEvent evt = UIKeyEvent.createByAWTEvent(type, this, e);
        for (Iterator i = list.iterator(); i.hasNext(); ((IEventListener) i.next()).handleEvent(evt))
            ;
        return true;
    }

    public boolean dispatchKeyEvent(String type, KeyEvent e) {
        if (listeners == null)
            return false;
        List list = getListenersImpl(type);
        if (list == null)
            return false;
        UIKeyEvent evt = UIKeyEvent.createByAWTEvent(type, this, e);
        for (Iterator i = list.iterator(); i.hasNext(); ((IEventListener) i.next()).handleEvent(evt))
            ;
        return true;
    }

    /**
     * This object is the event target, and the argument becomes the related target.
     */
    public boolean dispatchFocusEvent(String type, IEventTarget target) {
        if (listeners == null)
            return false;
        List list = getListenersImpl(type);
        if (list == null)
            return false;
        UIFocusEvent evt = new UIFocusEvent(type, this, target, false);
        for (Iterator i = list.iterator(); i.hasNext(); ((IEventListener) i.next()).handleEvent(evt))
            ;
        return true;
    }

    /**
     * Builds a MutationEvent of type "change" from this object alone.
     */
    public boolean dispatchMutationEvent(Object evt) {
        if (listeners == null)
            return false;
        List list = getListenersImpl("change");
        if (list == null)
            return false;
        MutationEvent e = new MutationEvent("change", this, false);
        for (Iterator i = list.iterator(); i.hasNext(); ((IEventListener) i.next()).handleEvent(e))
            ;
        return true;
    }

    /**
     * Same pattern as above, for "load" and "unload", with a plain BaseEvent.
     */
    public boolean dispatchLoadEvent(Object evt) {
        if (listeners == null)
            return false;
        List list = getListenersImpl("load");
        if (list == null)
            return false;
        BaseEvent e = new BaseEvent("load", this, false);
        for (Iterator i = list.iterator(); i.hasNext(); ((IEventListener) i.next()).handleEvent(e))
            ;
        return true;
    }

    public boolean dispatchUnloadEvent(Object evt) {
        if (listeners == null)
            return false;
        List list = getListenersImpl("unload");
        if (list == null)
            return false;
        BaseEvent e = new BaseEvent("unload", this, false);
        for (Iterator i = list.iterator(); i.hasNext(); ((IEventListener) i.next()).handleEvent(e))
            ;
        return true;
    }

    public boolean dispatchActionEvent() {
        if (listeners == null)
            return false;
        List list = getListenersImpl("action");
        if (list == null)
            return false;
        BaseEvent e = new BaseEvent("action", this, false);
        for (Iterator i = list.iterator(); i.hasNext(); ((IEventListener) i.next()).handleEvent(e))
            ;
        return true;
    }

    /**
     * Returns null for no map, no list or an empty list, so callers test one value. Otherwise it
     * returns a copy, so a listener that adds or removes registrations does not disturb the loop
     * over it.
     */
    private List getListenersImpl(String type) {
        if (listeners == null)
            return null;
        List list = (List) listeners.get(type);
        if (list == null || list.isEmpty())
            return null;
        else
            return new ArrayList(list);
    }

    /**
     * Replaces all registrations: clear runs first, then each listener of each type is added as
     * both active and persistent. Keys must be Strings and values Lists of IEventListener, or a
     * ClassCastException stops loading partway.
     */
    public void load(ILoadNode node) {
        clear();
        Map map = (Map) (Map) node.getObject(Collections.EMPTY_MAP);
        if (map != null) {
            for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
                java.util.Map.Entry entry = (java.util.Map.Entry) i.next();
                String type = (String) entry.getKey();
                List list = (List) entry.getValue();
                IEventListener listener;
                for (Iterator i1 = list.iterator(); i1.hasNext(); addEventListener(type, listener, false, true))
                    listener = (IEventListener) i1.next();

            }

        }
    }

    /**
     * Writes only the persistent map, which is null if nothing persistent was added since creation
     * or clear; active-only listeners are not stored.
     */
    public void save(IStoreNode node)
        throws StorageException {
        node.put(persistentListeners);
    }

    /**
     * For allowed types load and unload, type focus throws with a message listing [load, unload]
     * in whatever order the HashSet gives.
     */
    private void checkType(String type) {
        if (allowedTypes != null && !allowedTypes.contains(type))
            throw new IllegalArgumentException((new StringBuffer()).append("Event type '").append(type).append("' is unsupported by this target. Only ").append(getTypes()).append(" supported").toString());
        else
            return;
    }

    /**
     * Returns "<any>" only for a null set, a case checkType never passes here.
     */
    private String getTypes() {
        if (allowedTypes == null) {
            return "<any>";
        } else {
            StringBuffer buf = new StringBuffer(100);
            buf.append("[");
            for (Iterator i = allowedTypes.iterator(); i.hasNext();) {
                buf.append((String) i.next());
                if (i.hasNext())
                    buf.append(", ");
            }

            buf.append("]");
            return buf.toString();
        }
    }
}
