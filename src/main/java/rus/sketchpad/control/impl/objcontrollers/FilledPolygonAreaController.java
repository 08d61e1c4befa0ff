/*
 * Lets the user click one filled polygon and puts on the sheet a text object that shows the
 * polygon's area as a live script expression. The constructor sets up a single step whose filter
 * accepts only IFilledPolygonObject, so complete receives that polygon as objects[0]. complete
 * builds the text object, adds it as a temporary object and commits it; operationCancelled rolls
 * back temporary objects instead.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.filters.TypesOrObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.decorative.components.TextObjectFactory;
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
 * Класс, позволяющий кликнуть на залитый многоугольник и <p>
 * получить выражение для вычисления его площади
 * </promo>
 */
public class FilledPolygonAreaController extends AbstractGeomController {
	public static final String TYPE_ID = "filledpolygon-area";

	public String undoId = "undo.create.filledpolygon-area";

	public FilledPolygonAreaController() {
		super(TYPE_ID, new TypesOrObjectFilter[]{
				new TypesOrObjectFilter(new Class[]{IFilledPolygonObject.class})},
				new String[]{"controllers.filledpolygon-area.polygon"},
				new String[]{"cursors.filledpolygon-area.step1"}, "controllers.filledpolygon-area.name");
	}

	public void complete(ICanvasObject[] objects, Vector2D[] points) {
		IFilledPolygonObject polygon = (IFilledPolygonObject) objects[0];

		ISheet sheet = getActiveSheet();

		TextObjectFactory factory = (TextObjectFactory)getApplication().getGlobalFactory().getFactory(TextObjectFactory.TEXT_FACTORY_TYPE_ID);
		String uid = factory.createNextObjectUid(sheet);

		ConstructionDefaults cons = getApplication().getConstructionDefaults();

		ComponentStyle style = cons.createExpressionStyle();
		CommonModelRestriction modRest = cons.createMR(ModelRestrictionFor.EXPRESSION_MODEL_RESTRICTION);
		TextObject textObject = new TextObject(factory, uid, Vector2D.ZERO, style, modRest);

		// включаем HTML режим отрисовки выражения
		style.setTextMode(TextMode.HTML);
		textObject.setStyle(style);

		// The script calls area with the clicked polygon's uid, and the pattern uses MessageFormat
		// syntax with one decimal place, so an area of 12.345 is drawn as S = 12.3.
		textObject.setGlue(new ExpressionGlue(sheet.getScriptingContext(), "area(" + polygon.getUid() + ");", "S = {0,number,#0.0}"));

		// The object is created at Vector2D.ZERO and gets its real place only here, from ViewUtils
		// using the view canvas and the expression filter.
		ViewUtils.positionComponent(sheet, (ViewCanvas)getViewCanvas(), textObject, ExpressionFilter.getInstance());

		sheet.addTemporaryObject(textObject);

		// Committing after the add makes the temporary object one undo step, named by the undoId
		// message formatted with the polygon.
		sheet.commitTemporary(SketchpadResources.formatMessage(undoId, polygon));
	}

	public void operationCancelled() {
		super.operationCancelled();
		getActiveSheet().rollbackTemporary();
	}
}
