/*
 * Builds a circle centred at a chosen point, with a radius equal to a chosen segment's length.
 * Step one takes a point or a parametric curve, and step two takes a line accepted by
 * LineSegmentObjectFilter. A blank click before the centre is found creates a free temporary
 * point. A blank click after that only restores the step-two cursor. complete creates the circle,
 * glues it to the point and the segment, and commits the temporaries with an undo message. The
 * point and circle fields are cleared afterwards.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.helpers.filters.LineSegmentObjectFilter;
import rus.sketchpad.helpers.filters.TypesOrObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.circles.PointSegmentCircleGlue;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;

/**
 * Контроллер, позволяющий строить круг с центром в выбраной точке и радиусом, равным выбранному отрезку.
 */
public class CirclePointRadiusController extends AbstractGeomController {
    /**
     * Точка
     */
    private IPointObject point = null;

    /**
     * круг
     */
    private ICircleObject circle = null;
    /**
     * идентификатор типа контроллера
     */
    public static final String POINT_RADIUS_CIRCLE_GLUE_TYPE_ID = "circle-point-radius";

    /**
     * Конструктор
     */
    public CirclePointRadiusController() {
        // The second step's filter checks ILineObject through LineSegmentObjectFilter, unlike the
        // point-or-curve filter of the first step.
        super(POINT_RADIUS_CIRCLE_GLUE_TYPE_ID, new IBooleanObjectFilter[]{
                                                            new TypesOrObjectFilter(new Class[]{IPointObject.class, IParametricCurveObject.class}),
                                                            new LineSegmentObjectFilter(new Class[]{ILineObject.class})
                                                            },
                 new String[]{"controllers.circlepointradius.Center",
                              "controllers.circlepointradius.Radius"},
                 new String[]{"cursors.circle-point-segment.step1",
                              "cursors.circle-point-segment.step2"},
                 "controllers.circle2point.name");
        // Set after super so the inherited undo key names circle creation.
        undoId = "undo.create.circle";
    }


    /**
     * Only delegates to the base class.
     */
    public void execute(ActionControllerEvent evt) {
       super.execute(evt);
    }


    /**
     * строит круг с центром в точке и радиусом, равным длине отрезка
     * @param collected - собранные объекты
     * @param required - координаты
     */
    public void complete(ICanvasObject[] collected, Vector2D[] required)  {
        // Index 1 is the segment and index 0 the centre, matching the filter order in the
        // constructor.
        ILineObject line = (ILineObject)collected[1];
        point = (IPointObject) collected[0];
        // Radius is the magnitude of the line's tangent vector, and the centre is the point's
        // current position.
        this.circle = createCircle(line.tangent().abs(), point.getVector());
        this.circle.setGlue(new PointSegmentCircleGlue(point, line));
        // The circle gets a z-order one below the lower of its two inputs; a point at 4 and a
        // segment at 6 give the circle 3.
        this.circle.setZOrder( Math.min(point.getZOrder(), line.getZOrder()) - 1);

        getActiveSheet().addTemporaryObject(this.circle);
        // Commits the temporary objects with an undo message formatted from undoId and the new
        // circle.
        getActiveSheet().commitTemporary(SketchpadResources.formatMessage(undoId, this.circle));
        // Both fields are reset so they hold objects only during an operation.
        this.circle=null;
        this.point = null;
    }


    /**
     * при выборе пустого место создаем точку
     * @param required - собранные объекты
     * @param collected - координаты
     * @param location - местоположение
     */
    protected void onNextBlank(ICanvasObject[] required, Vector2D[] collected, Vector2D location) {
        super.onNextBlank(required, collected, location);

        // foundTypes index 0 is false while no centre has been collected, so a blank click makes
        // the centre as a free temporary point.
        if (!foundTypes.get(0)) {
            this.point = createPoint(location, null);
            this.point.setGlue(new EmptyPointGlue());

            getActiveSheet().addTemporaryObject(point);
            checkObject(this.point, location);
        }
        else if (foundTypes.get(0) && (!foundTypes.get(1))) {
            getViewCanvas().setCursor("cursors.circle-point-segment.step2");
        }
    }

}
