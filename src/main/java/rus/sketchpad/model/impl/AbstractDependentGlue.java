package rus.sketchpad.model.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IObjectStateListener;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.storage.ILoadNode;

/**
 * Glue whose controlled object depends on a list of parent objects. It registers itself as a state
 * listener on every parent, and any parent change invalidates the controlled object.
 */
public abstract class AbstractDependentGlue extends AbstractGlue implements
        IObjectStateListener {
    private static final Log log = LogFactory.getLog(AbstractDependentGlue.class);

    /**
     * Order is significant: getParentType(index) checks the allowed type per position, and
     * replaceParent keeps the replaced parent's index. Each parent appears at most once.
     */
    protected final List parents = new ArrayList(5);
    /**
     * Read-only live view: it shows later changes to parents, but callers cannot modify the list
     * through it.
     */
    private final List unmodifiableParents = Collections
            .unmodifiableList(parents);

    protected AbstractDependentGlue(String typeId) {
        super(typeId);
    }

    protected AbstractDependentGlue(ILoadNode node, String typeId) {
        super(node, typeId);
    }

    public List getParents() {
        return unmodifiableParents;
    }

    protected List getParentsInternal() {
        return parents;
    }

    /**
     * Duplicates are rejected so that each parent holds exactly one listener registration, which a
     * single removeParent or clearParents undoes.
     */
    protected void addParent(ICanvasObject parent) {
        if (parents.contains(parent))
            throw new IllegalArgumentException(
                    "Duplicate parents! Such parent is already exist:"
                            + parent);
        parents.add(parent);
        parent.addStateChangeListener(this);
    }

    protected void removeParent(ICanvasObject parent) {
        if (!parents.contains(parent))
            throw new IllegalArgumentException(
                    "Can't remove parent what is not in list:" + parent);
        parents.remove(parent);
        parent.removeStateChangeListener(this);
    }

    protected void clearParents() {
        // Uses iterator.remove so the list can shrink while iterating. Each parent is unregistered
        // before it leaves the list.
        for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
            ICanvasObject parent = (ICanvasObject) iterator.next();
            parent.removeStateChangeListener(this);
            iterator.remove();
        }
    }

    /**
     * Выполняет замену родительского объекта. Если такого объекта не
     * существует, ничего не делает. Если уже существует нужный объект, то
     * выбрасывает пользовательскую ошибку, чтобы предотвратить дублирование
     * связей. Выполняет проверку на совместимость нового объекта со старым, и,
     * при неуспехе, также выбрасывает пользовательскую ошибку. В случае
     * успешной замены возвращает <code>true</code>
     * 
     * @param oldParent
     *            - заменяемый объект. Не должен быть <code>null</code>.
     * @param newParent
     *            - новый объект. Не должен быть <code>null</code>
     * @return <code>true</code> если замена прошла успешно, иначе
     *         <code>false</code>
     */
    protected boolean replaceParent(ICanvasObject oldParent,
            ICanvasObject newParent) {
        // ReplaceParent should never be called with null objects!
        // this behaviour is not checked
        if (oldParent == newParent)
            return false;
        // All checks run before any change, so a thrown SubstituteException leaves the parents and
        // listeners untouched.
        int parentIndex = parents.indexOf(oldParent);
        if (parentIndex < 0)
            return false;
        int has = parents.indexOf(newParent);
        if (has >= 0)
            throw new SubstituteException(SketchpadResources.formatMessage(
                    "error.substitute.same-parents", newParent, new Integer(
                            has)));
        if (!getParentType(parentIndex).isInstance(newParent))
            throw new SubstituteException(getControlledObject(), oldParent,
                    newParent);
        // Replaces in place so the position-based type check still applies. Listeners are swapped
        // only after the list is updated.
        parents.set(parentIndex, newParent);
        oldParent.removeStateChangeListener(this);
        newParent.addStateChangeListener(this);
        return true;
    }

    // IObjectStateListener stub implementation
    public void objectUidChanged(ICanvasObject object, String oldId,
            String id) {
        getControlledObject().invalidate();
    }

    /**
     * Only the completed change (objectUidChanged) invalidates the controlled object.
     */
    public void objectUidChanging(ICanvasObject object, String oldId,
            String id) {
        // Default behaviour is to do nothing
    }

    public void hierarchyChanged(ICanvasObject object, ICanvasObject oldParent,
            ICanvasObject newParent) {
        getControlledObject().invalidate();
    }

    public void hierarchyChanged(ICanvasObject object) {
        getControlledObject().invalidate();
    }

    public void objectChanged(ICanvasObject object) {
        getControlledObject().invalidate();
    }

    /**
     * @hide only for inheritors
     */
    protected void detachListeners() {
        // Parents stay in the list, so a later attachListeners call can register the same objects
        // again.
        for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
            ICanvasObject parent = (ICanvasObject) iterator.next();
            parent.removeStateChangeListener(this);
        }
    }

    /**
     * @hide only for inheritors
     */
    protected void attachListeners() {
        for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
            ICanvasObject parent = (ICanvasObject) iterator.next();
            parent.addStateChangeListener(this);
        }
    }

    // IGlue stub implementation
    public void detach() {
        super.detach();
        detachListeners();
    }

    public void attach(ICanvasObject object) {
        // The controlled object is set before the listeners are registered, so a parent
        // notification always finds it set.
        super.attach(object);
        attachListeners();
    }
}
