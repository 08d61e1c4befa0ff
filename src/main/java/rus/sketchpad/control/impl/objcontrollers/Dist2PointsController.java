/*
 * Creates a text object that shows the distance between two picked points. Each step accepts a
 * point or a parametric curve, and a click on empty canvas drops a free temporary point instead.
 * On completion both points are given visible labels. The text is driven by a script expression
 * over the points' uids and formatted with their labels, then positioned on the canvas and
 * committed as one undo step. Cancelling rolls back the temporaries.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.filters.TypesOrObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.decorative.components.TextObjectFactory;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.ViewUtils;
import rus.sketchpad.view.ViewUtils.ExpressionFilter;
import rus.sketchpad.view.impl.ViewCanvas;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * <promo>
 * Класс, позволяющий кликнуть на две точки на листе и <p>
 * получить выражение для вычисления расстояния между ними
 * </promo>
 */
public class Dist2PointsController extends AbstractGeomController {
	public String									undoId				= "undo.create.dist2points";

	public Dist2PointsController() {
		super("dist2points", new TypesOrObjectFilter[]{
				new TypesOrObjectFilter(new Class[]{
						IPointObject.class,
						IParametricCurveObject.class}),
				new TypesOrObjectFilter(new Class[]{
						IPointObject.class,
						IParametricCurveObject.class})},
				new String[]{"controllers.dist2points.firstPoint", "controllers.dist2points.secondPoint"},
				new String[]{"cursors.dist2points.step1", "cursors.dist2points.step2"}, "controllers.dist2points.name");
	}

	/**
	 * A blank click becomes a free point at the click position, which is added as a temporary and
	 * passed to checkObject with that position.
	 */
	protected void onNextBlank(ICanvasObject[] objects, Vector2D[] points, Vector2D logicalPoint) {
		super.onNextBlank(objects, points, logicalPoint);
		IPointObject picker = createPoint(logicalPoint, null);
		picker.setGlue(new EmptyPointGlue());
		ISheet sheet = getActiveSheet();
		sheet.addTemporaryObject(picker);
		checkObject(picker, logicalPoint);
	}

	public void complete(ICanvasObject[] objects, Vector2D[] points) {
		IPointObject A = (IPointObject) objects[0];
		IPointObject B = (IPointObject) objects[1];

		ISheet sheet = getActiveSheet();

		Vector2D origin = Vector2D.ZERO;

		TextObjectFactory factory = (TextObjectFactory)getApplication().getGlobalFactory().getFactory("component-text");
		String uid = factory.createNextObjectUid(getActiveSheet());
		
		ConstructionDefaults cons = getApplication().getConstructionDefaults();

		ComponentStyle style = cons.createExpressionStyle();
		CommonModelRestriction modRest = cons.createMR(ModelRestrictionFor.EXPRESSION_MODEL_RESTRICTION);
		TextObject textObject = new TextObject(factory, uid, origin, style, modRest);

		// включаем HTML режим отрисовки выражения
		style.setTextMode(TextMode.HTML);
		textObject.setStyle(style);

		// Both points are labelled before the format string is built, because the format reads
		// A.getLabel() and B.getLabel().
		LabelController.doLabelObject(A, A.getVector(), Visibility.VISIBLE, getApplication(), getActiveSheet());
		LabelController.doLabelObject(B, B.getVector(), Visibility.VISIBLE, getApplication(), getActiveSheet());

		String uidA = A.getUid();
		String uidB = B.getUid();
		// For uids p1 and p2 the script is dist(p1,p2); and the output uses a MessageFormat-style
		// pattern, so a result of 3.14159 shows as AB = 3.1 with AB in italics, because #0.0 keeps
		// one decimal and at least one integer digit.
		textObject.setGlue(new ExpressionGlue(getActiveSheet().getScriptingContext(), "dist(" + uidA + "," + uidB + ");", "<i>"+A.getLabel()+B.getLabel()+"</i> = {0,number,#0.0}"));

		ViewUtils.positionComponent(getActiveSheet(), (ViewCanvas)getViewCanvas(), textObject, ExpressionFilter.getInstance());

		sheet.addTemporaryObject(textObject);

		// The undo message is built from undoId with A and B as arguments.
		getActiveSheet().commitTemporary(SketchpadResources.formatMessage(undoId, new Object[]{A, B}));

	}

	public void operationCancelled() {
		super.operationCancelled();
		ISheet sheet = getActiveSheet();
		sheet.rollbackTemporary();
	}
}
