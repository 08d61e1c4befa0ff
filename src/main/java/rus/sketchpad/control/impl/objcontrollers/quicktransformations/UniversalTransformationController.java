/*
 * Lets the user set up a transformation in a dialog and apply it to the objects picked earlier.
 * complete adds tob to the sheet as a temporary object, then opens a dialog whose callbacks do the
 * work. Apply reads the dialog into tob and creates glued copies, OK commits and Cancel rolls
 * back. OK and Cancel then restore focus, clear the controller and notify the dispatcher in a
 * deferred task.
 */
package rus.sketchpad.control.impl.objcontrollers.quicktransformations;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import rus.sketchpad.control.impl.step.ControllerStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.dialogs.transformations.TransformationDialog;
import rus.sketchpad.gui.dialogs.transformations.TransformationDialogAdapter;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.impl.geom.lines.AbstractGeomObjectFactory;
import rus.sketchpad.model.impl.geom.transformed.NewTransformedObjectGlue;

public abstract class UniversalTransformationController extends AbstractTransformController {

  public UniversalTransformationController(String typeId, ControllerStep[] steps) {
    super(typeId, steps, 10);
  }

  protected void complete() {
    final ISheet sheet = getActiveSheet();
    // A separate copy of the picked objects owned by the dialog callbacks; Apply removes entries
    // from this list, not from result[0].
    final ArrayList list = new ArrayList(result[0]);

    // show transformation dialog...
    final TransformationDialog dialog = TransformationDialog.createTransformationDialog(GuiUtils.getRootFrame(), sheet, tob, typeID);
    // tob must already be set by a subclass; adding it as a temporary object means Cancel removes
    // it along with the copies.
    sheet.addTemporaryObject(tob);
    dialog.setAdapter(new TransformationDialogAdapter() {
      public void onAPPLY() {
        final ISheet sheet = getActiveSheet();
        // update transformation object
        dialog.setupTransformationProperties(tob);
        for (Iterator itr = list.iterator(); itr.hasNext();) {
          final IGeomObject sourceObj = (IGeomObject)itr.next();
          AbstractGeomObjectFactory factory = (AbstractGeomObjectFactory)sourceObj.getFactory();
          IGeomObject dest = factory.copy(sourceObj, sheet, getApplication().getConstructionDefaults());
          dest.setGlue(new NewTransformedObjectGlue(sourceObj, tob));
          dest.setZOrder(sourceObj.getZOrder());

          sheet.addTemporaryObject(dest);
          // Removing each processed source stops a second Apply from copying it again: with two
          // objects, the first Apply makes two copies and the next makes none.
          itr.remove();
        }
      }

      public void onOK() {
        final ISheet sheet = getActiveSheet();
        // commit temporary objects...
        if (!sheet.getTemporaryObjects().isEmpty()) {
          sheet.commitTemporary(SketchpadResources.formatMessage("undo.transform", new Integer(list.size())));
        }

        // The focus request, reset and dispatcher call are deferred with invokeLater, so they run
        // after the current dialog event has been handled.
        SwingUtilities.invokeLater(
        new Runnable() {
          public void run() {
            // fix focus
           SketchpadApplication.getApplication().getRootFrame().requestFocusInWindow();
           clear();
           getActionDispatcher().constructionComplete(null);
          }
        });
      }

      public void onCANCEL() {
        // roll back temporary objects...
        getActiveSheet().rollbackTemporary();

        SwingUtilities.invokeLater(
        new Runnable() {
          public void run() {
            // fix focus
            SketchpadApplication.getApplication().getRootFrame().requestFocusInWindow();
            clear();
            getActionDispatcher().constructionCanceled();
          }
        });
      }
    });

    dialog.setVisible(true);
  }

  public void _complete() {
    getActiveSheet().commitTemporary(SketchpadResources.formatMessage("undo.transform", new Integer(transformedObjects.size())));
  }

  public void focusLost() {
    super.focusLost();
    // Drops the transformation so that a later run does not pick up this one.
    tob = null;
  }
}
