package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import rus.sketchpad.helpers.Commons;
import rus.sketchpad.helpers.PCLList;

/**
 * Listener handling for ValueModel implementations. Subclasses supply getValue and setValue.
 */
public abstract class BaseValueModel implements ValueModel {

    /**
     * Used as default property name that denotes that the value changed.
     */
    public static final String PROPERTYNAME_VALUE = "value";

    // Stores the model's PropertyChangeListeners
    private final PCLList listeners = new PCLList();
    

    /**
     * Notifies all registered <code>PropertyChangeListener</code>s that
     * the value has changed. PropertyChange events are fired with the 
     * specified old and new values.
     */
    protected void fireChangeEvent(Object oldValue, Object newValue) {
        fireChangeEvent(PROPERTYNAME_VALUE, oldValue, newValue);
    }


    /**
     * Notifies all registered <code>PropertyChangeListener</code>s that
     * the value has changed. PropertyChange events are fired with the 
     * specified property name, and old and new values.
     */
    protected void fireChangeEvent(String propertyName, Object oldValue, Object newValue) {
        // No event object is built when nobody is listening.
        if (!listeners.isEmpty()) {
            listeners.firePropertyChange( new PropertyChangeEvent(this, propertyName, oldValue, newValue));
        }
    }

    /**
     * Adds a <code>PropertyChangeListener</code> to the list.
     */
    public void addValueChangeListener(PropertyChangeListener listener) {
        listeners.add(listener);
    }


    /**
     * Removes a <code>PropertyChangeListener</code> from the list.
     */
    public void removeValueChangeListener(PropertyChangeListener listener) {
        listeners.remove(listener);
    }



    //    Helper Code **********************************************************

    /**
     * Tests if both objects are either <code>null</code> or equal.
     */
    public static boolean nullSafeEquals(Object o1, Object o2) {
    	return Commons.nullSafeEquals(o1, o2);
    }

}
