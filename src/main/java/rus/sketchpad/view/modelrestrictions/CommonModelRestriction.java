/*
 * Holds four boolean permissions for a model (editable, selectable, movable, hidden) and notifies
 * registered ChangeListeners whenever one of the first three is set. All notifications share one
 * ChangeEvent whose source is this object. The load constructor and save use the same three
 * sub-node names, and modelHidden is not stored. clone gives the copy its own listener list and
 * event.
 */
package rus.sketchpad.view.modelrestrictions;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.helpers.CLList;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.view.IModelRestriction;

/**
 * Простейшая реализация ограничений модели.
 */
public class CommonModelRestriction
        implements IModelRestriction {
    /**
     * Можно ли редактировать объект
     */
    private boolean editable;

    /**
     * Можно ли выделять объект
     */
    private boolean selectable;

    /**
     * Можно ли двигать объект
     */
    private boolean movable;

    /**
     * Установлен ли признак скрытости самой модели.
     */
    private boolean modelHidden;

    /**
     * Every setter notifies the listeners held in this list, and add and remove act on it.
     */
    protected CLList listeners = new CLList(3);
    /**
     * This event is reused for each notification, so listeners always see this object as the
     * source; clone replaces it so that a copy never reports the original.
     */
    protected ChangeEvent event = new ChangeEvent(this);


    /**
     * Arguments come in the order editable, movable, selectable, modelHidden, which differs from
     * the field order; for example, (false, true, true, false) gives an object that can be moved
     * and selected but not edited.
     */
    public CommonModelRestriction(boolean editable, boolean movable,
                                  boolean selectable, boolean modelHidden) {
        this.editable = editable;
        this.movable = movable;
        this.selectable = selectable;
        this.modelHidden = modelHidden;
    }


    public String getTypeID(){
        return "common-mr";
    }

    /**
     * Lets subclasses notify listeners; the setters below call fireStateChange on the list
     * directly.
     */
    protected void firePropertyChange() {
        listeners.fireStateChange(event);
    }


    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(l);
    }


    public boolean isEditable() {
        return editable;
    }

    /**
     * Listeners are notified on every call, even when the value does not change.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        listeners.fireStateChange(event);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        listeners.fireStateChange(event);
    }


    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
        listeners.fireStateChange(event);
    }


    /**
     * Each getBoolean is passed the field's current value, which is false because these fields
     * have no initializer; modelHidden is never read here and stays false.
     */
    public CommonModelRestriction(ILoadNode node) {
        movable = node.subNode("movable").getBoolean(movable);
        editable = node.subNode("editable").getBoolean(editable);
        selectable = node.subNode("selectable").getBoolean(selectable);
    }

    public void save(IStoreNode node) {
        node.subNode("movable").put(movable);
        node.subNode("editable").put(editable);
        node.subNode("selectable").put(selectable);
    }

    /**
     * The copy starts with no listeners, and its event names the copy as its source; if cloning is
     * refused, the CloneNotSupportedException becomes a RuntimeException.
     */
    public Object clone() {
        try {
            CommonModelRestriction clon = (CommonModelRestriction) super.clone();
            clon.listeners = new CLList(3);
            clon.event = new ChangeEvent(clon);
            return clon;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("A!! Panic!!! Your Java is not Java!");
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("selectable:").append(selectable);
        sb.append("; editable:").append(editable);
        sb.append("; movable:").append(movable);
        sb.append("; model-hidden:").append(modelHidden);
        sb.append("}");
        return sb.toString();
    }
}
