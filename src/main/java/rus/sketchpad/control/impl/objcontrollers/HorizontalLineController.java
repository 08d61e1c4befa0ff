/*
 * Builds a horizontal line through a point picked on the canvas, or through a new free point
 * placed on an empty spot. On completion it adds, as temporary objects, a hidden translation by
 * (1, 0), a hidden image of the point under that translation, and a line through both. It then
 * commits all of them together as one undo step. Because the image is the point shifted along x,
 * the line stays horizontal when the point moves. Cancelling rolls back the temporary objects.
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
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * Контроллер, создающий новую горизонталь.
 * Создает скрытое аффинное преобразование (сдвиг), скрытую точку,
 * получаемую из исходной применением этого преобразования,
 * и прямую через исходную и полученную точки.
 */
public class HorizontalLineController extends AbstractGeomController
{
  /**
   * Resource key of the undo message, formatted with the source point.
   */
  public String undoId = "undo.create.horizontalline";


  /**
   * Конструктор.
   */
  public HorizontalLineController()
  {
    // One step, accepting either a point or a parametric curve.
    super("horizontalline",
        new TypesOrObjectFilter[] {
            new TypesOrObjectFilter(
                new Class[] {IPointObject.class, IParametricCurveObject.class})
        },
        new String[]{ "controllers.horizontalline.firstPoint" },
        new String[]{ "cursors.horizontalline.step1" },
        "controllers.horizontalline.name");
  }



  /**
   * A click on empty space creates a free point at the logical click position and adds it as
   * temporary, so a later cancel removes it.
   */
  protected void onNextBlank(ICanvasObject[] objects, Vector2D[] v, Vector2D plain)
  {
    super.onNextBlank(objects, v, plain);

    final IPointObject p = createPoint(plain, null);
    p.setGlue(new EmptyPointGlue());

    final ISheet sheet = getActiveSheet();

    sheet.addTemporaryObject(p);

    // теперь слушаем его изменения
    checkObject(p, plain);
  }


  public void complete(ICanvasObject[] objects, Vector2D[] v)
  {
    // The first picked object is taken as the point the line passes through.
    final IPointObject point = (IPointObject) objects[0];

    final AffineTransformationFactory factory =
        (AffineTransformationFactory)getApplication().getGlobalFactory().
          getFactory("component-transformation");

    final ISheet sheet = getActiveSheet();
    final String newObjectUid = factory.createNextObjectUid(sheet);

    final ConstructionDefaults defaults = getApplication().getConstructionDefaults();
    final ComponentStyle styleTr = defaults.createTransformationStyle();
    final CommonModelRestriction mr =
        defaults.createMR(ConstructionDefaults.ModelRestrictionFor.TRANSFORMATION_MODEL_RESTRICTION);

    // The transformation receives the point's position along with the transformation style and
    // restriction defaults.
    final AffineTransformationObject t =
        new AffineTransformationObject(
            factory,
            newObjectUid,
            point.getVector(),
            styleTr,
            mr
        );

    // прячем аффинное преобразование
    t.setGlue(new FixedTranslateGlue(new Vector2D(1.0, 0.0)));
    // Both helper objects are set SUPERHIDDEN, which leaves the line as the visible result.
    t.setVisibility(Visibility.SUPERHIDDEN);
    sheet.addTemporaryObject(t);



    //объект, получаемый из исходной точки применением аффинного преобразования t
    final IPointObject tpoint = createPoint(Vector2D.ZERO, null);
    // Created at ZERO, its position comes from the glue: a point at (2, 3) maps to (3, 3), so the
    // line through both is y = 3.
    tpoint.setGlue(new NewTransformedObjectGlue(point, t));
    // прячем
    tpoint.setVisibility(Visibility.SUPERHIDDEN);
    sheet.addTemporaryObject(tpoint);


    final ILineObject line = createLine(LineVariant.LINE, null);
    line.setGlue(new TwoPointsLineGlue(point, tpoint));
    // The line is drawn one z level below the point.
    line.setZOrder(ModelHelpers.getMinZOrder(new ICanvasObject[]{point})-1);
    sheet.addTemporaryObject(line);

    // а теперь все это добавляем в лист

    sheet.commitTemporary(
        SketchpadResources.formatMessage(undoId, new Object[] {point}));


    getViewCanvas().ensureVisible(t);
  }

  /**
   * After the base cancel handling, discards any temporary objects, such as a free point created
   * in onNextBlank.
   */
  public void operationCancelled() {
    super.operationCancelled();
    // при отмене удаляем временные объекты
    getActiveSheet().rollbackTemporary();
  }


}
