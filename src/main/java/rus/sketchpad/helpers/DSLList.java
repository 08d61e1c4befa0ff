/*
 * Keeps an ordered array of detailed selection listeners with no duplicates, and tells each of
 * them, in the order they were added, when a canvas object is selected or unselected. The array
 * grows on demand. size counts the used slots, and the slots from size upward stay null.
 */
package rus.sketchpad.helpers;

import rus.sketchpad.global.IDetailedSelectionListener;
import rus.sketchpad.model.ICanvasObject;

/** List of detailed selection listeners.
 * @see SheetListenersList
 */
public final class DSLList {

  public DSLList(){
    this(5);
  }

  public DSLList(int i){
    if(i <= 0)
      throw new IllegalArgumentException("size should be >0");

    // The first size slots hold the listeners; the rest of the array is spare room for later adds.
    listeners = new IDetailedSelectionListener[i];
    size = 0;
  }

  public void fireObjectSelected(ICanvasObject o){
    for(int i = 0; i < size; i++)
      listeners[i].objectSelected(o);

  }

  public void fireObjectUnselected(ICanvasObject o){
    for(int i = 0; i < size; i++)
      listeners[i].objectUnselected(o);

  }

  public void add(IDetailedSelectionListener l){
    if(l == null)
      throw new IllegalArgumentException("Listener can't be null!");

    // The check uses identity, so adding the same listener twice keeps one entry and that listener
    // is notified only once.
    for(int i = 0; i < size; i++){
      if(listeners[i] == l){
        return;
      }
    }

    ensureCapacity(size + 1);
    listeners[size++] = l;
  }

  public boolean remove(IDetailedSelectionListener l){
    for(int i = 0; i < size; i++){
      if(listeners[i] != l)
        continue;

      // Example: with size 4, removing index 1 gives moveCount 2, so entries 2 and 3 shift down by
      // one; the freed last slot is then nulled so the array keeps no stale reference.
      int moveCount = size - i - 1;
      if(moveCount > 0)
        System.arraycopy(listeners, i + 1, listeners, i, moveCount);
      listeners[--size] = null;
      return true;
    }

    return false;
  }

  private void ensureCapacity(int i){
    if(i > listeners.length){
      // Example: with 5 slots full, adding a sixth asks for 6 and gets an array of 12.
      IDetailedSelectionListener r[] = new IDetailedSelectionListener[i * 2];
      System.arraycopy(listeners, 0, r, 0, size);
      listeners = r;
    }
  }

  private IDetailedSelectionListener listeners[];
  private int size;
}
