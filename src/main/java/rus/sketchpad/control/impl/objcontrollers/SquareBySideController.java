/*
 * Builds a square on the segment between two picked points, used as one side. A hidden
 * quarter-turn about the first point maps the second point to a third vertex. A hidden translation
 * by the vector from the first point to the second then maps that third vertex to the fourth. Four
 * sides join the vertices. Every object goes onto the sheet as temporary. When mode is 1, all are
 * committed as one undo step, and both transformations are passed to the canvas's ensureVisible.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.List;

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
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineSegmentGlue;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationFactory;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationObject;
import rus.sketchpad.model.impl.geom.transformations.FixedRotateGlue;
import rus.sketchpad.model.impl.geom.transformations.TranslateBy2PointsGlue;
import rus.sketchpad.model.impl.geom.transformed.NewTransformedObjectGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;

public class SquareBySideController extends AbstractGeomConstructionController {

  public String undoId = "undo.create.squarebyside";

  public SquareBySideController() {
    super(
        "squarebyside",
        new TypesOrObjectFilter[]{
            new TypesOrObjectFilter(
                new Class[]{IPointObject.class, IParametricCurveObject.class}),
            new TypesOrObjectFilter(
                new Class[]{IPointObject.class,
                IParametricCurveObject.class})},
        new String[]{"controllers." + "squarebyside" + ".firstPoint",
                     "controllers." + "squarebyside" + ".secondPoint"},
        new String[]{
          "cursors." + "squarebyside" + ".step1",
          "cursors." + "squarebyside" + ".step2"
        },
        "controllers." + "squarebyside" + ".name");
  }

  protected void construct(List selectedObjects, int mode) {
    ISheet sheet = getActiveSheet();
    // a is the rotation centre and the translation start, so swapping the two picks builds the
    // square on the other end of the side.
    IPointObject a = (IPointObject) selectedObjects.get(0);
    IPointObject b = (IPointObject) selectedObjects.get(1);

    // 1. Создаем поворот на 90 градусов вокруг точки a
    // для последующей трансформации точки b
    AffineTransformationFactory transformationFactory = (
        AffineTransformationFactory) getApplication().
        getGlobalFactory().getFactory(
            "component-transformation");
    String transformUid =
        transformationFactory.createNextObjectUid(sheet);
    ConstructionDefaults defaults = getApplication().
        getConstructionDefaults();
    ComponentStyle style = defaults.createTransformationStyle();
    CommonModelRestriction restriction =
        defaults.
        createMR(ModelRestrictionFor.TRANSFORMATION_MODEL_RESTRICTION);
    AffineTransformationObject rotateTransformation = new
        AffineTransformationObject(transformationFactory,
                                   transformUid,
                                   a.getVector(), style, restriction);
    // Math.PI * 0.5 is a quarter turn in radians about a. Example a=(0,0), b=(2,0): b maps to a
    // point 2 away from a on the perpendicular, (0,2) or (0,-2) depending on the turn's sense.
    rotateTransformation.setGlue(new FixedRotateGlue(Math.PI * 0.5, a));
    // SUPERHIDDEN keeps this helper transformation out of view, while the vertex built from it
    // remains.
    rotateTransformation.setVisibility(Visibility.SUPERHIDDEN);
    sheet.addTemporaryObject(rotateTransformation);

    // 2. Создаем вершину квадрата - образ точки b при повороте
    IPointObject pointThirdOfTransformation = (IPointObject)
        createPoint(Vector2D.ZERO, null);
    pointThirdOfTransformation.
        setGlue(new NewTransformedObjectGlue(b, rotateTransformation));
    // Placed at the lower z order of a and b, on their layer rather than below it.
    pointThirdOfTransformation.
        setZOrder(
        ModelHelpers.getMinZOrder(new ICanvasObject[]{a, b}));
    sheet.addTemporaryObject(pointThirdOfTransformation);

    // 3. Создаем перенос на вектор стороны квадрата a -> b
    String moveUid =
        transformationFactory.createNextObjectUid(sheet);
    AffineTransformationObject moveTransformation = new
        AffineTransformationObject(transformationFactory,
                                   moveUid,
                                   pointThirdOfTransformation.
                                   getVector(), style, restriction);
    // Translates by the vector from a to b. In the example, the third vertex (0,2) maps to (2,2),
    // the corner opposite a.
    moveTransformation.setGlue(new TranslateBy2PointsGlue(a, b));
    moveTransformation.setVisibility(Visibility.SUPERHIDDEN);
    sheet.addTemporaryObject(moveTransformation);
    // 4. Создаем одну из конечных вершин квадрата
    IPointObject pointFourOfTransformation = (IPointObject)
        createPoint(Vector2D.ZERO, null);
    pointFourOfTransformation.
        setGlue(new NewTransformedObjectGlue(pointThirdOfTransformation,
        moveTransformation));
    pointFourOfTransformation.
        setZOrder(ModelHelpers.getMinZOrder(new ICanvasObject[]{a,
        b, pointThirdOfTransformation}));
    sheet.addTemporaryObject(pointFourOfTransformation);

    // 5. Создаем стороны
    ILineObject line1 = createLine(
        LineVariant.SEGMENT,
        null);
    line1.setGlue(new TwoPointsLineSegmentGlue(a, b));
    // Each side sits one step below the lowest of all four vertices, so the vertices are not
    // covered by lines.
    line1.
        setZOrder(ModelHelpers.getMinZOrder(new ICanvasObject[]{a,
        b, pointThirdOfTransformation, pointFourOfTransformation}) - 1);
    sheet.addTemporaryObject(line1);

    ILineObject line2 = createLine(
        LineVariant.SEGMENT,
        null);
    line2.setGlue(new TwoPointsLineSegmentGlue(pointFourOfTransformation,
                                                   b));
    line2.
        setZOrder(ModelHelpers.getMinZOrder(new ICanvasObject[]{a,
        b, pointThirdOfTransformation, pointFourOfTransformation}) - 1);
    sheet.addTemporaryObject(line2);

    ILineObject line3 = createLine(
        LineVariant.SEGMENT,
        null);
    line3.setGlue(
        new TwoPointsLineSegmentGlue(pointThirdOfTransformation,
                                         pointFourOfTransformation));
    line3.
        setZOrder(ModelHelpers.getMinZOrder(new ICanvasObject[]{a,
        b, pointThirdOfTransformation, pointFourOfTransformation}) - 1);
    sheet.addTemporaryObject(line3);

    ILineObject line4 = createLine(
        LineVariant.SEGMENT,
        null);
    line4.setGlue(
        new TwoPointsLineSegmentGlue(a, pointThirdOfTransformation));
    line4.
        setZOrder(ModelHelpers.getMinZOrder(new ICanvasObject[]{a,
        b, pointThirdOfTransformation, pointFourOfTransformation}) - 1);
    sheet.addTemporaryObject(line4);

    if (mode == 1) {
      sheet.commitTemporary(SketchpadResources.formatMessage(undoId,
          new Object[]{a, b, pointThirdOfTransformation, pointFourOfTransformation}));
      // ensureVisible is called for the two transformations only on the commit path, after
      // commitTemporary.
      getViewCanvas().ensureVisible(rotateTransformation);
      getViewCanvas().ensureVisible(moveTransformation);
    }
  }
}
