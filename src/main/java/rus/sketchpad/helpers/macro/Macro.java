/*
 * Holds a recorded construction as a stored node graph and replays it on new inputs. The argument
 * descriptors and the construction are fixed when the macro is created, and only the name and
 * description can change. applyMacro binds each input to a reference key made from the argument
 * prefix and the input's index, then loads the construction through those bindings. It returns the
 * extra objects it loaded, hidden, followed by the declared output. Change events from the
 * arguments are relayed to this macro's own listeners.
 */
package rus.sketchpad.helpers.macro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.CLList;
import rus.sketchpad.helpers.scripting.IScriptingContext;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IObjectFactory;
import rus.sketchpad.storage.IStorageNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.RefKey;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.impl.LoadNode;
import rus.sketchpad.storage.impl.LoadRefResolver;

public final class Macro implements IMacro, ChangeListener {

    private static final Log LOG = LogFactory.getLog(Macro.class);
    /**
     * Prefix of the reference keys that stand for inputs, so the input at index 2 is bound to this
     * prefix followed by 2. MacroBuilder uses the same scheme when storing, so the two sides must
     * agree.
     */
    public static final String ARGUMENT_REF_PREFIX = "arg::::";

    private String name = "";
    private String description = "";
    private final IMacroArgument[] arguments;
    private final IStorageNode construction;
    /**
     * Transient, so listeners and the event object are not written when the macro is serialized.
     */
    private final transient CLList listeners = new CLList(10);
    private final transient ChangeEvent changeEvent = new ChangeEvent(this);


    /**
     * Reads back the four subnodes that save writes. Every element of the arguments list must be
     * an IMacroArgument, or the typed toArray throws ArrayStoreException. The macro then
     * subscribes to each argument.
     */
    public Macro(ILoadNode node) throws StorageException {
        this.name = node.subNode("name").getString();
        this.description = node.subNode("description").getString();
        this.construction = (IStorageNode) node.subNode("construction").getObject();
        List args = (List) node.subNode("arguments").getObject();
        this.arguments = (IMacroArgument[]) args.toArray(new IMacroArgument[args.size()]);
        for (int i = 0; i < arguments.length; i++) {
            arguments[i].addChangeListener(this);
        }
    }

    /**
     * The given array is kept as it is and is not copied. A null element fails when the macro
     * subscribes to it.
     */
    public Macro(IMacroArgument[] args, IStorageNode transformation) {
        this.construction = transformation;
        this.arguments = args;
        for (int i = 0; i < arguments.length; i++) {
            arguments[i].addChangeListener(this);
        }
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String name) {
        assert name != null : "description  should not be null!";
        // Listeners are notified only when the value actually changes.
        if (!this.description.equals(name)) {
            this.description = name;
            listeners.fireStateChange(changeEvent);
        }
    }


    public String getName() {
        return name;
    }

    /**
     * The id is the name, so renaming a macro changes the key that getMacroById matches.
     */
    public String getId() {
        return this.name;
    }

    public void setName(String name) {
        assert name != null : "name should not be null!";
        if (!this.name.equals(name)) {
            this.name = name;
            listeners.fireStateChange(changeEvent);
        }
    }


    public IMacroArgument[] getArguments() {
        // Callers get a copy of the array and cannot replace its elements, but the argument
        // objects themselves are shared.
        return (IMacroArgument[]) arguments.clone();
    }


    /**
     * Each input must be an ICanvasObject, or the cast throws ClassCastException. A fresh resolver
     * is built on every call, so bindings from one call never reach the next.
     */
    public List applyMacro(List args, IObjectFactory factory, IScriptingContext context) throws StorageException {
        LoadRefResolver refResolver = new LoadRefResolver(construction);
        for (int i = 0; i < args.size(); i++) {
            ICanvasObject axe = (ICanvasObject) args.get(i);
            RefKey key = new RefKey(ARGUMENT_REF_PREFIX + i);
            refResolver.register(key, axe);
        }
        ILoadNode loadNode = new LoadNode(construction, refResolver, factory);
        // Exposes the scripting context to the loading code under the name scripting-context.
        // getObject then rebuilds the stored list of targets.
        loadNode.putContextVariable("scripting-context", context);
        List output = (List) loadNode.getObject();
        //ищем объекты, которые были загружены, но не попали в список результатов
        List defaultHidden = new ArrayList(2 * output.size() + 10);
        // Includes the registered inputs as well, which is why the loop below skips anything in
        // args.
        Collection loaded = refResolver.getIdToObjects().values();
        for (int i = 0; i < loaded.size(); i++) {
            Object lo = loaded.toArray()[i];
            // Example: with inputs A and B, output C and an intermediate D, only D passes this
            // test. D is set to SUPERHIDDEN, and the result is [D, C].
            if (!output.contains(lo) && !args.contains(lo) && (lo instanceof ICanvasObject)) {
                ICanvasObject lco = (ICanvasObject) lo;
                lco.setVisibility(Visibility.SUPERHIDDEN);
                defaultHidden.add(lco);
            }
        }
        // Hidden intermediates come first, then the outputs in their stored order.
        defaultHidden.addAll(output);
        output = defaultHidden;
        return output;
    }


    public String getTypeID() {
        return MacroFactory.MACRO_TYPE_ID;
    }

    public void save(IStoreNode node) throws StorageException {
        node.subNode("name").put(this.name);
        node.subNode("description").put(this.description);
        node.subNode("construction").put(this.construction);
        node.subNode("arguments").put(Arrays.asList(this.arguments));
    }

    public String toString() {
        return getName();
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(l);
    }

    public IMacroItem copy() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * Relays a change in any argument to this macro's listeners.
     */
    public void stateChanged(ChangeEvent e) {
        listeners.fireStateChange(this);
    }
}
