/*
 * Splits the span between two picked points into N equal parts by adding the N-1 inner points.
 * Each point is glued as a weighted center of the two picked points. N comes from a dialog shown
 * on each execute unless the user pinned the last answer, and cancelling clears the pin. The
 * points are added as temporary objects and committed as one undo step when mode is 1.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.List;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.dialogs.OptionWSpinnerCheckboxDialog;
import rus.sketchpad.helpers.filters.TypesOrObjectFilter;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.points.CenterOfInertiaGlue;

public class SegmentPartitionController extends
                                         AbstractGeomConstructionController {

  public String undoId = "undo.create.segmentpartition";
  public static String ENTER_N = "controllers.segmentpartition.enter_n";
  public static String ALARM_MES = "controllers.segmentpartition.alarm_mes";
  public static String ENTER_N_TITLE =
      "controllers.segmentpartition.enter_n_title";

  /**
   * Number of parts, not points: construct adds N-1 points.
   */
  private int N = 7;

  private boolean pinned = false;

  public SegmentPartitionController() {
    super(
        "segmentpartition",
        new TypesOrObjectFilter[]{
            new TypesOrObjectFilter(
                new Class[]{IPointObject.class, IParametricCurveObject.class}),
            new TypesOrObjectFilter(
                new Class[]{IPointObject.class,
                IParametricCurveObject.class})},
        new String[]{"controllers." + "segmentpartition" + ".firstPoint",
                     "controllers." + "segmentpartition" + ".secondPoint"},
        new String[]{
          "cursors." + "segmentpartition" + ".step1",
          "cursors." + "segmentpartition" + ".step2"
        },
        "controllers." + "segmentpartition" + ".name");

    ENTER_N_TITLE = SketchpadResources.getString(ENTER_N_TITLE);
    ENTER_N = SketchpadResources.getString(ENTER_N);
    ALARM_MES = SketchpadResources.getString(ALARM_MES);
  }

  public void execute(ActionControllerEvent e) {
    // Read before the dialog updates pinned, so a value entered together with ticking the pin is
    // still applied now.
    boolean needDialog = !pinned;
    Integer valNumber = null;
    if (needDialog) {
      final OptionWSpinnerCheckboxDialog dialog = new OptionWSpinnerCheckboxDialog(
          ENTER_N_TITLE,
          ENTER_N,
          2,
          99,
          2,
          1);
      dialog.setVisible(true);
      valNumber = dialog.getValidatedValue();
      pinned = dialog.isCheckboxSelected();
      getActionDispatcher().setActionControllerPinned(pinned);
    }
    if (needDialog) {
      // A null dialog result is handled as a cancel, so no construction runs.
      if(valNumber==null){
        pinned = false;
        operationCancelled();
        return;
      }
      N = valNumber;
    }
    super.execute(e);
  }

  protected void construct(List selectedObjects, int mode) {
    IPointObject a = (IPointObject) selectedObjects.get(0);
    IPointObject b = (IPointObject) selectedObjects.get(1);

    ISheet sheet = getActiveSheet();

    double p1, p2;
    // Held as a double so that i / divisionsAmount divides in floating point rather than
    // truncating.
    double divisionsAmount = N;
    double i = 1;
    // Runs for i = 1 to N-1. Comparing against N-0.5 stops the loop before i = N, whose weights
    // (0, 1) would put a point on b. Example N=4: weights (0.75, 0.25), (0.5, 0.5) and (0.25,
    // 0.75).
    while (i < divisionsAmount-0.5) {
      // The two weights always sum to 1, and p2 grows with i, so the points run from a toward b.
      p1 = 1 - (i / divisionsAmount);
      p2 = i / divisionsAmount;
      IPointObject object2create = (IPointObject) createPoint(
          Vector2D.ZERO,
          null);
      object2create.
          setGlue(new CenterOfInertiaGlue(new IPointObject[]{a, b},
                                          new double[]{p1, p2}));
      sheet.addTemporaryObject(object2create);
      i+=1;
    }
    // Mode 1 commits the new points as one undo step labelled with a and b. Other modes leave them
    // temporary.
    if (mode == 1) {
      sheet.commitTemporary(SketchpadResources.formatMessage(undoId,
          new Object[]{a, b}));
    }
  }

  /**
   * Clears the pin so the next execute shows the dialog again.
   */
  public void operationCancelled() {
    super.operationCancelled();
    pinned = false;
  }
}
