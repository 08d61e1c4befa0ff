/*
 * Rhino wrap factory that maps sketchpad model objects to their own script wrappers and caches one
 * wrapper per Java object, so repeated wraps of an object return the same Scriptable while the
 * cache holds it. wrapAsJavaObject checks the cache first and otherwise builds a wrapper by trying
 * type tests in a fixed order. refreshObject and refreshAll drop cached wrappers so that the next
 * wrap builds a fresh one.
 */
package rus.sketchpad.helpers.scripting.rhino.wrappers;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.ReferenceMap;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrapFactory;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.helpers.scripting.events.IDelegatingEventTarget;
import rus.sketchpad.helpers.scripting.events.IEventTarget;
import rus.sketchpad.helpers.scripting.events.IEventTargetDelegate;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;

public class SketchpadWrapFactory extends WrapFactory {

    /**
     * Keys and values are held by soft references, so an entry can disappear under memory pressure
     * and a later wrap then builds a new wrapper for the same object.
     */
    private final Map wrapperCache = Collections.synchronizedMap(new ReferenceMap(ReferenceMap.SOFT, ReferenceMap.SOFT, 25, 0.75f));

    public SketchpadWrapFactory() {
        // Makes Rhino hand String, Number and Boolean results to scripts as JavaScript primitives
        // instead of wrapping them as Java objects.
        setJavaPrimitiveWrap(false);
    }

    public Scriptable wrapNewObject(Context cx, Scriptable scope, Object object) {
        return super.wrapNewObject(cx, scope, object);
    }

    /**
     * A null result from the builder is not cached, so the build is tried again on the next call.
     */
    public Scriptable wrapAsJavaObject(Context cx, Scriptable scope, Object javaObject, Class staticType) {
        Scriptable wrapper = (Scriptable) wrapperCache.get(javaObject);
        if (wrapper == null) {
            wrapper = wrapAsJavaObjectImpl(cx, scope, javaObject, staticType);
            if (wrapper != null) {
                wrapperCache.put(javaObject, wrapper);
            }
        }
        return wrapper;
    }

    /**
     * The first matching test wins, so an object implementing several of these interfaces gets the
     * earliest wrapper; for example, a sheet that would also match a later test still becomes a
     * SheetWrapper.
     */
    private final Scriptable wrapAsJavaObjectImpl(Context cx, Scriptable scope, Object javaObject, Class staticType) {
        if (javaObject instanceof IApplicationGlobal) {
            return new ApplicationWrapper(cx, (IApplicationGlobal) javaObject);
        }

        if (javaObject instanceof IWorkbook) {
            return new WorkbookWrapper(scope, (IWorkbook) javaObject);
        }

        if (javaObject instanceof ISheet) {
            return new SheetWrapper(scope, (ISheet) javaObject);
        }

        // Only canvas objects whose factory asks for a custom wrapper return here; the rest fall
        // through to the event-target tests below.
        if (javaObject instanceof ICanvasObject) {
            ICanvasObject obj = (ICanvasObject) javaObject;
            ICanvasObjectFactory factory = obj.getFactory();

            if (factory.isCustomizeScriptableWrapper(obj)) {
                return factory.createScriptableWrapper(obj, scope);
            }
        }

        // The delegate is replaced by its real target and wrapped through the caching method, so
        // the target's cached wrapper is reused; the caller then also caches that same wrapper
        // under the delegate.
        if (javaObject instanceof IEventTargetDelegate) {
            return wrapAsJavaObject(cx, scope, ((IEventTargetDelegate) javaObject).getRealTarget(), staticType);
        }

        if (javaObject instanceof IDelegatingEventTarget) {
            return new EventTargetDelegateWrapper(scope, (IDelegatingEventTarget) javaObject);
        }

        if (javaObject instanceof IEventTarget) {
            return new EventTargetWrapper(scope, (IEventTarget) javaObject);
        }

        // Lists get a NativeJavaList; anything else falls back to Rhino's default Java object
        // wrapping.
        if (javaObject instanceof List) {
            return new NativeJavaList(scope, javaObject);
        }

        return super.wrapAsJavaObject(cx, scope, javaObject, staticType);
    }

    /**
     * Removes the entry for obj and then every other entry holding the same wrapper, compared by
     * identity, such as a delegate cached alongside its real target; nothing happens if obj has no
     * cached wrapper.
     */
    public void refreshObject(Object obj) {
        Object wrapper = wrapperCache.get(obj);
        if (wrapper != null) {
            wrapperCache.remove(obj);
            for (Iterator it = wrapperCache.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                if (e.getValue() == wrapper) {
                    it.remove();
                }
            }
        }
    }

    public void refreshAll() {
        wrapperCache.clear();
    }

}
