/*
 * In-memory storage that stores Visibility.HIDDEN as SUPERHIDDEN, and whose children made through
 * createChild are wrappers of the same kind.
 */
package rus.sketchpad.helpers;

import rus.sketchpad.model.Visibility;
import rus.sketchpad.storage.impl.RAMStorage;

public class ModelStorageWrapper extends RAMStorage {

  public void put(Object value){
    if(value == Visibility.HIDDEN)
      super.put(Visibility.SUPERHIDDEN);
    else
      super.put(value);
  }

  protected RAMStorage createChild(){
    return new ModelStorageWrapper();
  }
}
