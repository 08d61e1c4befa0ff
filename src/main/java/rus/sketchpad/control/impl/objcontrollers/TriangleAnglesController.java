/*
 * Builds three live angle readouts for a triangle in six steps. The user picks three vertices (a
 * point or parametric curve is accepted at each step), then three text labels. `onNextBlank`
 * handles clicks on empty space: during the first three steps it creates a free temporary point,
 * later a temporary placeholder text. `complete` binds each label to a scripting expression that
 * computes one interior angle in degrees and commits all temporaries as one undo step.
 * `operationCancelled` rolls them back.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.filters.TypesOrObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.decorative.components.TextObjectFactory;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;

public class TriangleAnglesController extends AbstractGeomController {

    /**
     * Message key for the undo entry, formatted with the three vertices at commit; it is public
     * and not final.
     */
    public String undoId = "undo.create.triangleangles";

    /**
     * Ключ для строки вида градусы.
     */
    public static final String GRADUS = "controllers.angleby3points.gradus";

    /**
     * Ключ для строки вида угол.
     */
    public static final String ANGLE = "controllers.angleby3points.angle";

    /**
     * Ключ для строки вида знак угла.
     */
    public static final String ANGLE_MARK = "controllers.angleby3points.anglemark";


    // Инициализация

    public TriangleAnglesController() {
        // Six steps: three vertex picks followed by three text picks, with hint and cursor keys
        // listed in the same order.
        super("triangleangles",
                new TypesOrObjectFilter[] {
                        new TypesOrObjectFilter(new Class[] { IPointObject.class, IParametricCurveObject.class }),
                        new TypesOrObjectFilter(new Class[] { IPointObject.class, IParametricCurveObject.class }),
                        new TypesOrObjectFilter(new Class[] { IPointObject.class, IParametricCurveObject.class }),
                        new TypesOrObjectFilter(new Class[] { TextObject.class }),
                        new TypesOrObjectFilter(new Class[] { TextObject.class }),
                        new TypesOrObjectFilter(new Class[] { TextObject.class }),
                },
                new String[] {
                    "controllers.triangleangles.firstPoint",
                    "controllers.triangleangles.secondPoint",
                    "controllers.triangleangles.thirdPoint",
                    "controllers.triangleangles.firstExp",
                    "controllers.triangleangles.secondExp",
                    "controllers.triangleangles.thirdExp",
                },
                new String[] {
                    "cursors.triangleangles.step1",
                    "cursors.triangleangles.step2",
                    "cursors.triangleangles.step3",
                    "cursors.triangleangles.step4",
                    "cursors.triangleangles.step5",
                    "cursors.triangleangles.step6",
                },
                "controllers.triangleangles.name");
    }

    @Override
    protected void onNextBlank(ICanvasObject[] objects, Vector2D[] points, Vector2D logicViewportPoint) {
        super.onNextBlank(objects, points, logicViewportPoint);
        // `i` ends as one past the index of the last non-null entry in `foundObjects`, or 0 if all
        // are null. For example, entries 0..2 filled and the rest null gives i = 3.
        int i = 0;
        for (int j = foundObjects.length; j > 0; j--)
            if (foundObjects[j-1] != null) {
                i = j;
                break;
            }

        // Once three vertices exist, a blank click yields a placeholder label instead of another
        // point.
        if (i >= 3) {

            ISheet sheet = getActiveSheet();
            Vector2D mousePoint = logicViewportPoint;
            TextObjectFactory f = (TextObjectFactory) getApplication().getGlobalFactory().getFactory("component-text");
            String uid = f.createNextObjectUid(sheet);
            ConstructionDefaults defaults = getApplication().getConstructionDefaults();
            ComponentStyle style = defaults.createExpressionStyle();
            // HTML mode is set because the final format text wraps the angle name in `<i>` tags.
            style.setTextMode(TextMode.HTML);
            CommonModelRestriction mr = defaults.createMR(ConstructionDefaults.ModelRestrictionFor.EXPRESSION_MODEL_RESTRICTION);
            TextObject obj = new TextObject(f, uid, mousePoint, style, mr);
            // Placeholder text shown until `complete` replaces the glue with an expression.
            obj.setText(SketchpadResources.getString(ANGLE_MARK) + " = ...");
            obj.setGlue(new EmptyComponentGlue());
            // Temporary objects stay until `commitTemporary` or `rollbackTemporary`.
            sheet.addTemporaryObject(obj);
            // Both branches hand the object they just created to `checkObject` with the click
            // point.
            checkObject(obj, logicViewportPoint);
        } else {
            // During the vertex steps a blank click creates a free point with empty glue, at the
            // click position.
            IPointObject p1 = createPoint(logicViewportPoint, null);
            p1.setGlue(new EmptyPointGlue());
            getActiveSheet().addTemporaryObject(p1);
            checkObject(p1, logicViewportPoint);
        }
    }

    // Моделирование

    /**
     * Реализация для полной постановки построения.
     */
    public void complete(ICanvasObject[] objects, Vector2D[] points) {
        IPointObject p1 = (IPointObject) objects[0];
        IPointObject p2 = (IPointObject) objects[1];
        IPointObject p3 = (IPointObject) objects[2];
        TextObject w1 = (TextObject) objects[3];
        TextObject w2 = (TextObject) objects[4];
        TextObject w3 = (TextObject) objects[5];

        String anglemark = SketchpadResources.getString(ANGLE_MARK);
        String gradus = SketchpadResources.getString(GRADUS);
        String uid1 = p1.getUid();
        String uid2 = p2.getUid();
        String uid3 = p3.getUid();

        // The vertex uid sits in the middle argument of `deg`, matching the middle letter of the
        // label; here the vertex is p1. `{0,number,#0.0}` is a `MessageFormat` number pattern with
        // one decimal place, so 59.96 shows as 60.0.
        w1.setGlue(new ExpressionGlue(getActiveSheet().getScriptingContext(),
                "deg(" + uid2 + "," + uid1 + "," + uid3 + ");",
                anglemark + "<i>" + p3.getLabel() + p1.getLabel() + p2.getLabel() + "</i> = {0,number,#0.0}" + gradus));
        // Same pattern with p2 as the vertex.
        w2.setGlue(new ExpressionGlue(getActiveSheet().getScriptingContext(),
                "deg(" + uid3 + "," + uid2 + "," + uid1 + ");",
                anglemark + "<i>" + p1.getLabel() + p2.getLabel() + p3.getLabel() + "</i> = {0,number,#0.0}" + gradus));
        // Same pattern with p3 as the vertex.
        w3.setGlue(new ExpressionGlue(getActiveSheet().getScriptingContext(),
                "deg(" + uid1 + "," + uid3 + "," + uid2 + ");",
                anglemark + "<i>" + p2.getLabel() + p3.getLabel() + p1.getLabel() + "</i> = {0,number,#0.0}" + gradus));

        // Commits every temporary object, including points created by blank clicks and the three
        // labels, as a single undo entry.
        getActiveSheet().commitTemporary(SketchpadResources.formatMessage(undoId, new Object[] { p1, p2, p3 }));
    }

    /**
     * Реализация для аварийного завершения.
     */
    public void operationCancelled() {
        super.operationCancelled();
        // Discards every temporary object created during the steps.
        getActiveSheet().rollbackTemporary();
    }

}
