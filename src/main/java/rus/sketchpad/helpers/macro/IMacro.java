/*
 * Contract for a stored macro that turns a list of input objects into a list of produced objects,
 * exposes its argument descriptors and reports edits to change listeners.
 */
package rus.sketchpad.helpers.macro;

import java.io.Serializable;
import java.util.List;

import javax.swing.event.ChangeListener;

import rus.sketchpad.helpers.scripting.IScriptingContext;
import rus.sketchpad.storage.IObjectFactory;
import rus.sketchpad.storage.StorageException;

public interface IMacro extends Serializable, IMacroItem {

    /**
     * Inputs are matched to the arguments returned by getArguments by position.
     */
    List applyMacro(List input, IObjectFactory factory, IScriptingContext ctx) throws StorageException;

    public IMacroArgument[] getArguments();

    public void addChangeListener(ChangeListener l);

    public void removeChangeListener(ChangeListener l);
}
