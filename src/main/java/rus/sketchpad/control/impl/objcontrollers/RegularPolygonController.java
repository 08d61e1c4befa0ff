/*
 * Builds a regular polygon on the sheet from two picked points that form its first side. The type
 * id fixes the vertex count at 3, 4 or 6. For the general type the count comes from a dialog shown
 * on each execute, unless the user pinned the last answer. construct then adds the other vertices,
 * the sides and a filled polygon over all vertices as temporary objects, and commits them as one
 * undo step when mode is 1. The pinned flag is shared by execute and operationCancelled and is
 * passed on to the action dispatcher.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.ArrayList;
import java.util.List;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.dialogs.OptionWSpinnerCheckboxDialog;
import rus.sketchpad.helpers.filters.TypesOrObjectFilter;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.polygon.FilledPolygonFactory;
import rus.sketchpad.model.impl.decorative.polygon.FilledPolygonObject;
import rus.sketchpad.model.impl.decorative.polygon.PointsFilledPolygonGlue;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineSegmentGlue;
import rus.sketchpad.model.impl.geom.pileOfTools.RegularPolygonVerticesGlue;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.FilledStyle;

public class RegularPolygonController extends AbstractGeomConstructionController {

  /**
   * Kept so that construct can build the undo message key "undo.create." + typeId when it commits.
   */
  private String typeId;
  /**
   * Vertex count. For the general type, each unpinned execute overwrites it. While pinned, it
   * keeps the last accepted value.
   */
  private int N = 7;
  private boolean askForN = true;

  /**
   * Set from the dialog checkbox. While it is true, execute skips the dialog and reuses N, until a
   * cancel clears it.
   */
  private boolean pinned = false;

  public String undoId = "undo.create.regularpolygon";
  /**
   * These hold resource keys until the constructor replaces each one with the looked-up text that
   * the dialog shows.
   */
  public static String ENTER_N = "controllers.regularpolygon.enter_n";
  public static String ALARM_MES = "controllers.regularpolygon.alarm_mes";
  public static String ENTER_N_TITLE = "controllers.regularpolygon.enter_n_title";

  public RegularPolygonController(String typeId) {
    super(
        typeId,
        new TypesOrObjectFilter[]{
            new TypesOrObjectFilter(
                new Class[]{IPointObject.class, IParametricCurveObject.class}),
            new TypesOrObjectFilter(
                new Class[]{IPointObject.class,
                IParametricCurveObject.class})},
        new String[]{"controllers." + typeId + ".firstPoint",
                     "controllers." + typeId + ".secondPoint"},
        new String[]{
          "cursors." + typeId + ".step1",
          "cursors." + typeId + ".step2"
        },
        "controllers." + typeId + ".name");

    ENTER_N_TITLE = SketchpadResources.getString(ENTER_N_TITLE);
    ENTER_N = SketchpadResources.getString(ENTER_N);
    ALARM_MES = SketchpadResources.getString(ALARM_MES);
    // This check runs only when assertions are enabled. With assertions off, an unknown id falls
    // through to the last branch below and asks for N.
    assert (typeId.equals("3polygon") || typeId.equals("6polygon") ||
            typeId.equals("4polygon") || typeId.equals("regularpolygon")) : "Invalid transformation typeId: " + typeId;
    this.typeId = typeId;
    // askForN is cleared first, so the three fixed types end with it false. Only the final else
    // turns it back on.
    askForN = false;
    if (typeId.equals("3polygon")) N = 3;
    else if (typeId.equals("4polygon")) N = 4;
    else if (typeId.equals("6polygon")) N = 6;
    else askForN = true;
  }

  public void execute(ActionControllerEvent e) {
    if (askForN) {
      // needDialog is captured before the dialog changes pinned. The value the user just entered
      // is therefore still read and applied in this run, even if they also ticked the pin.
      boolean needDialog = !pinned;
      Integer valNumber = null;
      if (needDialog) {
        final OptionWSpinnerCheckboxDialog dialog = new OptionWSpinnerCheckboxDialog(
            ENTER_N_TITLE,
            ENTER_N,
            3,
            99,
            3,
            1);
        dialog.setVisible(true);
        valNumber = dialog.getValidatedValue();
        pinned = dialog.isCheckboxSelected();
        getActionDispatcher().setActionControllerPinned(pinned);
      }
      if (needDialog) {
        // A null result from the dialog counts as a cancel. The pin is dropped and super.execute
        // is skipped.
        if(valNumber==null){
          pinned = false;
          operationCancelled();
          return;
        }
        N = valNumber;
      }
    }
    // By this point N holds the fixed count, the value just entered or the pinned value.
    super.execute(e);
  }

  protected void construct(List selectedObjects, int mode) {
    ISheet sheet = getActiveSheet();
    // Both picked objects must be PointObject instances, or these casts throw ClassCastException.
    PointObject a = (PointObject) selectedObjects.get(0);
    PointObject b = (PointObject) selectedObjects.get(1);

    // Vertices are listed in walking order: a, b, then the glued vertices 2 to N-1. The same list
    // feeds the polygon glue and the undo message.
    List vertices = new ArrayList();
    vertices.add(a);
    vertices.add(b);

    // 1. Создаем основание
    ILineObject baseSegment = createLine(
        LineVariant.SEGMENT,
        null);
    baseSegment.setGlue(new TwoPointsLineSegmentGlue(a, b));
    // Each side is placed one z step below one of its endpoints, so points are not covered by
    // lines.
    baseSegment.setZOrder(a.getZOrder() - 1);
    sheet.addTemporaryObject(baseSegment);

    // 2. Создаем вершины остальные
    PointObject lastPoint = b;
    // Runs for i = 2 to N-1, making N-2 vertices, each glued to a and b by its index. Each vertex
    // also gets a side to the previous one. Example N=5: vertices 2, 3 and 4 with sides b-v2,
    // v2-v3 and v3-v4. Together with a-b and the closing side, that gives 5 sides.
    for (int i = 2; i < N; i++) {
      PointObject tmpPoint = (PointObject) createPoint(
          Vector2D.ZERO,
          null);
      tmpPoint.setGlue(new RegularPolygonVerticesGlue(a, b, i, N));
      sheet.addTemporaryObject(tmpPoint);
      vertices.add(tmpPoint);
      // стороны
      if (lastPoint != null) {
        ILineObject segment2point = createLine(
            LineVariant.SEGMENT,
            null);
        segment2point.setGlue(
            new TwoPointsLineSegmentGlue(tmpPoint,
                                             lastPoint));
        segment2point.setZOrder(lastPoint.getZOrder() - 1);
        sheet.addTemporaryObject(segment2point);
      }
      lastPoint = tmpPoint;
    }

    // 2. Создаем стороны последнюю -> первую
    ILineObject fourSegment = createLine(
        LineVariant.SEGMENT,
        null);
    fourSegment.setGlue(
        new TwoPointsLineSegmentGlue((PointObject) vertices.get(0),
                                         lastPoint));
    fourSegment.setZOrder(lastPoint.getZOrder() - 1);
    sheet.addTemporaryObject(fourSegment);

    // 3. Создаем полигон по всем вершинам
    ConstructionDefaults defaults =
        getApplication().getConstructionDefaults();
    FilledPolygonFactory factory = (FilledPolygonFactory) getApplication().
        getGlobalFactory().
        getFactory("component-filledpolygon");
    String tmpUid = factory.createNextObjectUid(sheet);
    String tmpName = ModelHelpers.createLabelByUid(tmpUid);
    FilledStyle style = defaults.createFilledStyle();
    CommonModelRestriction restriction =
        defaults.
        createMR(ModelRestrictionFor.COMMON_MODEL_RESTRICTION);
    FilledPolygonObject object2create = new FilledPolygonObject(
        factory,
        tmpUid,
        tmpName,
        style,
        restriction);
    object2create.setGlue(new PointsFilledPolygonGlue(vertices));
    // The fill sits two steps below the lowest vertex, so it stays under the sides, which sit one
    // step below their points.
    object2create.
        setZOrder(ModelHelpers.getMinZOrder(vertices) - 2);
    sheet.addTemporaryObject(object2create);

    // Mode 1 commits every temporary object as one undo step, named from "undo.create." + typeId
    // and the first two vertices. Any other mode leaves them temporary.
    if (mode == 1) {
      sheet.commitTemporary(
          SketchpadResources.formatMessage(
          "undo.create." + typeId,
          new Object[]{vertices.get(0), vertices.get(1)}));
    }
  }

  /**
   * Also clears the pin, so the next execute asks for N again.
   */
  public void operationCancelled() {
    super.operationCancelled();
    pinned = false;
  }
}
