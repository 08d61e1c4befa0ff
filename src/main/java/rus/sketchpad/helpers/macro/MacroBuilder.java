/*
 * Derives a macro from a set of canvas objects. Each object is classified by its dependencies
 * within the set: objects that others depend on but that depend on nothing are arguments, objects
 * that depend on something are targets, and unconnected objects are free. buildMacro stores the
 * targets with each argument registered under a reference key built from the argument prefix and
 * its position. It then wraps the stored graph and one MacroArgument per argument into a Macro.
 * The two-argument constructor skips classification and takes the arguments and targets as given.
 */
package rus.sketchpad.helpers.macro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.IObjectFactory;
import rus.sketchpad.storage.RefKey;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.impl.RAMStorage;
import rus.sketchpad.storage.impl.StoreNode;
import rus.sketchpad.storage.impl.StoreRefResolver;

/**
 * начально все объекты разбиваются по трем категориям:
 * - аргументы (src, но не trg)
 * - цель. (trg)
 * - лишние.
 */
public class MacroBuilder {

    private static final Log LOG = LogFactory.getLog(MacroBuilder.class);

    private List argumentObjects;
    /**
     * One entry per argument object, in the same order, holding the list of classes that argument
     * must satisfy.
     */
    private List argumentTypes;
    private List targetObjects;
    private List freeObjects;


    public MacroBuilder(List objects) {
        classifyObjects(objects);
    }

    /**
     * Each argument is constrained to exactly its own runtime class, and there are never any free
     * objects.
     */
    public MacroBuilder(List argumentObjects, List targetObjects) {
        this.argumentObjects = argumentObjects;
        this.argumentTypes = new ArrayList(argumentObjects.size());
        for (Iterator iterator = argumentObjects.iterator(); iterator.hasNext();) {
            ICanvasObject ico = (ICanvasObject) iterator.next();
            this.argumentTypes.add(Collections.singletonList(ico.getClass()));
        }
        this.targetObjects = targetObjects;
        this.freeObjects = Collections.EMPTY_LIST;
    }

    /**
     * Compares every object with every object in the list, including itself, so the cost grows
     * with the square of the list size.
     */
    private void classifyObjects(List objects) {
        argumentObjects = new ArrayList(objects.size() / 2);
        argumentTypes = new ArrayList(objects.size() / 2);
        targetObjects = new ArrayList(objects.size() / 2);
        freeObjects = new ArrayList(10);
        Iterator iterator;
        for (iterator = objects.iterator(); iterator.hasNext();) {
            ICanvasObject ico = (ICanvasObject) iterator.next();
            boolean trg = false;
            boolean src = false;
            List argumentTypes = new ArrayList(5);
            for (Iterator i = objects.iterator(); i.hasNext();) {
                ICanvasObject o = (ICanvasObject) i.next();
                if (ico.isDepends(o)) {
                    trg = true;
                }
                if (o.isDepends(ico)) {
                    src = true;
                    // Only dependents that list ico among their direct parents add the type they
                    // require at that parent slot. Objects that depend on ico only indirectly add
                    // nothing.
                    int parentIndex = o.getParents().indexOf(ico);
                    if (parentIndex >= 0) {
                        argumentTypes.add(o.getParentType(parentIndex));
                    }
                }
            }
            // Example: given A and B, with C built from both, A and B are arguments and C is a
            // target. An object that both depends on something and is depended on also counts as a
            // target.
            if (!(src | trg)) {//и не источник, и не цель
                this.freeObjects.add(ico);
            } else if (src & !trg) {
                this.argumentObjects.add(ico);
                this.argumentTypes.add(argumentTypes);
            } else {
                this.targetObjects.add(ico);
            }
        }
    }

    public List getArgumentObjects() {
        return argumentObjects;
    }

    public List getArgumentTypes() {
        return argumentTypes;
    }

    public List getTargetObjects() {
        return targetObjects;
    }

    public List getFreeObjects() {
        return freeObjects;
    }

    public Macro buildMacro(IObjectFactory factory) throws StorageException {
        // Building is refused with IllegalStateException while any free object remains.
        if (!freeObjects.isEmpty()) {
            throw new IllegalStateException("Can't build macro with free objects.");
        }
        RAMStorage storage = new RAMStorage();
        StoreRefResolver refResolver = new StoreRefResolver();
        int i = 0;
        for (Iterator iterator = argumentObjects.iterator(); iterator.hasNext();) {
            ICanvasObject ico = (ICanvasObject) iterator.next();
            // Argument i gets the key made from the prefix and i, matching the index that
            // Macro.applyMacro uses when it binds inputs.
            refResolver.register(ico, new RefKey(Macro.ARGUMENT_REF_PREFIX + i));
            i++;
        }
        StoreNode storeNode = new StoreNode(storage, refResolver, factory);
        // Stores the targets through the resolver that holds the argument keys.
        storeNode.put(targetObjects);
        // Sized by argumentTypes, which both constructors fill with one entry per argument object,
        // so index j refers to the same argument in both lists.
        MacroArgument[] macroArguments = new MacroArgument[argumentTypes.size()];
        for (int j = 0; j < macroArguments.length; j++) {
            List arguments = (List) argumentTypes.get(j);
            ICanvasObject arg = (ICanvasObject) argumentObjects.get(j);
            // An argument object named P at index 0 yields an argument named P-0.
            macroArguments[j] = new MacroArgument(arg.getName() + "-" + j);
            macroArguments[j].setRequiredClasses(arguments);
        }

        // The in-memory storage itself becomes the macro's construction node.
        Macro m = new Macro(macroArguments, storage);
        return m;
    }
}
