/*
 * Base implementation of a canvas object that keeps its identity, display settings, a glue
 * describing how it hangs off parent objects, and a list of property expressions, and that
 * recomputes its state lazily. Setters and listener callbacks only raise a needRevalidate flag and
 * notify state listeners plus the event support; the real work happens in validate, which calls
 * the overridable recalculate once until the next invalidation. The parent list seen by callers is
 * a live view that chains the glue's parents with the parents of every expression, in list order.
 * The nested Expressions class owns the expressions, attaches them to the owner and invalidates
 * the owner's hierarchy when the set changes. Objects are written by save and rebuilt by the
 * ILoadNode constructor using the same sub-node keys.
 */
package rus.sketchpad.model.impl;

import java.beans.PropertyVetoException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.collections.iterators.IteratorChain;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.ICanvasObjectController;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.WeakObjectStateListenersList;
import rus.sketchpad.helpers.scripting.IScriptingContext;
import rus.sketchpad.helpers.scripting.events.impl.EventSupport;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.IExpressions;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IObjectStateListener;
import rus.sketchpad.model.IPropertyExpression;
import rus.sketchpad.model.PropertyExpression;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.IStyle;
import rus.sketchpad.view.modelrestrictions.ModelRestrictionFactory;

/**
 * Registers itself as a ChangeListener on its style and model restriction, so a change in either
 * arrives through stateChanged and invalidates the object.
 */
public abstract class AbstractCanvasObject
        implements ICanvasObject, ChangeListener {
    /**
     * ЛОГ
     */
    private static final Log LOG = LogFactory.getLog(AbstractCanvasObject.class);
    /**
     * УИД по умолчанию невалиден.
     * Если не валиден то требуется перестчитать по указанным объектам
     */
    private transient boolean needRevalidate = true;
    /**
     * признак того, что в данный момент проихводится валидация.
     */
    private transient boolean validateInProgress = false;

    /**
     * признак того, что все ОК.
     * @see ICanvasObject#isValid()
     */
    private transient boolean valid = false;

    /**
     * тип объекта
     */
    private final String typeId;
    /**
     * z-order объекта
     */
    private int zOrder;
    /**
     * видимость
     */
    protected Visibility visibility = Visibility.VISIBLE;
    /**
     * надпись на объекте
     */
    private final String name;
    /**
     * уникальный ID
     */
    private String uid = "";

    /**
     * стиль объекта.
     */
    private IStyle style;
    /**
     * модель показа
     */
    private IModelRestriction modelRestriction;
    /**
     * фабрика создания объектов
     */
    private final ICanvasObjectFactory factory;
    /**
     * контроллер объекта
     */
    private final ICanvasObjectController controller;
    /**
     * описатель объекта
     */
    private IGlue glue;

    /**
     * выражения
     */
    private final Expressions expressions = new Expressions(this);
    /**
     * коммент
     */
    private String comment = "";

    /**
     * кастомный тул-тип
     */
    private String tooltip = "";

    /**
     * флаг показывать или нет ссылки НА ЭТОТ тул-тип
     */
    private boolean showDefaultTooltip = true;
    /**
     * СПИСОК слушателей
     */
    protected final WeakObjectStateListenersList changeListeners = new WeakObjectStateListenersList(5);
    /**
     * вспомогательный счетчик
     */
    private static transient int counter = 0;

    /**
     * поддержка событийной модели.
     */
    private final EventSupport eventSupport = new EventSupport(this);

    /**
     * список родительских объектов
     */
    private ParentsList parents = new ParentsList();

    /**
     * список родительских объектов
     */
    private class ParentsList extends AbstractList {
        /**
         * Indices below the glue's parent count go to the glue; the rest are shifted down by that
         * count and resolved by Expressions.getParentType, which walks expressions in list order.
         */
        public Class getParentType(int index) {
            if (index < getGlue().getParents().size()) {
                return getGlue().getParentType(index);
            } else {
                index -= getGlue().getParents().size();
                return expressions.getParentType(index);
            }
        }

        /**
         * Example: with two glue parents and expressions whose parents are [a, b] and [c], index 3
         * becomes 1 and falls in the first expression (b), while index 4 becomes 2, passes the
         * first expression's two parents and lands on c at 0 in the second.
         */
        public Object get(int index) {
            if (index < getGlue().getParents().size()) {
                return getGlue().getParents().get(index);
            } else {
                index -= getGlue().getParents().size();
                // Each expression consumes its own parent count from the index until the index
                // fits inside one of them.
                for (Iterator iterator = expressions.iterator(); iterator.hasNext();) {
                    IPropertyExpression expression = (IPropertyExpression)iterator.next();
                    List list = expression.getParents();
                    if (index < list.size()) {
                        return list.get(index);
                    }
                    index -= list.size();
                }
            }
            // Reached when the index is beyond the glue parents plus every expression's parents.
            throw new ArrayIndexOutOfBoundsException("Too big index :" +
                                                     String.valueOf(index) + " then size = " +
                                                     String.valueOf(size()));
        }

        public int size() {
            // Recomputed on every call, with no caching, so the view follows later changes; every
            // method here reads getGlue(), so the glue must be set before the view is used.
            int len = getGlue().getParents().size();
            if (!expressions.isEmpty()) {
                for (Iterator iterator = expressions.iterator(); iterator.hasNext();) {
                    IPropertyExpression expression = (IPropertyExpression)iterator.next();
                    len += expression.getParents().size();
                }
            }
            return len;
        }

        public Iterator iterator() {
            if (!expressions.isEmpty()) {
                // Chains the glue's parents with each expression's parents so iteration order
                // matches get and size.
                IteratorChain result = new IteratorChain();
                result.addIterator(getGlue().getParents().iterator());

                for (Iterator iterator = expressions.iterator(); iterator.hasNext();) {
                    IPropertyExpression expression = (IPropertyExpression)iterator.next();
                    result.addIterator(expression.getParents().iterator());
                }
                return result;
            } else {
                // With no expressions the glue's own iterator is returned directly.
                return getGlue().getParents().iterator();
            }
        }

        public boolean contains(Object obj) {
            // Checks the glue first and asks the expressions only when there are any.
            if (getGlue().getParents().contains(obj)) {
                return true;
            }
            if (!expressions.isEmpty()) {
                return expressions.containsParent(obj);
            }
            return false;
        }

    }

    /**
     * Выражения
     */
    public static class Expressions implements IExpressions {
        /**
         * Context handed to expressions created by this class; null until setContext is called,
         * which the owner's attach does.
         */
        private IScriptingContext context;
        /**
         * Expressions in insertion order; this order decides where their parents appear after the
         * glue's in ParentsList.
         */
        private final List expressionList;
        /**
         * Object every added expression is attached to and whose hierarchy is invalidated when the
         * list changes.
         */
        private final AbstractCanvasObject owner;

        public Expressions(AbstractCanvasObject owner) {
            super();
            this.owner = owner;
            expressionList = new ArrayList(2);
        }

        public IScriptingContext getContext() {
            return context;
        }

        public void setContext(IScriptingContext context) {
            this.context = context;
        }

        public void add(IPropertyExpression expression) {
            // Adding an expression already present (by equals) does nothing; otherwise it is
            // attached to the owner before being listed, then the hierarchy is invalidated because
            // the parent list has grown.
            if (!expressionList.contains(expression)) {
                expression.attach(owner);
                expressionList.add(expression);
                owner.invalidateHierarchy();
            }
        }

        public void remove(IPropertyExpression expression) {
            // Removing an unknown expression is an error, unlike adding a duplicate, which is
            // silently ignored.
            if (!expressionList.contains(expression)) {
                throw new IllegalArgumentException(
                    "Can't remove expression not in list");
            }
            // Detach comes before the list removal and the hierarchy invalidation, mirroring the
            // order in add.
            expression.detach();
            expressionList.remove(expression);
            owner.invalidateHierarchy();
        }

        public List getExpressions() {
            // Callers get a read-only view; changes must go through add, remove, setExpression or
            // clear so attachment and invalidation stay in step.
            return Collections.unmodifiableList(expressionList);
        }

        public String getExpression(String property) {
            // Normalizes the property path, so 'a->b' and ' a.b ' both match an expression named
            // 'a.b'; null is returned when no expression has that name.
            property = property.replaceAll("->", ".").trim();
            Iterator iterator = expressionList.iterator();
            while (iterator.hasNext()) {
                IPropertyExpression expression =
                (IPropertyExpression)iterator.next();
                if (property.equals(expression.getPropertyName())) {
                    return expression.getExpression();
                }

            }
            return null;
        }

        public String getExpression(String property, boolean create) {
            // Unlike the one-argument form, the name is matched exactly as given, without '->'
            // replacement or trimming.
            Iterator iterator = expressionList.iterator();
            while (iterator.hasNext()) {
                IPropertyExpression expression =
                (IPropertyExpression)iterator.next();
                if (property.equals(expression.getPropertyName())) {
                    return expression.getExpression();
                }

            }
            if (create) { // создать если надо
                // With create set and no match, a new expression for the property is built with
                // the current context and added, attaching it and invalidating the hierarchy,
                // before its text is returned.
                IPropertyExpression expression =
                new PropertyExpression(context, property);
                add(expression);
                return expression.getExpression();
            } else {
                return null;
            }
        }


        public void setExpression(String property, String expression) {
            // Same normalization as getExpression(String): text set for 'x->y' is stored under
            // 'x.y'.
            property = property.replaceAll("->", ".").trim();
            // A null or zero-length text means the property's expression should be removed rather
            // than set.
            boolean isEmpty = expression == null || expression.length() <= 0;
            Iterator iterator = expressionList.iterator();
            while (iterator.hasNext()) {
                IPropertyExpression expr =
                (IPropertyExpression)iterator.next();
                if (property.equals(expr.getPropertyName())) {
                    // Only the first expression with a matching name is touched, and the return
                    // right after stops the loop once remove has changed the list.
                    if (isEmpty) {
                        remove(expr);
                    } else {
                        expr.setExpression(expression);
                    }
                    return;
                }
            }
            // No expression exists yet: a non-empty text creates and adds one, while an empty text
            // is ignored.
            if (!isEmpty) {
                add(new PropertyExpression(context, property, expression));
            }
        }

        public void clear(String property) {
            // Removes at most the first expression for the name, through remove so it is detached
            // and the hierarchy invalidated; an unknown name is silently ignored.
            for (Iterator iterator = expressionList.iterator();
                 iterator.hasNext(); ) {
                IPropertyExpression expression =
                (IPropertyExpression)iterator.next();
                if (property.equals(expression.getPropertyName())) {
                    remove(expression);
                    return;
                }
            }
        }

        public void clear() {
            // Detaches and drops every expression through the iterator, then invalidates the
            // hierarchy once, even when the list was already empty.
            for (Iterator iterator = expressionList.iterator();
                 iterator.hasNext(); ) {
                IPropertyExpression expression =
                (IPropertyExpression)iterator.next();
                expression.detach();
                iterator.remove();
            }
            owner.invalidateHierarchy();
        }

        /**
         * Same removal as clear() but without invalidating the owner; release uses it when the
         * object is being discarded.
         */
        private void detach() {
            for (Iterator iterator = expressionList.iterator();
                 iterator.hasNext(); ) {
                IPropertyExpression expression =
                (IPropertyExpression)iterator.next();
                expression.detach();
                iterator.remove();
            }
        }

        private boolean isEmpty() {
            return expressionList.isEmpty();
        }

        private boolean isDepends(ICanvasObject object) {
            // True when any expression depends on the object; an empty list answers false.
            if (expressionList.isEmpty()) {
                return false;
            }
            Iterator iterator = expressionList.iterator();
            while (iterator.hasNext()) {
                IPropertyExpression propertyExpression =
                (IPropertyExpression)iterator.next();
                if (propertyExpression.isDepends(object)) {
                    return true;
                }
            }
            return false;
        }

        private boolean isParentsValid() {
            // Every expression must report valid parents; an empty list counts as valid.
            for (Iterator iterator = expressionList.iterator();
                 iterator.hasNext(); ) {
                IPropertyExpression propertyExpression =
                (IPropertyExpression)iterator.next();
                if (!propertyExpression.isParentsValid()) {
                    return false;
                }
            }
            return true;
        }

        private boolean substitute(ICanvasObject oldValue, ICanvasObject newValue) {
            boolean result = false;
            for (Iterator iterator = expressionList.iterator();
               iterator.hasNext(); ) {
              IPropertyExpression propertyExpression =
                  (IPropertyExpression)iterator.next();
              // Keeping result on the right of || stops short-circuiting, so every expression
              // receives the replacement and the result says whether any of them changed.
              result = propertyExpression.substitute(oldValue, newValue) || result; // todo optimize
            }
            return result;
        }

        private void validate() {
            for (Iterator iterator = expressionList.iterator();
                 iterator.hasNext(); ) {
                IPropertyExpression propertyExpression =
                (IPropertyExpression)iterator.next();
                propertyExpression.validate();
            }
        }

        private Iterator iterator() {
            return expressionList.iterator();
        }

        /**
         * The index is relative to the expressions alone, ParentsList having already removed the
         * glue part; each expression's parent count is subtracted until the index falls inside one
         * of them.
         */
        private Class getParentType(int index) {
            int len = expressionList.size();
            for (int i = 0; i < len; i++) {
                IPropertyExpression expression =
                (IPropertyExpression)expressionList.get(i);
                List expressionParents = expression.getParents();
                if (index < expressionParents.size()) {
                    return expression.getParentType(index);
                } else {
                    index -= expressionParents.size();
                }
            }
            throw new IllegalArgumentException("Too big index :" +
                                               String.valueOf(index) +
                                               " then size = " +
                                               String.valueOf(len));
        }

        /**
         * Linear scan over each expression's parents; ParentsList.contains calls it only after the
         * glue's parents missed.
         */
        private boolean containsParent(Object object) {
            for (int i = 0,
                     len = expressionList.size(); i < len; i++) {
                IPropertyExpression expression =
                (IPropertyExpression)expressionList.get(i);
                List expressionParents = expression.getParents();
                if (expressionParents.contains(object)) {
                    return true;
                }
            }
            return false;
        }


        private void save(IStoreNode node) throws StorageException {
            // The whole expression list is stored as one object under the given node, and load
            // reads it back the same way.
            node.put(expressionList);
        }


        private void load(ILoadNode node) {
            // A missing value yields an empty list; each loaded expression is attached to the
            // owner and the hierarchy is invalidated once per expression.
            List expressions = (List)node.getObject(Collections.EMPTY_LIST);
            for (Iterator iter = expressions.iterator(); iter.hasNext(); ) {
                IPropertyExpression expression = (IPropertyExpression)iter.next();
                expression.attach(owner);
                expressionList.add(expression);
                owner.invalidateHierarchy();
            }
        }
    }


    /**
     * конструктор
     *
     * @param factory ICanvasObjectFactory
     * @param typeID String
     * @param name String
     * @param uid String
     * @param style IStyle
     * @param modelRestriction IModelRestriction
     */
    protected AbstractCanvasObject(ICanvasObjectFactory factory,
                                   String typeID,
                                   String name,
                                   String uid,
                                   IStyle style,
                                   IModelRestriction modelRestriction) {
        // Leaves glue null; a subclass must call setGlue before anything reads the parents,
        // recalculates or saves, since those paths use the glue directly.
        this.name = name;
        this.typeId = typeID;
        this.style = style;
        this.modelRestriction = modelRestriction;
        // Listening on the restriction and the style makes their changes invalidate this object
        // through stateChanged.
        this.modelRestriction.addChangeListener(this);
        this.factory = factory;
        // The controller is created from this object while the subclass part is not yet
        // constructed, so createController sees a partially built object.
        this.controller = factory.createController(this);
        this.uid = uid;
        style.addChangeListener(this);
    }

    /**
     * Rebuilds an object from the sub-nodes written by save; field initializers have already run,
     * so the fallbacks are uid "", z-order 0 and VISIBLE.
     */
    protected AbstractCanvasObject(ICanvasObjectFactory factory,
                                   String typeID,
                                   String name,
                                   ILoadNode node) throws StorageException {
        this.factory = factory;
        this.name = name;
        this.typeId = typeID;
        this.controller = factory.createController(this);
        this.uid = node.subNode("uid").getString(uid);
        this.zOrder = node.subNode("z-order").getInt(zOrder);
        this.tooltip = node.subNode("tooltip").getString("");
        this.comment = node.subNode("comment").getString("");
        this.showDefaultTooltip = node.subNode("show-default-tooltip").
                                        getBoolean(true);
        this.visibility = (Visibility)node.subNode("visibility").getObject(
                visibility);
        // The style is read without a fallback, unlike the model restriction below.
        style = (IStyle)node.subNode("style").getObject();
        style.addChangeListener(this);
        // A missing restriction node means save skipped it as the default, so a fresh default
        // instance is substituted.
        modelRestriction = (IModelRestriction)node.subNode(
                "model-restriction").getObject(
                ModelRestrictionFactory.getInstance().createDefaultInstance());
        modelRestriction.addChangeListener(this);
        // The glue is set before expressions are loaded; both steps fire hierarchy notifications,
        // and the final invalidate marks the object for recalculation and fires a state change.
        setGlue((IGlue)node.subNode("glue").getObject());
        expressions.load(node.subNode("expressions"));
        eventSupport.load(node.subNode("listeners"));
        invalidate();
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#attach(rus.sketchpad.helpers.scripting.IScriptingContext)
     */
    public void attach(IScriptingContext context) {
        // Only the expressions use the context; Expressions passes it to each PropertyExpression
        // it creates afterwards.
        expressions.setContext(context);
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#onCanvasChanged()
     */
    public void onCanvasChanged() {
        // не реализован
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#detach()
     */
    public void detach() {
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#release()
     */
    public void release() {
        // Clears state listeners, then detaches the glue and expressions without hierarchy
        // invalidation, and unregisters from style and restriction so they stop calling back into
        // this object.
        changeListeners.clear();
        glue.detach();
        expressions.detach();
        style.removeChangeListener(this);
        modelRestriction.removeChangeListener(this);
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#getName()
     */
    public final String getName() {
        return name;
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#getComment()
     */
    public String getComment() {
        // Getters like this one validate first, so any pending recalculation runs before the value
        // is read.
        validate();
        return comment;
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#setComment(java.lang.String)
     */
    public void setComment(String comment) {
        // Setters store the value and then invalidate, which marks the object for recalculation
        // and fires a state change unless a validation is running.
        this.comment = comment;
        invalidate();
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#getTooltip()
     */
    public String getTooltip() {
        validate();
        return tooltip;
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#setTooltip(java.lang.String)
     */
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
        invalidate();
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#isShowDefaultTooltip()
     */
    public boolean isShowDefaultTooltip() {
        validate();
        return showDefaultTooltip;
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#setShowDefaultTooltip(boolean)
     */
    public void setShowDefaultTooltip(boolean showDefaultTooltip) {
        this.showDefaultTooltip = showDefaultTooltip;
        invalidate();
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#getTypeID()
     */
    public final String getTypeID() {
        return typeId;
    }


    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#getUid()
     */
    public final String getUid() {
        return uid;
    }


    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#setUid(java.lang.String)
     */
    public final void setUid(String newUid) throws PropertyVetoException {
        assert newUid != null : "uid can't be null";
        // An unchanged uid is a no-op.
        if (!uid.equals(newUid)) {
            // Listeners are asked before the field changes, so a PropertyVetoException thrown here
            // leaves the old uid in place.
            changeListeners.fireUidChanging(this, uid, newUid);
            String oldUid = uid;
            uid = newUid;
            // Listeners get a uid-change notification with both values, followed by a general
            // state change from invalidate().
            invalidate(oldUid, newUid);
            invalidate();
        }
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#getZOrder()
     */
    public int getZOrder() {
        // Unlike most getters, this does not call validate.
        return zOrder;
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#setZOrder(int)
     */
    public final void setZOrder(int value) {
        // No equality check: setting the same z-order still invalidates and notifies.
        zOrder = value;
        invalidate();
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#getParents()
     */
    public List getParents() {
        // Returns the live view, not a copy; its contents follow later changes to the glue and
        // expressions.
        return parents;
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#getParentType(int)
     */
    public Class getParentType(int index) {
        return parents.getParentType(index);
    }
    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#substitute(rus.sketchpad.model.ICanvasObject, rus.sketchpad.model.ICanvasObject)
     */
    public boolean substitute(ICanvasObject oldValue, ICanvasObject newValue) {
        // With no expressions only the glue is asked; otherwise both calls go into separate
        // variables so neither is skipped by short-circuiting, and the result is true if either
        // replaced anything.
        if (expressions.isEmpty()) {
            return glue.substitute(oldValue, newValue);
        } else {
            boolean glue1 = glue.substitute(oldValue, newValue);
            boolean glue2 = expressions.substitute(oldValue, newValue);
            return glue1 || glue2;
        }
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#getGlue()
     */
    public final IGlue getGlue() {
        return glue;
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#setGlue(rus.sketchpad.model.IGlue)
     */
    public final void setGlue(IGlue newGlue) {
        // The old glue is detached before the new one is attached, so only one glue is attached at
        // a time; the change alters the parent list, hence a hierarchy invalidation instead of a
        // state one.
        assert newGlue != null : "Glue can't be null!";
        if (glue != null) {
            glue.detach();
        }
        glue = newGlue;
        glue.attach(this);
        invalidateHierarchy();
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#isDepends(rus.sketchpad.model.ICanvasObject)
     */
    public boolean isDepends(ICanvasObject object) {
        // Depends on the object if the glue or any expression does; the glue is asked first.
        return glue.isDepends(object) || expressions.isDepends(object);
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#isDirectlyMovable()
     */
    public boolean isDirectlyMovable() {
        // Direct movement is possible only when the glue implements IMovableGlue; move relies on
        // this check before its cast.
        return glue instanceof IMovableGlue;
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#transferMovement(rus.sketchpad.model.ICanvasObject, rus.sketchpad.model.Vector2D)
     */
    public Vector2D transferMovement(ICanvasObject child, Vector2D deltaPhi) {
        // Movement requested for a child is resolved entirely by the glue.
        return glue.transferMovement(child, deltaPhi);
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#move(rus.sketchpad.model.Vector2D)
     */
    public Vector2D move(Vector2D deltaPhi) {
        if (isDirectlyMovable()) {
            return ( (IMovableGlue)glue).move(deltaPhi);
        } else {
            // Callers should test isDirectlyMovable first; otherwise this throws.
            throw new IllegalStateException("Object is not DirectlyMovable");
        }
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#setVisibility(rus.sketchpad.model.Visibility)
     */
    public final void setVisibility(Visibility visibility) {
        this.visibility = visibility;
        invalidate();
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#getVisibility()
     */
    public Visibility getVisibility() {
        return visibility;
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#isValid()
     */
    public final boolean isValid() {
        // Runs any pending recalculation, so the answer reflects the latest invalidation.
        validate();
        return valid;
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#markInvalid()
     */
    public final void markInvalid() {
        // Only clears the flag and leaves needRevalidate alone, so when no recalculation is
        // pending isValid keeps returning false until the next invalidate.
        valid = false;
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#getStyle()
     */
    public final IStyle getStyle() {
        return style;
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#setStyle(rus.sketchpad.view.IStyle)
     */
    public final void setStyle(IStyle style) {
        assert style != null : "Style can't be null";
        // Identity comparison: an equal but distinct style is still swapped in, and the listener
        // registration moves from the old style to the new one.
        if (this.style != style) {
            this.style.removeChangeListener(this);
            this.style = style;
            this.style.addChangeListener(this);
            invalidate();
        }
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#getModelRestriction()
     */
    public IModelRestriction getModelRestriction() {
        // Unlike getStyle, this getter validates first.
        validate();
        return modelRestriction;
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#setModelRestriction(rus.sketchpad.view.IModelRestriction)
     */
    public final void setModelRestriction(IModelRestriction modelRestriction) {
        assert modelRestriction != null : "ModelRestriction can't be null";
        // Passing the same instance is a no-op; otherwise the listener registration moves with the
        // restriction.
        if (this.modelRestriction != modelRestriction) {
            this.modelRestriction.removeChangeListener(this);
            this.modelRestriction = modelRestriction;
            this.modelRestriction.addChangeListener(this);
            invalidate();
        }
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#getExpressions()
     */
    public IExpressions getExpressions() {
        return expressions;
    }

    /**
     * toString()
     *
     * @return String
     */
    public String toString() {
        if (uid != null) {
            // The name is looked up in SketchpadResources and shown next to the uid.
            return uid + " (" + SketchpadResources.getString(name) + ")";
        } else {
            return name;
        }
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#getFactory()
     */
    public final ICanvasObjectFactory getFactory() {
        return factory;
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#getController()
     */
    public final ICanvasObjectController getController() {
        return controller;
    }

    /**
     * подписать на изменение состояний
     *
     * @param listener IObjectStateListener
     */
    public final void addStateChangeListener(IObjectStateListener listener) {
        changeListeners.add(listener);
    }

    /**
     * удалить из слушателей
     *
     * @param listener IObjectStateListener
     */
    public final void removeStateChangeListener(IObjectStateListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * в случае изменения состояния, надо сообщить всем остальным.
     */
    private void fireStateChange() {
        // Each notification goes both to the registered state listeners and to the event support
        // as a mutation event.
        changeListeners.fireStateChange(this);
        eventSupport.dispatchMutationEvent(this);
    }

    /**
     * сообщить об изменении иерархии
     */
    private void fireHierarchyChange() {
        changeListeners.fireHierarchyChange(this);
        eventSupport.dispatchMutationEvent(this);
    }

    /**
     *
     * @param from String
     * @param to String
     */
    private void fireUidChange(String from, String to) {
        changeListeners.fireUidChange(this, from, to);
        eventSupport.dispatchMutationEvent(this);
    }

    /**
     *
     * @param from ICanvasObject
     * @param to ICanvasObject
     */
    private void fireHierarchyChange(ICanvasObject from, ICanvasObject to) {
        changeListeners.fireHierarchyChange(this, from, to);
        eventSupport.dispatchMutationEvent(this);
    }

    /**
     *
     * @return boolean
     */
    protected final boolean isNeedRevalidate() {
        return needRevalidate;
    }

    /**
     *
     * @return boolean
     */
    protected final boolean isValidateInProgress() {
        return validateInProgress;
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#invalidate()
     */
    public final void invalidate() {
        // While validate is running, invalidations from recalculate or anything it calls are
        // dropped entirely: the flag is not raised and no event fires, which prevents recursive
        // revalidation.
        if (!isValidateInProgress()) {
            needRevalidate = true;
            fireStateChange();
        }
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#invalidate(java.lang.String, java.lang.String)
     */
    public final void invalidate(String oldUid, String newUid) {
        // Same guard as invalidate(); only the kind of notification differs, and the three methods
        // below follow the same pattern.
        if (!isValidateInProgress()) {
            needRevalidate = true;
            fireUidChange(oldUid, newUid);
        }
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#invalidateHierarchy(rus.sketchpad.model.ICanvasObject, rus.sketchpad.model.ICanvasObject)
     */
    public final void invalidateHierarchy(ICanvasObject from, ICanvasObject to) {
        if (!isValidateInProgress()) {
            needRevalidate = true;
            fireHierarchyChange(from, to);
        }
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#invalidateHierarchy()
     */
    public final void invalidateHierarchy() {
        if (!isValidateInProgress()) {
            needRevalidate = true;
            fireHierarchyChange();
        }
    }

    // свои события
    public void stateChanged(ChangeEvent e) {
        // Called by the style and model restriction this object listens to.
        invalidate();
    }

    /**
     * validate
     */
    protected final void validate() {
        // Runs recalculate at most once per invalidation and never re-entrantly; the finally
        // always lowers validateInProgress, and if recalculate throws, needRevalidate stays set
        // for another attempt.
        if (isNeedRevalidate() && !isValidateInProgress()) {
            try {
                validateInProgress = true;
                recalculate();
                // Cleared even when recalculate found invalid parents, so an invalid result is
                // kept until the next invalidation.
                needRevalidate = false;
            } finally {
                validateInProgress = false;
            }
        }
    }

    /**
     * Значения надо пересчитать.
     * Callback from  #validate
     * @see #validate
     */
    protected void recalculate() {
        // Checks run in order (glue parents, then expression parents) and stop at the first
        // failure with valid false; only when both pass are the expressions and then the glue
        // validated. Example: valid glue parents but one invalid expression parent end with valid
        // false and neither validate call made.
        assert(glue != null) : "Glue can't be null in recalculate";
        valid = glue.isParentsValid();
        if (!valid) {
            return; // дальше нет смысла считать
        }
        if (!expressions.isEmpty()) {
            valid = expressions.isParentsValid();
            if (!valid) {
                return;
            }
            expressions.validate();
        }
        glue.validate();
    }

    /**
     * сохранение объекта
     *
     * @param storeNode IStoreNode
     * @throws StorageException
     */
    public void save(IStoreNode storeNode) throws StorageException {
        // Keys must match the load constructor: uid, z-order, visibility, style,
        // model-restriction, glue, tooltip, show-default-tooltip, comment, expressions and
        // listeners.
        storeNode.subNode("uid").put(uid);
        storeNode.subNode("z-order").put(zOrder);
        storeNode.subNode("visibility").put(visibility);
        storeNode.subNode("style").put(style);
        // The restriction is written only when it differs from the factory default; loading
        // supplies a fresh default when the node is absent.
        if (!ModelRestrictionFactory.getInstance().
            isDefault(modelRestriction)) {
            storeNode.subNode("model-restriction").put(modelRestriction);
        }
        storeNode.subNode("glue").put(glue);
        storeNode.subNode("tooltip").put(tooltip);
        storeNode.subNode("show-default-tooltip").put(showDefaultTooltip);
        storeNode.subNode("comment").put(comment);
        expressions.save(storeNode.subNode("expressions"));
        eventSupport.save(storeNode.subNode("listeners"));
    }

    protected void finalize() {
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.model.ICanvasObject#getEventTarget()
     */
    public final EventSupport getEventTarget() {
        // The same EventSupport that receives a mutation event on each notification and is saved
        // under "listeners".
        return eventSupport;
    }


}
