/*
 * A canvas component that evaluates a script as a function of one variable and shows "label =
 * source" in a JLabel. It runs its own child scripting context, scoped to itself and named by its
 * uid. When the script changes, the object is marked dirty. The next recalculate then rebuilds the
 * list of objects the script refers to and listens to each of them. Those objects come before the
 * inherited parents in getParents and getParentType. They are also handled specially by isDepends,
 * substitute and transferMovement. eval binds the variable, runs the script and converts the
 * result to a double.
 */
package rus.sketchpad.model.impl.decorative.components.functions;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.IScalarFunction;
import rus.sketchpad.helpers.scripting.IScriptingContext;
import rus.sketchpad.helpers.scripting.ScriptException;
import rus.sketchpad.helpers.scripting.SourceTransformer;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IObjectStateListener;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.AbstractComponentObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;

public class FunctionObject extends AbstractComponentObject implements IScalarFunction, IObjectStateListener {
    private static final Log LOG = LogFactory.getLog(FunctionObject.class);
    private final JLabel component = new JLabel();
    private String label = "f(x)";
    private final IScriptingContext scriptingContext;
    private List dependencies = new ArrayList(10);
    /**
     * Starts true, so the first recalculate binds to the detected dependencies. It is reset only
     * by rebindToParents.
     */
    private transient boolean dirty = true;
    /**
     * Attached to the scripting context. Any script change forces the dependencies to be rebuilt
     * on the next recalculate.
     */
    private final ChangeListener changeListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            dirty = true;
            invalidate(true);
        }
    };
    /**
     * A live view over the dependencies and the inherited parents, not a copy.
     */
    private final List parents = new ParentsList(this);
    private String variableName = "x";

    public FunctionObject(FunctionObjectFactory factory, IScriptingContext scriptingContext, String source,
            String uid, Vector2D position, ComponentStyle style, IModelRestriction restriction) {
        super(factory, FunctionObjectFactory.FUNCTION_TYPE_ID, FunctionObjectFactory.FUNCTION_NAME, uid, position,
                style, restriction);
        // A child context is created so that the scope, name and source set here belong to this
        // object alone.
        this.scriptingContext = scriptingContext.createChild();
        this.scriptingContext.setScopeObject(this);
        this.scriptingContext.setName(uid);
        this.scriptingContext.setScriptSource(source);
        this.scriptingContext.addChangeListener(changeListener);
    }

    public FunctionObject(FunctionObjectFactory factory, ILoadNode loadNode) throws StorageException {
        super(factory, FunctionObjectFactory.FUNCTION_TYPE_ID, FunctionObjectFactory.FUNCTION_NAME, loadNode);
        // The parent scripting context comes from the load context variable "scripting-context".
        // The variable name and the label keep their defaults, "x" and "f(x)", when those subnodes
        // hold no value.
        scriptingContext = ((IScriptingContext) loadNode
                .getContextVariable("scripting-context")).createChild();
        scriptingContext.setScopeObject(this);
        scriptingContext.setName(getUid());
        scriptingContext.setScriptSource(loadNode.subNode("source").getString());
        scriptingContext.addChangeListener(changeListener);
        variableName = loadNode.subNode("undependent-variable").getString(variableName);
        label = loadNode.subNode("label").getString(label);
    }

    public String getVariableName() {
        validate();
        return variableName;
    }

    public void setVariableName(String variableName) {
        // The old name is unbound so its value does not stay in the context. Marking dirty matters
        // because rebindToParents filters dependencies by comparing each one's uid with the
        // variable name.
        if (!this.variableName.equals(variableName)) {
            scriptingContext.unbindVariable(this.variableName);
            this.variableName = variableName;
            dirty = true;
            invalidate();
        }
    }

    public String getLabel() {
        validate();
        return label;
    }

    public void setLabel(String label) {
        // An equal label changes nothing and causes no invalidation.
        if (!this.label.equals(label)) {
            this.label = label;
            invalidate(true);
        }
    }

    public void recalculate() {
        // Dependencies must be current before the base recalculation runs, since getParents draws
        // on them.
        rebindToParents();
        super.recalculate();
    }

    public List getParents() {
        validate();
        return parents;
    }

    public boolean isDepends(ICanvasObject object) {
        validate();
        // Checks direct parents first. Then each dependency counts if it is the object itself or
        // if it depends on the object, checked recursively.
        if (super.isDepends(object)) {
            return true;
        }
        for (Iterator i = dependencies.iterator(); i.hasNext();) {
            ICanvasObject next = (ICanvasObject) i.next();
            if (object == next || next.isDepends(object)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Indices below the dependency count are typed ICanvasObject. Later indices are shifted and
     * passed to the superclass. For example, with 2 dependencies and 1 inherited parent, i=2 maps
     * to super index 0 and i=3 throws.
     */
    public Class getParentType(int i) {
        validate();
        if (i < 0) {
            throw new IllegalArgumentException("index can't be < 0 but got " + i);
        }
        int dependenciesCount = dependencies.size();
        if (i < dependenciesCount) {
            return ICanvasObject.class;
        }
        if (i < dependenciesCount + super.getParents().size()) {
            return super.getParentType(i - dependenciesCount);
        }
        throw new IllegalArgumentException("index can't be >= " + dependenciesCount + super.getParents().size()
                + " but got " + i);
    }

    public boolean substitute(ICanvasObject what, ICanvasObject with) {
        validate();
        // The inherited substitution always runs first. If the replaced object is also a
        // dependency, its uid in the script source is rewritten to the new object's uid, and the
        // method returns true even if the superclass did not substitute.
        boolean substitute = super.substitute(what, with);
        if (dependencies.contains(what)) {
            String oldSource = scriptingContext.getScriptSource();
            Map substituteUids = Collections.singletonMap(what.getUid(), with.getUid());
            String source = SourceTransformer.transformSource(oldSource, substituteUids);
            scriptingContext.setScriptSource(source);
            return true;
        } else {
            return substitute;
        }
    }

    public Vector2D transferMovement(ICanvasObject child, Vector2D movement) {
        // Moving a dependency never moves this object. Only other children pass their movement
        // through the superclass.
        if (dependencies.contains(child)) {
            return Vector2D.ZERO;
        } else {
            return super.transferMovement(child, movement);
        }
    }

    public IScriptingContext getScriptingContext() {
        validate();
        return scriptingContext;
    }

    protected JComponent getComponentImpl() {
        return component;
    }

    protected String getTextImpl() {
        return label + " = " + scriptingContext.getScriptSource();
    }

    public double eval(double d) {
        validate();
        try {
            // The argument is bound under the current variable name before each run. A
            // ScriptException is logged and rethrown wrapped in a RuntimeException.
            scriptingContext.bindVariable(variableName, new Double(d));
            Object result = scriptingContext.execute();
            return scriptingContext.toDouble(result);
        } catch (ScriptException e) {
            LOG.error("Error in script", e);
            throw new RuntimeException(e);
        }
    }

    protected void rebindToParents() {
        // Listening is moved from the old dependency set to the newly detected one. A detected
        // object whose uid equals the variable name is skipped. For example, with variable "x",
        // detected objects with uids x and p leave only p in the list.
        if (dirty) {
            for (Iterator i = dependencies.iterator(); i.hasNext();) {
                ICanvasObject parent = (ICanvasObject) i.next();
                parent.removeStateChangeListener(this);
            }
            dependencies.clear();
            for (Iterator i = scriptingContext.getDetectedDependencies().entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                ICanvasObject parent = (ICanvasObject) entry.getValue();
                if (!variableName.equals(parent.getUid())) {
                    parent.addStateChangeListener(this);
                    dependencies.add(parent);
                }
            }
            dirty = false;
        }
    }

    public void release() {
        super.detach();
        // The change listener is removed before the context is destroyed. After that, every
        // dependency stops notifying this object and the list is emptied.
        scriptingContext.removeChangeListener(changeListener);
        scriptingContext.destroy();
        for (Iterator i = dependencies.iterator(); i.hasNext();) {
            ICanvasObject next = (ICanvasObject) i.next();
            next.removeStateChangeListener(this);
        }
        dependencies.clear();
    }

    public void save(IStoreNode saveNode) throws StorageException {
        super.save(saveNode);
        // The source, variable name and label are stored under the same subnodes the load
        // constructor reads back.
        saveNode.subNode("source").put(scriptingContext.getScriptSource());
        saveNode.subNode("undependent-variable").put(variableName);
        saveNode.subNode("label").put(label);
    }

    /**
     * A renamed object's old uid is replaced by its new uid in the script source, so the script
     * keeps pointing at the same object.
     */
    public void objectUidChanged(ICanvasObject object, String oldUid, String newUid) {
        String oldSource = scriptingContext.getScriptSource();
        Map substituteUids = Collections.singletonMap(oldUid, newUid);
        String newSource = SourceTransformer.transformSource(oldSource, substituteUids);
        scriptingContext.setScriptSource(newSource);
        invalidate();
    }

    public void objectUidChanging(ICanvasObject object, String oldUid, String newUid) {
    }

    /**
     * Hierarchy and state changes of a watched object only invalidate this object. They leave the
     * dependency list untouched.
     */
    public void hierarchyChanged(ICanvasObject child, ICanvasObject oldParent, ICanvasObject newParent) {
        invalidate();
    }

    public void hierarchyChanged(ICanvasObject object) {
        invalidate();
    }

    public void objectChanged(ICanvasObject object) {
        invalidate();
    }

    /**
     * Parents view: the script dependencies first, followed by the inherited parents.
     */
    private class ParentsList extends AbstractList {
        private final FunctionObject owner;

        private ParentsList(FunctionObject owner) {
            this.owner = owner;
        }

        /**
         * Negative indices and indices at or past size() throw ArrayIndexOutOfBoundsException.
         */
        public Object get(int i) {
            if (i < 0) {
                throw new ArrayIndexOutOfBoundsException("index can't be < 0 but got " + i);
            }
            int dependenciesCount = owner.dependencies.size();
            if (i < dependenciesCount) {
                return owner.dependencies.get(i);
            }
            if (i < dependenciesCount + FunctionObject.super.getParents().size()) {
                return FunctionObject.super.getParents().get(i - dependenciesCount);
            }
            throw new ArrayIndexOutOfBoundsException("index can't be >= " + dependenciesCount
                    + FunctionObject.super.getParents().size() + " but got " + i);
        }

        /**
         * Always the dependency count plus the inherited parent count, matching the ranges get
         * accepts.
         */
        public int size() {
            return owner.dependencies.size() + FunctionObject.super.getParents().size();
        }
    }
}
