/*
 * Builds a square on two picked points: a hidden 90-degree rotation about A turns B into C, a
 * hidden translation by vector AB moves C to D, and segments AB, DB, CD and AC join the four
 * corners. Each step takes either a picked point or, through onNextBlank, a free point dropped on
 * empty canvas. Every object is first added as a temporary on the active sheet. complete commits
 * them together as one undo step, and operationCancelled rolls back whatever temporaries were
 * added.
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
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineSegmentGlue;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationFactory;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationObject;
import rus.sketchpad.model.impl.geom.transformations.FixedRotateGlue;
import rus.sketchpad.model.impl.geom.transformations.TranslateBy2PointsGlue;
import rus.sketchpad.model.impl.geom.transformed.NewTransformedObjectGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * <promo>
 * Класс, позволяющий создавать куб на отрезке,<p>
 * задаваемом двумя точками.<p>
 * (отрезок становится одним из ребер куба)
 * </promo>
 */
public class CubeBySideController extends AbstractGeomController {
	public String									undoId				= "undo.create.cubebyside";

	/**
	 * Sets up two picking steps, each accepting a point or a parametric curve; the two string
	 * arrays give the prompt and cursor resource keys for each step.
	 */
	public CubeBySideController() {
		super("cubebyside", new TypesOrObjectFilter[]{
				new TypesOrObjectFilter(new Class[]{
						IPointObject.class,
						IParametricCurveObject.class}),
				new TypesOrObjectFilter(new Class[]{
						IPointObject.class,
						IParametricCurveObject.class})},
				new String[]{"controllers.cubebyside.firstPoint", "controllers.cubebyside.secondPoint"},
				new String[]{"cursors.cubebyside.step1", "cursors.cubebyside.step2"}, "controllers.cubebyside.name");
	}

	/**
	 * A click on empty canvas creates a point at the click that EmptyPointGlue leaves unattached,
	 * adds it as a temporary and hands it to checkObject with the same position.
	 */
	protected void onNextBlank(ICanvasObject[] objects, Vector2D[] points, Vector2D logicalPoint) {
		super.onNextBlank(objects, points, logicalPoint);
		IPointObject picker = createPoint(logicalPoint, null);
		picker.setGlue(new EmptyPointGlue());
		ISheet sheet = getActiveSheet();
		sheet.addTemporaryObject(picker);
		checkObject(picker, logicalPoint);
	}

	/**
	 * Both picks are cast to points, so by this call each step must have resolved to an
	 * IPointObject. Objects are added in dependency order, so each glue refers only to objects
	 * created before it.
	 */
	public void complete(ICanvasObject[] objects, Vector2D[] points) {
		IPointObject A = (IPointObject)objects[0];
		IPointObject B = (IPointObject)objects[1];
		AffineTransformationFactory glueFactory =
			(AffineTransformationFactory)getApplication().getGlobalFactory().getFactory("component-transformation");

		ISheet sheet = getActiveSheet();

		ConstructionDefaults cons = getApplication().getConstructionDefaults();

		// создаем вспомогательный поворот вокруг
		// точки A на 90 градусов
		String transformUid = glueFactory.createNextObjectUid(sheet);
		// The same style and model restriction objects are passed to both hidden transforms.
		ComponentStyle style = cons.createTransformationStyle();
		CommonModelRestriction modRest = cons.createMR(ModelRestrictionFor.TRANSFORMATION_MODEL_RESTRICTION);
		AffineTransformationObject fixedRotateTransform = new AffineTransformationObject(glueFactory, transformUid, A.getVector(), style, modRest);
		// C is B rotated by pi/2 around A, so segment AC has the length of AB and is perpendicular
		// to it.
		fixedRotateTransform.setGlue(new FixedRotateGlue(Math.PI / 2, A));
		fixedRotateTransform.setVisibility(Visibility.SUPERHIDDEN);
		sheet.addTemporaryObject(fixedRotateTransform);

		// создаем вспомогательную третью точку, которая есть
		// результат поворота точки B
		IPointObject C = createPoint(Vector2D.ZERO, null);
		C.setGlue(new NewTransformedObjectGlue(B, fixedRotateTransform));
		C.setZOrder(ModelHelpers.getMinZOrder(new ICanvasObject[]{A, B}));
		sheet.addTemporaryObject(C);

		// создаем вспомогательный перенос на вектор AB
		String transformUid2 = glueFactory.createNextObjectUid(sheet);
		AffineTransformationObject rotateTransform = new AffineTransformationObject(glueFactory, transformUid2, C.getVector(), style, modRest);
		// This transform translates by the vector from A to B and is anchored at C.
		rotateTransform.setGlue(new TranslateBy2PointsGlue(A, B));
		rotateTransform.setVisibility(Visibility.SUPERHIDDEN);
		sheet.addTemporaryObject(rotateTransform);

		// получаем точку D - результат трансформации C
		IPointObject D = createPoint(Vector2D.ZERO, null);
		// D = C + (B - A); for example A=(0,0), B=(2,0) and C=(0,2) give D=(2,2), the corner
		// opposite A.
		D.setGlue(new NewTransformedObjectGlue(C, rotateTransform));
		D.setZOrder(ModelHelpers.getMinZOrder(new ICanvasObject[]{A, B, C}));
		sheet.addTemporaryObject(D);

		// строим четыре стороны куба
		ILineObject AB = createLine(LineVariant.SEGMENT, null);
		AB.setGlue(new TwoPointsLineSegmentGlue(A, B));
		// Each segment gets a z-order one below the lowest z-order of the four points, and the
		// same value is recomputed for each of the four segments.
		AB.setZOrder(ModelHelpers.getMinZOrder(new ICanvasObject[]{A, B, C, D}) - 1);
		sheet.addTemporaryObject(AB);

		ILineObject DB = createLine(LineVariant.SEGMENT, null);
		DB.setGlue(new TwoPointsLineSegmentGlue(D, B));
		DB.setZOrder(ModelHelpers.getMinZOrder(new ICanvasObject[]{A, B, C, D}) - 1);
		sheet.addTemporaryObject(DB);

		ILineObject CD = createLine(LineVariant.SEGMENT, null);
		CD.setGlue(new TwoPointsLineSegmentGlue(C, D));
		CD.setZOrder(ModelHelpers.getMinZOrder(new ICanvasObject[]{A, B, C, D}) - 1);
		sheet.addTemporaryObject(CD);

		ILineObject AC = createLine(LineVariant.SEGMENT, null);
		AC.setGlue(new TwoPointsLineSegmentGlue(A, C));
		AC.setZOrder(ModelHelpers.getMinZOrder(new ICanvasObject[]{A, B, C, D}) - 1);
		sheet.addTemporaryObject(AC);

		// Commits every temporary, including the two hidden transforms and any free points made by
		// blank clicks, as one undo entry whose message is formatted with A, B, C and D.
		sheet.commitTemporary(SketchpadResources.formatMessage("undo.create.cubebyside", new Object[]{A, B, C, D}));
		getViewCanvas().ensureVisible(fixedRotateTransform);
		getViewCanvas().ensureVisible(rotateTransform);
	}

	/**
	 * Cancelling discards all temporaries added so far, such as free points left by blank clicks.
	 */
	public void operationCancelled() {
		super.operationCancelled();
		ISheet sheet = getActiveSheet();
		sheet.rollbackTemporary();
	}
}
