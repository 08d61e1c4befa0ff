/*
 * Makes a second point take the place of a first one as parent of the objects built on the first,
 * as one undoable step. The user picks the old point and then the new point. complete collects the
 * old point's eligible children, lets the user choose among them in a dialog, deals with both
 * points' labels, and runs a SubstituteCommand closed by an undo breakpoint. Any failure or empty
 * choice leaves the substitution itself undone.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.impl.BaseActionController;
import rus.sketchpad.control.impl.objcontrollers.LabelController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.dialogs.ObjectChooserDialog;
import rus.sketchpad.helpers.undo.RemoveObjectCommand;
import rus.sketchpad.helpers.undo.SubstituteCommand;
import rus.sketchpad.helpers.undo.UndoManager;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.ViewHelpers;

public class SubstituteController extends BaseActionController {
  private static final Log log = LogFactory.getLog(SubstituteController.class);
  public final static String TYPE_ID = "substitute";

  public SubstituteController() {
    super(TYPE_ID,
        new Class[]{IPointObject.class, IPointObject.class},
        new String[]{"controllers.substitute.step1", "controllers.substitute.step2"},
        new String[]{"cursors.substitute.step1", "cursors.substitute.step2"},
        "controllers.substitute.name");
  }

  protected void complete(ICanvasObject[] objects, Vector2D[] points) {
    ICanvasObject oldObject = objects[0];
    ICanvasObject newObject = objects[1];
    ISheet sheet = getActiveSheet();
    List children = new ArrayList();
    //Filter the list to find real children of old object
    for (Iterator iterator = sheet.getObjects().iterator(); iterator.hasNext();) {
      ICanvasObject object = (ICanvasObject) iterator.next();
      if (object.getParents().contains(oldObject)) {
        // Skips a child that the new point depends on, since re-parenting it onto the new point
        // would make the new point depend on itself. Also skips either of the two points.
        if (!newObject.isDepends(object) && object != oldObject && object != newObject) {
          children.add(object);
        }
      }
    }
    // With no eligible children, only an error dialog is shown and the sheet is not changed.
    if (children.isEmpty()) {
      ViewHelpers.showErrorDialog(GuiUtils.getRootFrame(),
          SketchpadResources.formatMessage("error.substitute.children-missed", oldObject));
    } else {

      // Now when there are some children, we may ask the user what he wants to substitute

      // If oldObject is labeled, find label
      ILabelObject oldLabel = null;
      ILabelObject newLabel = null;

      if (oldObject instanceof ILabelable) {
        // The old label is taken out of the candidates so the user cannot choose it, and it is
        // handled separately below. Removing a null or absent label changes nothing.
        oldLabel = LabelController.findLabel(sheet, (ILabelable) oldObject);
        // Children list should not contain oldLabel
        children.remove(oldLabel);
      }

      if (newObject instanceof ILabelable) {
        newLabel = LabelController.findLabel(sheet, (ILabelable) newObject);
      }

      // The same list is passed twice, and the return value is used as a list of the chosen
      // children.
      ObjectChooserDialog chooser = new ObjectChooserDialog(GuiUtils.getRootFrame(), children, children);
      chooser.setVisible(true);
      List chosenChildren = (List) chooser.getReturnValue();
      // An empty choice leaves the sheet unchanged.
      if (!chosenChildren.isEmpty()) {
        try {
          UndoManager undoManager = sheet.getUndoManager();

          // If both objects are labeled, remove old Label
          if (oldLabel != null && newLabel != null) {
            undoManager.doCommand(new RemoveObjectCommand(sheet, oldLabel));
          } else if (oldLabel != null && newLabel == null) {
            chosenChildren.add(oldLabel);
          }

          undoManager.doCommand(new SubstituteCommand(sheet, chosenChildren, oldObject, newObject));
          // Added only after the substitution succeeds. A SubstituteException skips it.
          undoManager.addBreakpoint(SketchpadResources.formatMessage("undo.substitution.description", oldObject, newObject));
        } catch (SubstituteException e) {
          log.error("Error in substitute", e);
          ViewHelpers.showErrorDialog(GuiUtils.getRootFrame(),
              SketchpadResources.formatMessage("error.substitute.general", e.getMessage()));
        }
      }
    }
  }

}
