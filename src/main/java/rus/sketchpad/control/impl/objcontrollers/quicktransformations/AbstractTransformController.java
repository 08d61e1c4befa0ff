/*
 * Base for controllers that copy the selected geometric objects and glue each copy to the
 * transformation held in tob. execute seeds the first result list from the current selection and
 * moves to the next step. complete makes the copies as temporary objects and records them. The OK
 * and Cancel buttons then commit or roll back, hide the dialog and reset the controller.
 */
package rus.sketchpad.control.impl.objcontrollers.quicktransformations;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.BaseMultistepController;
import rus.sketchpad.control.impl.step.ControllerStep;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.impl.geom.lines.AbstractGeomObjectFactory;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationObject;
import rus.sketchpad.model.impl.geom.transformed.NewTransformedObjectGlue;

public abstract class AbstractTransformController
  extends BaseMultistepController
  implements ActionListener {
  /**
   * Copies made by complete; their count fills the undo message, and clear empties the list.
   */
  protected ArrayList transformedObjects = new ArrayList();

  protected JButton okButton, cancelButton;
  protected JDialog dialog;

  /**
   * The transformation each copy is glued to; it starts null and is not assigned in this class.
   */
  protected AffineTransformationObject tob = null;

  public AbstractTransformController(String typeId, ControllerStep[] steps, int initialDepth) {
    super(typeId, steps, initialDepth);
  }

  public void clear() {
    super.clear();
    transformedObjects.clear();
  }

  protected void complete() {
    for (Iterator itr = result[0].iterator(); itr.hasNext();) {
      IGeomObject sourceObj = (IGeomObject)itr.next();
      AbstractGeomObjectFactory factory = (AbstractGeomObjectFactory)sourceObj.getFactory();
      IGeomObject dest = factory.copy(sourceObj, getActiveSheet(), getApplication().getConstructionDefaults());
      dest.setGlue(new NewTransformedObjectGlue(sourceObj, tob));
      // The copy takes its source's z-order, so it draws on the same level.
      dest.setZOrder(sourceObj.getZOrder());

      if (dest != null) {
        getActiveSheet().addTemporaryObject(dest);
        transformedObjects.add(dest);
      }
    }
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == okButton) {
      // The undo text gets the number of copies, e.g. 2 after two objects were transformed.
      getActiveSheet().commitTemporary(SketchpadResources.formatMessage("undo.transform", new Integer(transformedObjects.size())));
      dialog.setVisible(false);
    } else if (e.getSource() == cancelButton) {
      getActiveSheet().rollbackTemporary();
      dialog.setVisible(false);
    }

    // This runs for any event source, so the controller is reset after OK, after Cancel and after
    // any other action.
    clear();
  }

  public void execute(ActionControllerEvent event) {
    super.execute(event);
    List selectedObjects = getActiveSheet().getSelection().list();
    if (!selectedObjects.isEmpty()) {
      List objects = new ArrayList();
      for (Iterator itr = selectedObjects.iterator(); itr.hasNext();) {
        ICanvasObject obj = (ICanvasObject)itr.next();
        // Keeps only geometric objects and skips duplicates, preserving the order of the
        // selection.
        if ((obj instanceof IGeomObject) && !objects.contains(obj)) objects.add(obj);
      }
      result[0].addAll(objects);
      // A non-empty selection fills the first step directly, so the user is not asked to pick
      // objects again.
      nextStep();
    }
  }
}
