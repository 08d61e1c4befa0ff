package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.circles.ThreePointsCircleGlue;

/**
 * Контроллер, позволяющий создавать новый круг через выбор трёх точек на поле рисования.
 * Центром круга будет точка пересечения серединных перпендикуляров из 3 точек.
 */
public class Circle3PointController extends AbstractArc3PointController {
    /**
     * Константа с идентификатором
     */
    public static final String THREE_POINT_CIRCLE_GLUE_TYPE_ID = "circle-three-points";

    /**
     * Код конструктора
     */
    public Circle3PointController() {
        // Three point picks; the prompt and cursor keys follow the three steps in order.
        super(THREE_POINT_CIRCLE_GLUE_TYPE_ID,
              new String[]{"controllers.circle3point.firstPoint",
                           "controllers.circle3point.secondPoint",
                           "controllers.circle3point.thirdPoint"},
              new String[]{"cursors.circle3point.step1",
                           "cursors.circle3point.step2",
                           "cursors.circle3point.step3"},
             "controllers.circle3point.name");
        // Set after super, so this undo key replaces the parent's value.
        undoId = "undo.create.circle";
    }

    /**
     * Добавляет glue для круга.
     */
    protected void attachGlue(IPointObject point1, IPointObject point2, IPointObject point3) {
        // The points go to the glue in the order they were picked.
        currentObject.setGlue(new ThreePointsCircleGlue(point1, point2, point3));
    }

    /**
     * Создаёт новый круг.
     */
    protected IArcObject createObject(double radius, Vector2D center) {
        // Radius and centre come from the caller; the circle made by createCircle is returned as
        // an IArcObject.
        return createCircle(radius, center);
    }
}
