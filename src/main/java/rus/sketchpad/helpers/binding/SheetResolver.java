/*
 * Stores the sheet and the object's UID taken at construction, then looks the object up in the
 * sheet on every getValue call, so the result follows whatever the sheet holds under that UID now.
 */
package rus.sketchpad.helpers.binding;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;

/**
 * Resolves an object by UID in the given sheet.
 */

public final class SheetResolver implements IObjectResolver
{

  private final ISheet sheet;
  private final String uid;

  public SheetResolver(
      ISheet sheet, ICanvasObject object)
  {
    this.sheet = sheet;
    // The UID is read only once, so a null object fails here with NullPointerException.
    this.uid = object.getUid();
  }

  /**
   * @see rus.sketchpad.helpers.binding.IObjectResolver#getValue()
   */
  public Object getValue()
  {
    Object object = this.sheet.getObjectByUid(this.uid);
    return object;
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    return "SheetResolver: [" + uid + "]";
  }
}
