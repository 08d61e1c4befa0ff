/*
 * Builds a live angle readout from three points, where each pick may be an existing point, a
 * curve, or blank space. Curves become glued points through the inherited checkObject. A blank
 * click creates a temporary free point and feeds it to checkObject. Once all three slots hold
 * points, complete labels them and adds a text object whose expression computes the angle. It then
 * commits every temporary object in one undo step; a cancel rolls them all back.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.Font;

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
 * Angle created by three points controller.
 */
public class AngleBy3PointsController extends AbstractGeomController {
    /**
     * Hides the inherited undoId, so this key formats the undo message from the three points.
     */
    public String undoId = "undo.create.angleby3points";

    public static final String GRADUS = "\u00B0";
    public static final String ANGLE = "controllers.angleby3points.angle";
    public static final String ANGLE_MARK = "\u2220";

    public AngleBy3PointsController() {
        super("angleby3points",
            new TypesOrObjectFilter[]{
                new TypesOrObjectFilter(new Class[]{
                    IPointObject.class,
                    IParametricCurveObject.class
                }),
                new TypesOrObjectFilter(new Class[]{
                    IPointObject.class,
                    IParametricCurveObject.class
                }),
                new TypesOrObjectFilter(new Class[]{
                    IPointObject.class,
                    IParametricCurveObject.class
                })
            },
            new String[]{"controllers.angleby3points.firstPoint", "controllers.angleby3points.secondPoint", "controllers.angleby3points.thirdPoint"},
            new String[]{"cursors.angleby3points.step1", "cursors.angleby3points.step2", "cursors.angleby3points.step3"},
            "controllers.angleby3points.name");
    }

    /**
     * A blank click becomes a temporary point with an EmptyPointGlue. Passing it through
     * checkObject fills the current slot exactly as a clicked point would, so all three slots hold
     * points by completion.
     */
    protected void onNextBlank(ICanvasObject[] foundObjects, Vector2D[] points, Vector2D point) {
        super.onNextBlank(foundObjects, points, point);
        IPointObject pointObject = createPoint(point, null);
        pointObject.setGlue(new EmptyPointGlue());
        getActiveSheet().addTemporaryObject(pointObject);
        checkObject(pointObject, point);
    }

    public void complete(ICanvasObject[] objects, Vector2D[] vectors2D) {
        IPointObject point1 = (IPointObject) objects[0];
        IPointObject point2 = (IPointObject) objects[1];
        IPointObject point3 = (IPointObject) objects[2];
        ISheet sheet = getActiveSheet();
        Vector2D d = Vector2D.ZERO;
        TextObjectFactory factory = (TextObjectFactory) getApplication().getGlobalFactory().getFactory("component-text");
        String uid = factory.createNextObjectUid(sheet);
        ConstructionDefaults cd = getApplication().getConstructionDefaults();
        ComponentStyle style = cd.createExpressionStyle();
        CommonModelRestriction mr = cd.createMR(ConstructionDefaults.ModelRestrictionFor.EXPRESSION_MODEL_RESTRICTION);
        TextObject textObject = new TextObject(
            factory, uid, d, style, mr
        );
        // Sets the text from the message key. The ExpressionGlue set below provides the formatted
        // output.
        textObject.setText("controllers.angleby3points.angle");
        style.setTextMode(TextMode.HTML);
        // The height is raised by 35% and truncated to an int, e.g. 20 becomes 27.
        style.setBoundsHeight((int) (style.getBoundsHeight() * 1.35));
        Font font = style.getFont();
        int size = font.getSize();
        int fset = font.getStyle();
        // Changes the font family but keeps the current style flags and size.
        style.setFont(new Font("Arial Unicode", fset, size));
        textObject.setStyle(style);

        // The points are labelled before the format string is built, because the string
        // concatenates their labels.
        LabelController.doLabelObject(point1, point1.getVector(), Visibility.VISIBLE, getApplication(), getActiveSheet());
        LabelController.doLabelObject(point2, point2.getVector(), Visibility.VISIBLE, getApplication(), getActiveSheet());
        LabelController.doLabelObject(point3, point3.getVector(), Visibility.VISIBLE, getApplication(), getActiveSheet());

        String uid1 = point1.getUid();
        String uid2 = point2.getUid();
        String uid3 = point3.getUid();
        // The expression takes the uids in reverse pick order: third, vertex, first. The pattern
        // {0,number,#0.0} is MessageFormat syntax and prints one decimal place, e.g. 45.678 as
        // 45.7.
        ExpressionGlue glue = new ExpressionGlue(getActiveSheet().getScriptingContext(),
            "abs(deg180(" + uid3 + "," + uid2 + "," + uid1 + "));",
            SketchpadResources.getString(ANGLE_MARK) + "<i>" + point1.getLabel() + point2.getLabel() + point3.getLabel() + "</i> = {0,number,#0.0}" + SketchpadResources.getString(GRADUS)
        );
        textObject.setGlue(glue);

        ViewUtils.positionComponent(getActiveSheet(), (ViewCanvas) getViewCanvas(), textObject, ViewUtils.ExpressionFilter.getInstance());
        sheet.addTemporaryObject(textObject);
        // Commits the text object together with any temporary points made during picking, as one
        // undo step.
        getActiveSheet().commitTemporary(SketchpadResources.formatMessage(undoId, new Object[]{point1, point2, point3}));
    }

    /**
     * Removes any temporary points or text left over from an unfinished pick.
     */
    public void operationCancelled() {
        super.operationCancelled();
        getActiveSheet().rollbackTemporary();
    }

}
