/*
 * Splits an angle into N equal parts with N - 1 rays. Unless the value is pinned, each run first
 * opens a dialog for N, and its checkbox pins the value so later runs skip the dialog. Three steps
 * pick a point or a curve, and a click on empty space makes a free point. complete then adds the
 * rays as temporary objects and commits them as one undo step. Cancelling rolls back the temporary
 * objects and clears the pin.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.dialogs.OptionWSpinnerCheckboxDialog;
import rus.sketchpad.helpers.filters.TypesOrObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.ThreePointsNBisectorGlue;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;

public class NBisectorController  extends AbstractGeomController {

  public String undoId = "undo.create.nbisector";

  public static String ENTER_N = "controllers.nbisector.enter_n";
  public static String ALARM_MES = "controllers.nbisector.alarm_mes";
  public static String ENTER_N_TITLE = "controllers.nbisector.enter_n_title";

  /**
   * While true, execute reuses the stored N without asking.
   */
  private boolean pinned = false;
  private int N = 7;

  public NBisectorController() {
    super("nbisector", new TypesOrObjectFilter[]{
          new TypesOrObjectFilter(new Class[] {IPointObject.class, IParametricCurveObject.class}),
          new TypesOrObjectFilter(new Class[] {IPointObject.class, IParametricCurveObject.class}),
          new TypesOrObjectFilter(new Class[] {IPointObject.class, IParametricCurveObject.class})},
          new String[] {"controllers.nbisector.firstPoint", "controllers.nbisector.secondPoint",
                        "controllers.nbisector.thirdPoint"},
          new String[] {"cursors.nbisector.step1", "cursors.nbisector.step2", "cursors.nbisector.step3"},
          "controllers.nbisector.name");
    ENTER_N_TITLE = SketchpadResources.getString(ENTER_N_TITLE);
    ENTER_N = SketchpadResources.getString(ENTER_N);
    ALARM_MES = SketchpadResources.getString(ALARM_MES);
  }



  /**
   * A click on empty space creates a free point at the mouse, adds it as a temporary object and
   * passes it to checkObject as this step's pick; rollback removes it on cancel.
   */
  protected void onNextBlank(ICanvasObject[] constructed, Vector2D[] attachKnobs, Vector2D mouse) {
    super.onNextBlank(constructed, attachKnobs, mouse);
    final IPointObject blankPoint =  createPoint(mouse, null);
    blankPoint.setGlue(new EmptyPointGlue());
    getActiveSheet().addTemporaryObject(blankPoint);
    checkObject(blankPoint, mouse);
  }


  public void execute(final ActionControllerEvent event) {
    Integer chosenN = null;
    final boolean ask = !pinned;
    if (ask) {
      final OptionWSpinnerCheckboxDialog widget = new OptionWSpinnerCheckboxDialog(ENTER_N_TITLE, ENTER_N, 2, 99, 2, 1);
      widget.setVisible(true);
      chosenN =  widget.getValidatedValue();
      // The checkbox state is stored and passed to the dispatcher, so the pinned value is used on
      // the next runs.
      pinned = widget.isCheckboxSelected();
      getActionDispatcher().setActionControllerPinned(pinned);
    }

    if (ask) {
      // A null value means no N was accepted: the pin is cleared, so the next run asks again, and
      // the operation is cancelled without starting the steps.
      if (chosenN == null) {
        pinned = false;
        operationCancelled();
        return;
      }
      N =  chosenN.intValue();
    }

    super.execute(event);
  }





  public void complete(final ICanvasObject[] basis, final Vector2D[] knobs) {
    final ISheet sheet = getActiveSheet();
    final IPointObject point1 = (IPointObject) basis[0];
    final IPointObject point2 = (IPointObject) basis[1];
    final IPointObject point3 = (IPointObject) basis[2];
    // i runs from 1 to N - 1, so N = 7 builds six rays; i = 0 and i = N are never built. The
    // points are passed to the glue in reverse pick order.
    for (int i = 1; i < N ; i++) {
      final ILineObject bisectorRay = createLine(LineVariant.RAY, null);
      bisectorRay.setGlue(new ThreePointsNBisectorGlue(point3, point2, point1, false, N, i));
      // Each ray gets a z-order one below the smaller z-order of the first two picked points; the
      // third point is not considered.
      bisectorRay.setZOrder(ModelHelpers.getMinZOrder(new ICanvasObject[] {point2, point1})-1);
      sheet.addTemporaryObject(bisectorRay);
    }

    // All rays are committed together, with the three points as arguments of the undo message.
    sheet.commitTemporary(SketchpadResources.formatMessage(undoId, new Object[]{point1, point2, point3}));
  }


  /**
   * Besides the base cleanup, this discards temporary points and rays and clears the pin, so the
   * next run shows the dialog again.
   */
  public void operationCancelled() {
    super.operationCancelled();
    final ISheet sheet = getActiveSheet();
    sheet.rollbackTemporary();
    pinned = false;
  }

}
