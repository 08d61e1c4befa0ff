package rus.sketchpad.helpers;

import java.beans.PropertyVetoException;
import java.util.Arrays;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IObjectStateListener;

public final class ObjectStateListenersList {

  public ObjectStateListenersList(){
    this(5);
  }

  public ObjectStateListenersList(int i){
    if(i <= 0)
      throw new IllegalArgumentException("size should be >0");

    listeners = new IObjectStateListener[i];
    size = 0;
  }

  public void fireStateChange(ICanvasObject o){
    for(int i = 0; i < size; i++)
      listeners[i].objectChanged(o);

  }

  public void fireUidChange(ICanvasObject o, String s, String s1){
    for(int i = 0; i < size; i++)
      listeners[i].objectUidChanged(o, s, s1);

  }

  public void fireUidChanging(ICanvasObject o, String s, String s1) throws PropertyVetoException{
    for(int i = 0; i < size; i++)
      listeners[i].objectUidChanging(o, s, s1);

  }

  public void fireHierarchyChange(ICanvasObject o, ICanvasObject o1, ICanvasObject o2){
    for(int i = 0; i < size; i++)
      listeners[i].hierarchyChanged(o, o1, o2);

  }

  public void fireHierarchyChange(ICanvasObject o){
    for(int i = 0; i < size; i++)
      listeners[i].hierarchyChanged(o);

  }

  public void add(IObjectStateListener ro){
    if(ro == null)
      throw new IllegalArgumentException("Listener can't be null!");

    for(int i = 0; i < size; i++){
      if(listeners[i] == ro){
        return;
      }
    }

    ensureCapacity(size + 1);
    listeners[size++] = ro;
  }

  public boolean remove(IObjectStateListener ro){
    for(int i = 0; i < size; i++){
      if(listeners[i] != ro)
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

  private void remove(int i){
    int j = size - i - 1;
    if(j > 0){
      System.arraycopy(listeners, i + 1, listeners, i, j);
    }
    listeners[--size] = null;
  }

  private void ensureCapacity(int i){
    if(i > listeners.length){
      IObjectStateListener r[] = new IObjectStateListener[i * 2];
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
