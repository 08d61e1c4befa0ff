/*
 * Builds a bisector ray from three selected points, each step accepting a point or a parametric
 * curve. A click on empty space creates a free point, adds it to the sheet as a temporary object
 * and passes it to checkObject at the click location. complete makes a ray, attaches the bisector
 * glue, adds the ray as a temporary object and then calls commitTemporary with a message built
 * from undoId. Cancelling rolls the sheet's temporary objects back, which covers points made from
 * blank clicks. Subclasses can change the result by overriding createObject and attachGlue.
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
import rus.sketchpad.model.impl.geom.lines.LineFactory;
import rus.sketchpad.model.impl.geom.lines.LineObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.ThreePointsBisectorGlue;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.CurveStyle;

/**
 * Контроллер, позволяющий создать новую биссектрису при помощи выбора трёх точек на поле рисования.
 */
public class BisectorController extends AbstractGeomController {
    /**
     * Объект который надо создать
     */
    protected ILineObject currentObject = null;

    /**
     * Ключ сообщения для отмены создания
     */
    public String undoId = "undo.create.bisector";

    /**
     * Конструктор
     */
    public BisectorController() {
        // All three steps use the same filter: a point or a parametric curve is accepted at each
        // one.
        super("bisector", new TypesOrObjectFilter[]{
                                new TypesOrObjectFilter(new Class[]{IPointObject.class, IParametricCurveObject.class}),
                                new TypesOrObjectFilter(new Class[]{IPointObject.class, IParametricCurveObject.class}),
                                new TypesOrObjectFilter(new Class[]{IPointObject.class, IParametricCurveObject.class})
                            } ,
                new String[]{"controllers.bisector.firstPoint",
                             "controllers.bisector.secondPoint",
                             "controllers.bisector.thirdPoint"},
                new String[]{"cursors.bisector.step1",
                             "cursors.bisector.step2",
                             "cursors.bisector.step3"},
                "controllers.bisector.name");
    }

    /**
     * при выборе пустого места строим точку, не привязанную к объектам
     * @param found - объекты 
     * @param required - координаты
     * @param location - местоположение клика
     */
    protected void onNextBlank(ICanvasObject[] found, Vector2D[] required, Vector2D location) {
        // Base handling runs before the free point is made.
        super.onNextBlank(found, required, location);

        IPointObject point = createPoint(location, null);
        point.setGlue(new EmptyPointGlue());

        // Added only as a temporary object, so operationCancelled can roll it back if the bisector
        // is never finished.
        getActiveSheet().addTemporaryObject(point);
        checkObject(point, location);
    }

    /**
     * строит биссектрису
     * @param found - объекты 
     * @param required - координаты
     */
    public void complete(ICanvasObject[] found, Vector2D[] required)  {
        // All three collected objects are cast to points, whatever the step filters allowed.
        IPointObject p1 = (IPointObject)found[0];
        IPointObject p2 = (IPointObject)found[1];
        IPointObject p3 = (IPointObject)found[2];

        currentObject = createObject();
        // The third selected point goes into attachGlue's vertex position, and the first two
        // follow in reverse order.
        attachGlue(p3, p2, p1);
        // The ray gets a z-order one below the lowest of its three points; points at 2, 4 and 3
        // give the ray 1.
        currentObject.setZOrder(ModelHelpers.getMinZOrder(new ICanvasObject[]{p1, p2, p3}) - 1);
        // The ray joins the temporaries first, then the commit uses an undo message formatted from
        // undoId and the new ray.
        getActiveSheet().addTemporaryObject(currentObject);
        getActiveSheet().commitTemporary(SketchpadResources.formatMessage(undoId, currentObject));
        // Cleared so the field holds an object only while complete is running.
        currentObject = null;
    }

    /**
     * обработка отмены операции
     */
    public void operationCancelled() {
        super.operationCancelled();
        // Rolls back temporary objects left from this operation, such as free points created by
        // blank clicks.
        getActiveSheet().rollbackTemporary();
    }

    /**
     * передает в glue биссектрисы нужные точки
     * @param vertex - центральная вершина угла
     * @param p1 - первая точка
     * @param p2 - вторая точка
     */
    protected void attachGlue(IPointObject vertex, IPointObject p1, IPointObject p2) {
        // The fourth argument to the glue is false.
        currentObject.setGlue(new ThreePointsBisectorGlue(vertex, p1, p2, false));
    }

    /**
     * создает новый объект луч
     * @return созданный луч
     */
    protected ILineObject createObject() {
        LineFactory factory = (LineFactory)getFactory("component-line");
        ISheet sheet = getActiveSheet();

        String uid = factory.createNextObjectUid(sheet);
        String title = ModelHelpers.createLabelByUid(uid);

        ConstructionDefaults defaults = getApplication().getConstructionDefaults();
        CurveStyle style = defaults.createCurveStyle();
        CommonModelRestriction commonRestriction = defaults.createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION);
        // The line's smart flag and extent come from the construction defaults rather than from
        // the clicks.
        boolean smart = defaults.isSmart();
        double smartExtent = defaults.getSmartExtent();

        // LineVariant.RAY makes the created line a ray.
        return new LineObject(factory, uid, title, LineVariant.RAY, style, commonRestriction, smart, smartExtent);
    }
}
