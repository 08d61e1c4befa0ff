/*
 * Builds a circle centred at the first selected point and passing through the second.
 * TwoPointController collects the two points and asks newGeomObjectByTwoPoints for the object.
 * Only the circle's construction and glue are supplied here.
 */
package rus.sketchpad.control.impl.objcontrollers;

import rus.sketchpad.helpers.filters.TypesOrObjectFilter;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.geom.circles.TwoPointsCircleGlue;

/**
 * Контроллер, позволяющий строить новый круг при помощи выбора двух точек на поле рисования.
 */
public class Circle2PointController extends TwoPointController {
    /**
     * Константа с идентификатором
     */
    public static final String TWO_POINT_CIRCLE_GLUE_TYPE_ID = "circle-two-points";

    /**
     * Код конструктора
     */
    public Circle2PointController() {
        // Both steps accept either a point or a parametric curve.
        super(TWO_POINT_CIRCLE_GLUE_TYPE_ID, new TypesOrObjectFilter[]{
                                                new TypesOrObjectFilter(new Class[]{IPointObject.class, IParametricCurveObject.class}),
                                                new TypesOrObjectFilter(new Class[]{IPointObject.class, IParametricCurveObject.class})
                                             } ,
                 new String[]{"controllers.circle2point.Center",
                              "controllers.circle2point.Radius"},
                 new String[]{"cursors.circle2point.step1",
                              "cursors.circle2point.step2"},
                 "controllers.circle2point.name");
        // Set after super so the inherited undo key names circle creation.
        undoId = "undo.create.circle";
    }

    /**
     * Создаёт круг с центром в первой точке, проходящий через вторую.
     */
    protected IGeomObject newGeomObjectByTwoPoints(IPointObject p1, IPointObject p2) {
        // Radius is the Euclidean distance between the points, and the centre is p1; p1 at (0,0)
        // and p2 at (3,4) give sqrt(9+16) = 5. Equal points give radius 0.
        ICircleObject circle = createCircle(Math.sqrt((p1.getVector().x - p2.getVector().x) * (p1.getVector().x - p2.getVector().x) +
                                                  (p1.getVector().y - p2.getVector().y) * (p1.getVector().y - p2.getVector().y)), p1.getVector());

        // The glue binds the circle to both points.
        circle.setGlue(new TwoPointsCircleGlue(p1, p2));
        return circle;
    }
}
