/*
 * Growable array of object state listeners that passes changes of a canvas object to every
 * registered listener in the order they were added: its state, its uid, or its place in the
 * hierarchy. Each listener is held at most once, by identity, and only the first size slots are in
 * use; slots past them are kept null.
 */
package rus.sketchpad.helpers;

import java.beans.PropertyVetoException;
import java.util.Arrays;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IObjectStateListener;

public final class ObjectStateListenersList {

  public ObjectStateListenersList(){
    this(5);
  }

  public ObjectStateListenersList(int size){
    if(size <= 0)
      throw new IllegalArgumentException("size should be >0");

    listeners = new IObjectStateListener[size];
    this.size = 0;
  }

  public void fireStateChange(ICanvasObject obj){
    for(int i = 0; i < size; i++)
      listeners[i].objectChanged(obj);

  }

  public void fireUidChange(ICanvasObject obj, String oldId, String newId){
    for(int i = 0; i < size; i++)
      listeners[i].objectUidChanged(obj, oldId, newId);

  }

  /**
   * A listener may veto the uid change by throwing; the exception ends the loop, so listeners
   * after it are not asked.
   */
  public void fireUidChanging(ICanvasObject obj, String oldId, String newId) throws PropertyVetoException{
    for(int i = 0; i < size; i++)
      listeners[i].objectUidChanging(obj, oldId, newId);

  }

  public void fireHierarchyChange(ICanvasObject object, ICanvasObject oldParent, ICanvasObject newParent){
    for(int i = 0; i < size; i++)
      listeners[i].hierarchyChanged(object, oldParent, newParent);

  }

  public void fireHierarchyChange(ICanvasObject obj){
    for(int i = 0; i < size; i++)
      listeners[i].hierarchyChanged(obj);

  }

  public void add(IObjectStateListener l){
    if(l == null)
      throw new IllegalArgumentException("Listener can't be null!");

    // The duplicate check is by identity, so adding the same listener twice leaves a single entry.
    for(int i = 0; i < size; i++){
      if(listeners[i] == l){
        return;
      }
    }

    ensureCapacity(size + 1);
    listeners[size++] = l;
  }

  public boolean remove(IObjectStateListener l){
    for(int i = 0; i < size; i++){
      if(listeners[i] != l)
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
   * Shifts the tail left over the removed slot and nulls the freed last slot; for example,
   * removing index 0 from a size of 3 moves two entries.
   */
  private void remove(int index){
    int j = size - index - 1;
    if(j > 0){
      System.arraycopy(listeners, index + 1, listeners, index, j);
    }
    listeners[--size] = null;
  }

  private void ensureCapacity(int needCapacity){
    if(needCapacity > listeners.length){
      // Grows to twice the needed capacity, so a full array of 5 becomes 12 slots when a sixth
      // listener arrives.
      IObjectStateListener r[] = new IObjectStateListener[needCapacity * 2];
      System.arraycopy(listeners, 0, r, 0, size);
      listeners = r;
    }
  }

  public String toString(){
    if(size > 0){
      StringBuffer sb = new StringBuffer();
      for(int i = 0; i < size; i++){
        sb.append(listeners[i]).append('\n');
      }

      return sb.toString();
    }
    else {
      return "<empty>";
    }
  }

  private IObjectStateListener listeners[];
  private int size;
}
