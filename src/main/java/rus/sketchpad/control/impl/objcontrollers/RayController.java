/*
 * Builds a ray from two picks, each of which may be a point or a parametric curve. The constructor
 * sets up the two pick steps with their prompts and cursors. newGeomObjectByTwoPoints makes a line
 * object of the RAY variant and glues it to the two given points. It takes the uid and label from
 * the line factory, and the style, restriction and smart-extent settings from the application's
 * construction defaults.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.helpers.filters.TypesOrObjectFilter;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.geom.lines.LineFactory;
import rus.sketchpad.model.impl.geom.lines.LineObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.CurveStyle;

/**
 * Ray controller
 */
@SuppressWarnings("unchecked")
public class RayController extends TwoPointController {

	public RayController() {
		super(
				"ray",
				new TypesOrObjectFilter[] { new TypesOrObjectFilter(
						new Class[] {  IPointObject.class,
								IParametricCurveObject.class }),
						new TypesOrObjectFilter(
								new Class[] {IPointObject.class,
										IParametricCurveObject.class })},
				new String[] { "controllers.ray.Point1", "controllers.ray.Point2" },
				new String[] { "cursors.ray.step1",
						"cursors.ray.step2" }, // two cursors
				"controllers.ray.name");
		// Replaces the inherited undo message key so that undo entries for this controller use the
		// ray key.
		undoId = "undo.create.ray";
	}

	/**
	 * @see rus.sketchpad.control.impl.objcontrollers.TwoPointController#newGeomObjectByTwoPoints(IPointObject,IPointObject)
	 */
	protected IGeomObject newGeomObjectByTwoPoints(IPointObject firstPoint,
			IPointObject secondPoint) {

		// The ray is a LineObject made through the line factory, so it shares the line uid
		// sequence and labelling and differs from a line only by its variant.
		LineFactory ray_factory = (LineFactory) this
				.getFactory("component-line");
		String newUid = ray_factory.createNextObjectUid(getActiveSheet());
		String newLabel = rus.sketchpad.model.ModelHelpers
				.createLabelByUid(newUid);

		ConstructionDefaults def = this.getApplication()
				.getConstructionDefaults();

		CurveStyle style = def.createCurveStyle();
		CommonModelRestriction model = def
				.createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION);
		boolean isSmart = def.isSmart();
		double smartExtent = def.getSmartExtent();
		ILineObject ray = new LineObject(ray_factory, newUid, newLabel,
				LineVariant.RAY,
				style, model, isSmart, smartExtent);
		// The glue binds the ray to both points, so the ray is recomputed when either point moves.
		ray.setGlue(new TwoPointsLineGlue(firstPoint, secondPoint));

		return ray;
	}
}
