package rus.sketchpad.view.styles;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.WeakCLList;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IStyle;

/**
 * An abstract implementation of the style interface.
 */
public abstract class AbstractStyle implements IStyle
{
    /**
     * Loggers in this and the other style classes have no uses in the code shown.
     */
    private static final Log log = LogFactory.getLog(AbstractStyle.class);

    // Fields ==========

    /**
     * Type id of the style.
     */
    protected final String typeId;

    /**
     * Object's state change listeners.
     */
    protected WeakCLList listeners = new WeakCLList(3);

    /**
     * Event for firing.
     */
    protected final ChangeEvent event = new ChangeEvent(this);

    /**
     * Color property.
     */
    protected Color color;

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Constructors
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Create a new instance using initializing data.
     *
     * @param typeId Style type id.
     * @param color Color.
     */
    protected AbstractStyle(String typeId, Color color) {
        this.color = color;
        this.typeId = typeId;
    }

    /**
     * Create a new instance and initialize it using stored data.
     *
     * @param storeNode Node to load data.
     * @param typeId Style type id.
     * @throws StorageException If something goes wrong with errors%)).
     */
    protected AbstractStyle(ILoadNode storeNode, String typeId) throws StorageException {
        // No default is given here, unlike the three-argument constructor. Whatever the node holds
        // is cast to Color, so a stored value of another type fails with ClassCastException.
        color = (Color) storeNode.subNode("color").getObject();
        this.typeId = typeId;
    }

    /**
     * Create a new instance and initialize it using stored data. When getting a Color
     * setting defaultColor value.
     *
     * @param storeNode Node to load data.
     * @param typeId Style type id.
     * @param defaultColor Default color value.
     */
    protected AbstractStyle(ILoadNode storeNode, String typeId, Color defaultColor) {
        // defaultColor is the value used when the node holds no color. This constructor declares
        // no StorageException.
        color = (Color) storeNode.subNode("color").getObject(defaultColor);
        this.typeId = typeId;
    }

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // IStyle interface methods
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * {@inheritDoc}
     */
    public String getTypeID() {
        return typeId;
    }

    /**
     * {@inheritDoc}
     */
    public final void setColor(Color color) {
        // Final, so subclasses cannot change the color without listeners hearing of it. Palette
        // handling is meant to be overridden instead.
        this.color = color;
        firePropertyChange();
    }

    /**
     * {@inheritDoc}
     */
    public final Color getColor() {
        return color;
    }

    /**
     * {@inheritDoc}
     */
    public void setPaletteColor(Color color) {
        // In the base class the palette color and the line color are the same field. Subclasses
        // redirect this to their own fill color.
        this.color = color;
        firePropertyChange();
    }

    /**
     * {@inheritDoc}
     */
    public Color getPaletteColor() {
        return color;
    }

    /**
     * {@inheritDoc}
     */
    public void save(IStoreNode storeNode) throws StorageException {
        // Subclasses call this first and then add their own keys. Each key must match the one
        // their load constructor reads.
        storeNode.subNode("color").put(color);
    }

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // public methods
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Notify all listeners that have registered interest for notification on this event type. 
     * Style must call it when any value has been changed.
     */
    protected void firePropertyChange() {
        // Every setter calls this after assigning, so listeners read the new value. The same event
        // object is reused for every notification.
        listeners.fireStateChange(event);
    }

    /**
     * {@inheritDoc}
     */
    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    /**
     * {@inheritDoc}
     */
    public void removeChangeListener(ChangeListener l) {
        listeners.remove(l);
    }

    /**
     * {@inheritDoc}
     */
    public Object clone() {
        try {
            AbstractStyle s = (AbstractStyle) super.clone();
            // Without a fresh list the copy would share the original's listeners, and changes to
            // either style would notify both sets.
            s.listeners = new WeakCLList(3);
            return s;
        }
        catch (CloneNotSupportedException e) {
            // Object.clone throws this only when the class does not implement Cloneable. It is
            // rethrown unchecked so clone needs no throws clause.
            throw new RuntimeException("A!! Panic!!! Your Java is not Java!");
        }
    }
}
