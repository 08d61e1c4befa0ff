/*
 * Growable array of sheet listeners that tells every registered listener, in the order they were
 * added, when objects are added, removed, renamed or changed, or when the sheet's data or size
 * changes. Each listener appears at most once, compared by identity, and only the first size
 * entries are used.
 */
package rus.sketchpad.helpers;

import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheetListener;
import rus.sketchpad.model.ICanvasObject;

public final class SheetListenersList {

  public SheetListenersList(){
    this(5);
  }

  public SheetListenersList(int i){
    if(i <= 0)
      throw new IllegalArgumentException("size should be >0");

    listeners = new ISheetListener[i];
    size = 0;
  }

  /**
   * A listener throwing an unchecked exception stops notification of the listeners after it, in
   * this and every other fire method.
   */
  public void fireObjectAdded(ICanvasObject o){
    for(int i = 0; i < size; i++)
      listeners[i].objectAdded(o);

  }

  public void fireObjectRemoved(ICanvasObject o){
    for(int i = 0; i < size; i++)
      listeners[i].objectRemoved(o);

  }

  public void fireObjectUidChanged(ICanvasObject o, String s, String s1){
    for(int i = 0; i < size; i++)
      listeners[i].objectUidChanged(o, s, s1);

  }

  public void fireObjectChanged(ICanvasObject o){
    for(int i = 0; i < size; i++)
      listeners[i].objectChanged(o);

  }

  public void fireSheetDataChanged(){
    for(int i = 0; i < size; i++)
      listeners[i].sheetDataChanged();

  }

  public void fireSheetSizeChanged(){
    for(int i = 0; i < size; i++)
      listeners[i].sheetSizeChanged();

  }

  /**
   * Null is rejected so that the fire loops never meet an empty slot below size.
   */
  public void add(ISheetListener ro){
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

  public boolean remove(ISheetListener ro){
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

  /**
   * Removing from the middle shifts later listeners left, which keeps the remaining ones in
   * registration order.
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
      // Capacity doubles the needed count, so a default list of 5 grows to 12 on the sixth add.
      ISheetListener r[] = new ISheetListener[i * 2];
      System.arraycopy(listeners, 0, r, 0, size);
      listeners = r;
    }
  }

  private ISheetListener listeners[];
  private int size;
  private static final Log LOG = LogFactory.getLog(SheetListenersList.class);
}
