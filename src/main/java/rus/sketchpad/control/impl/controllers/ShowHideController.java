/*
 * Toggles the visibility of canvas objects with undoable property commands. With a selection,
 * every selected object is flipped at once. With an empty selection, the controller takes over
 * user input and waits for one object to be picked, which then arrives in complete. Each toggle
 * ends with an undo breakpoint whose description names the object or gives the object count.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.BaseActionController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.undo.SetPropertyCommand;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;

public class ShowHideController extends BaseActionController {
  private static final Log log = LogFactory.getLog(ShowHideController.class);
  public final static String TYPE_ID = "show-hide";

  public ShowHideController() {
    super(TYPE_ID, new Class[]{ICanvasObject.class}, new String[]{"controllers.showhide"}, new String[]{"cursors.showhide"},
        "controllers.showhide.name");
  }

  public void execute(ActionControllerEvent e) {
    ISheet activeSheet = getActiveSheet();
    List constructionObjects = new ArrayList(activeSheet.getSelection().getPersistentObjects());
    if (constructionObjects.isEmpty()) {
      // With an empty selection, this controller becomes the user-action listener and its command
      // is selected, so the picked object is handled by complete.
      getActionDispatcher().setUserActionListener(this);
      selectCommand(e.getActionCommand());
      checkComplete();
    } else if (constructionObjects.size() == 1) {
      ICanvasObject object = (ICanvasObject) constructionObjects.get(0);
      formatSingleShowHide(changeVisibility(object), object);
    } else {
      for (Iterator iterator = constructionObjects.iterator(); iterator.hasNext();) {
        ICanvasObject object = (ICanvasObject) iterator.next();
        changeVisibility(object);
      }
      // A single breakpoint after the loop labels all the property commands together with the
      // count. For example, three objects give one description built from the number 3.
      activeSheet.getUndoManager().addBreakpoint(
          SketchpadResources.formatMessage("undo.show-hide.description.group", new Integer(constructionObjects.size())));
    }
    // While hidden objects are not shown, the selection is cleared, since it may now hold objects
    // that were just hidden.
    if (!activeSheet.getSettings().isShowHidden()) {
      activeSheet.getSelection().clear();
    }
  }

  protected void complete(ICanvasObject[] objects, Vector2D[] points) {
    ICanvasObject object = objects[0];
    formatSingleShowHide(changeVisibility(object), object);
  }

  private boolean changeVisibility(ICanvasObject object) {
    // Any state other than VISIBLE becomes VISIBLE, and VISIBLE becomes HIDDEN. The return value
    // tells formatSingleShowHide which way the toggle went.
    boolean show = (object.getVisibility() != Visibility.VISIBLE);
    getActiveSheet().getUndoManager().doCommand(
        new SetPropertyCommand(getActiveSheet(), object, "visibility", (show ? Visibility.VISIBLE : Visibility.HIDDEN)));
    return show;
  }

  private void formatSingleShowHide(boolean show, ICanvasObject object) {
    if (show) {
      getActiveSheet().getUndoManager().addBreakpoint(SketchpadResources.formatMessage("undo.show.description.single", object));
    } else {
      getActiveSheet().getUndoManager().addBreakpoint(SketchpadResources.formatMessage("undo.hide.description.single", object));
    }
  }

}
