/*
 * Opens the properties editor dialog for one canvas object on a sheet, linking the two through a
 * SheetResolver. Any exception while building or showing the dialog goes to
 * GuiUtils.showStackTrace instead of propagating.
 */
package rus.sketchpad.control;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.helpers.binding.SheetResolver;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.IViewCanvas;

public class ControlUtils {
  /** Nachat' process redaktirovanija. */
  public static void editObject(IViewCanvas v, ISheet s, ICanvasObject o) {
    try {
      new PropertiesEditorDialog(s, v, new SheetResolver(s, o)).setVisible(true);
    } catch (Exception e) {
      GuiUtils.showStackTrace(e);
    }
  }
}
