/*
 * Rhino wrapper for a TextObject whose default value is its text. This lets scripts use the object
 * in string contexts.
 */
package rus.sketchpad.model.impl.decorative.components;

import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;

import rus.sketchpad.helpers.scripting.rhino.wrappers.EventTargetDelegateWrapper;

class TextObjectFactoryWrapper extends EventTargetDelegateWrapper {
    public TextObjectFactoryWrapper(Scriptable scope, TextObject text) {
        super(scope, text);
    }

    /**
     * A null hint or a String hint yields getText(). A Number hint yields null. Any other hint
     * goes to the superclass.
     */
    public Object getDefaultValue(Class typeHint) {
        if (typeHint == null || typeHint == ScriptRuntime.StringClass) {
            TextObject text = (TextObject) javaObject;
            return text.getText();
        } else if (typeHint == ScriptRuntime.NumberClass) {
            return null;
        } else {
            return super.getDefaultValue(typeHint);
        }
    }
}
