/*
 * Exposes a sheet to Rhino scripts so that each object uid occupied on the sheet reads as a
 * property of the sheet, while all other names fall through to the inherited event-target wrapper.
 * Reading a uid wraps the sheet object through the current Context's wrap factory, so scripts get
 * the same wrapper kind they would get anywhere else. Writes to an occupied uid are ignored, so a
 * script cannot shadow a sheet object by assignment.
 */
package rus.sketchpad.helpers.scripting.rhino.wrappers;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrapFactory;

import rus.sketchpad.global.ISheet;

public class SheetWrapper extends EventTargetDelegateWrapper {

    private static final Log logger = LogFactory.getLog(SheetWrapper.class);

    private final ISheet sheet;

    public SheetWrapper(Scriptable scope, ISheet javaObject) {
        super(scope, javaObject);
        this.sheet = javaObject;
    }

    /**
     * Uids win over inherited members: if a uid equals a name the superclass also knows, the sheet
     * object is returned.
     */
    public Object get(String name, Scriptable start) {
        if (sheet.isUidOccuped(name)) {
            return wrapObject(sheet.getObjectByUid(name));
        } else {
            return super.get(name, start);
        }
    }

    public boolean has(String name, Scriptable start) {
        if (sheet.isUidOccuped(name)) {
            return true;
        } else {
            return super.has(name, start);
        }
    }

    /**
     * An assignment to a name that is an occupied uid is silently dropped; other names are stored
     * by the superclass.
     */
    public void put(String name, Scriptable start, Object value) {
        if (!sheet.isUidOccuped(name)) {
            super.put(name, start, value);
        }
    }

    public String getClassName() {
        return "Sheet";
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[object Sheet(").append(sheet.getName()).append(")]");
        return sb.toString();
    }

    /**
     * Must run on a thread that has entered a Rhino Context, otherwise it throws
     * IllegalStateException; this wrapper is passed as the scope and no static type is given.
     */
    private Object wrapObject(Object javaObject) {
        Context context = Context.getCurrentContext();
        if (context == null) {
            throw new IllegalStateException("Can't be invoked without previous Context.enter()");
        }
        WrapFactory wrapFactory = context.getWrapFactory();
        return wrapFactory.wrap(context, this, javaObject, null);
    }
}
