/*
 * Growable array of PropertyChangeListeners that hands one PropertyChangeEvent to each registered
 * listener in the order they were added, holding each listener at most once by identity.
 */
package rus.sketchpad.helpers;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class PCLList {

  public PCLList(){
    this(5);
  }

  public PCLList(int i){
    if(i <= 0)
      throw new IllegalArgumentException("size should be >0");

    listeners = new PropertyChangeListener[i];
    size = 0;
  }

  /**
   * The same event object goes to every listener, and an exception from one stops delivery to the
   * rest.
   */
  public void firePropertyChange(PropertyChangeEvent pchangeevent){
    for(int i = 0; i < size; i++)
      listeners[i].propertyChange(pchangeevent);

  }

  public boolean isEmpty(){
    return size == 0;
  }

  public void add(PropertyChangeListener pchangelistener){
    if(pchangelistener == null)
      throw new IllegalArgumentException("Listener can't be null!");

    for(int i = 0; i < size; i++){
      if(listeners[i] == pchangelistener){
        return;
      }
    }

    ensureCapacity(size + 1);
    listeners[size++] = pchangelistener;
  }

  public boolean remove(PropertyChangeListener pchangelistener){
    for(int i = 0; i < size; i++){
      if(listeners[i] != pchangelistener)
        continue;

      remove(i);
      return true;
    }

    return false;
  }

  public void clear(){
    Arrays.fill(listeners, null);
    size = 0;
  }

  /**
   * Closes the gap left at index i and clears the last used slot, so the array holds no stale
   * reference.
   */
  private void remove(int i){
    int j = size - i - 1;
    if(j > 0){
      System.arraycopy(listeners, i + 1, listeners, i, j);
    }
    listeners[--size] = null;
  }

  private void ensureCapacity(int i){
    if(i > listeners.length){
      // The new length is double the required count; for example, 6 needed gives 12.
      PropertyChangeListener pchangelistener[] = new PropertyChangeListener[i * 2];
      System.arraycopy(listeners, 0, pchangelistener, 0, size);
      listeners = pchangelistener;
    }
  }

  private PropertyChangeListener listeners[];
  private int size;
  private static final Log LOG = LogFactory.getLog(PCLList.class);
}
