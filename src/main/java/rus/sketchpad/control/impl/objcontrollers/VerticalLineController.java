/*
 * Builds a vertical line through a chosen point. The single step accepts a point or a parametric
 * curve, and clicking empty space creates a free point as a temporary object instead. On
 * completion a hidden translation by (0,1) is added, along with a hidden image of the point under
 * it. A line through the point and its image is glued to both, so it stays vertical as the point
 * moves. Everything created stays temporary until one commit makes it a single undo entry, and
 * cancelling rolls it back.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.filters.TypesOrObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineGlue;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationFactory;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationObject;
import rus.sketchpad.model.impl.geom.transformations.FixedTranslateGlue;
import rus.sketchpad.model.impl.geom.transformed.NewTransformedObjectGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;

public class VerticalLineController extends AbstractGeomController {
  /**
   * Resource key for the undo entry text; the chosen point is passed as the message argument.
   */
  public String undoId = "undo.create.verticalline";

  public VerticalLineController() {
    super(
      "verticalline",
      new TypesOrObjectFilter[] {new TypesOrObjectFilter(new Class[] {
        IPointObject.class,
        IParametricCurveObject.class
      })},
      new String[]{"controllers.verticalline.firstPoint"}, new String[]{"cursors.verticalline.step1"},
      "controllers.verticalline.name"
    );
  }

  /**
   * Handles a click on empty space: the new point is registered as a temporary object before
   * checkObject, so a later cancel removes it along with everything else.
   */
  protected void onNextBlank(ICanvasObject[] result, Vector2D[] params, Vector2D mouseCoords) {
    super.onNextBlank(result, params, mouseCoords);
    IPointObject p = createPoint(mouseCoords, null);
    p.setGlue(new EmptyPointGlue());
    getActiveSheet().addTemporaryObject(p);
    checkObject(p, mouseCoords);
  }

  public void complete(ICanvasObject[] result, Vector2D[] parameters) {
    // The first step's result; from here on it is treated as a point.
    IPointObject p1 = (IPointObject)result[0];

    // Его мы трансформируем на вектор (0,1) 
    AffineTransformationFactory atofactory =
      (AffineTransformationFactory)getApplication().getGlobalFactory().getFactory("component-transformation");

    // Создаем преобразование
    ISheet activeSheet = getActiveSheet();
    String uid = atofactory.createNextObjectUid(activeSheet);
    ConstructionDefaults cdefaults = getApplication().getConstructionDefaults();
    ComponentStyle style = cdefaults.createTransformationStyle();
    CommonModelRestriction mr = cdefaults.createMR(ConstructionDefaults.ModelRestrictionFor.TRANSFORMATION_MODEL_RESTRICTION);

    AffineTransformationObject transformation = new AffineTransformationObject(atofactory, uid, p1.getVector(),
      style, mr);
    // A fixed translation by (0,1) moves the image of p1 only along y, which is what makes the
    // line through the two points vertical.
    transformation.setGlue(new FixedTranslateGlue(new Vector2D(0,1)));
    transformation.setVisibility(Visibility.SUPERHIDDEN);

    activeSheet.addTemporaryObject(transformation);

    // Создаем точку, которую трансформеруем
    IPointObject sp1 = createPoint(Vector2D.ZERO, null);
    // This point's position follows from the glue, which maps p1 through the hidden translation,
    // so it tracks p1.
    sp1.setGlue(new NewTransformedObjectGlue(p1, transformation));
    sp1.setVisibility(Visibility.SUPERHIDDEN);
    activeSheet.addTemporaryObject(sp1);


    // Создаем новый объект
    ILineObject newLine = createLine(LineVariant.LINE, null);
    newLine.setGlue(new TwoPointsLineGlue(p1, sp1));
    // The line gets one less than the point's z-order; for a point at 5 the line gets 4.
    newLine.setZOrder(ModelHelpers.getMinZOrder(new ICanvasObject[] {p1}) - 1);
    activeSheet.addTemporaryObject(newLine);

    // Commits the transformation, the hidden point, the line and any point made by onNextBlank
    // together, so one undo removes them all.
    activeSheet.commitTemporary(SketchpadResources.formatMessage(undoId, new Object[] {p1}));

    // Отцентрировать трансформацию
    getViewCanvas().ensureVisible(transformation);
  }


  public void operationCancelled() {
    super.operationCancelled();
    // Discards the temporary objects added so far, including a point created by a blank click.
    getActiveSheet().rollbackTemporary();
  }
}
