/*
 * Exposes a workbook to Rhino scripts through the inherited event-target wrapper, adding only the
 * script class name "Workbook" and a fixed string form.
 */
package rus.sketchpad.helpers.scripting.rhino.wrappers;

import org.mozilla.javascript.Scriptable;

import rus.sketchpad.global.IWorkbook;

public class WorkbookWrapper extends EventTargetDelegateWrapper {
    private final IWorkbook workbook;
    
    public WorkbookWrapper(Scriptable scope, IWorkbook javaObject) {
        super(scope, javaObject);
        this.workbook = javaObject;
    }

    public String getClassName() {
        return "Workbook";
    }

    public String toString() {
        return "[object Workbook]";
    }
}
