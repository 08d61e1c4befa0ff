/*
 * Static helpers that build geometric objects and bind points to curves. Each create method looks
 * up its factory by id in the application's global factory and asks it for the sheet's next uid.
 * It derives the label from that uid and takes the style and common model restriction from the
 * construction defaults. The attachPoint overloads decide how a point is held by replacing its
 * glue: an intersection glue chosen by the curves' runtime types, a glue at a parameter on one
 * curve, or an empty glue with a fixed position.
 */
package rus.sketchpad.model;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.impl.geom.circles.ArcCircleFactory;
import rus.sketchpad.model.impl.geom.circles.ArcObject;
import rus.sketchpad.model.impl.geom.lines.LineFactory;
import rus.sketchpad.model.impl.geom.lines.LineObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.points.ArcLineIntersectionPointGlue;
import rus.sketchpad.model.impl.geom.points.ArcsIntersectionPointGlue;
import rus.sketchpad.model.impl.geom.points.CurvePointGlue;
import rus.sketchpad.model.impl.geom.points.CurvesIntersectionPointGlue;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;
import rus.sketchpad.model.impl.geom.points.LinesIntersectionPointGlue;
import rus.sketchpad.model.impl.geom.points.PointFactory;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.CurveStyle;
import rus.sketchpad.view.styles.PointStyle;

/**
 * Инструменты обслуживания геометрии
 */
public final class Geom {

    public static IPointObject createPoint(final ISheet sheet) {
        final IApplicationGlobal ag = sheet.getWorkbook().getApplication();
        final PointFactory pointFactory = (PointFactory) ag.getGlobalFactory().getFactory("component-point");

        final String uid = pointFactory.createNextObjectUid(sheet);
        final String label = ModelHelpers.createLabelByUid(uid);
        final ConstructionDefaults d = ag.getConstructionDefaults();
        final PointStyle style = d.createPointStyle();
        final CommonModelRestriction common = d.createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION);
        final IPointObject point = new PointObject(pointFactory, uid, label, null, style, common);

        return point;
    }

    /**
     * Аттачит точку к двум кривым
     */
    public static void attachPoint(final IPointObject point, final IParametricCurveObject c1, final IParametricCurveObject c2,
                                   final Vector2D position) {
        // Branch order matters: line pairs, the two mixed orders and arc pairs get dedicated
        // glues, and any other pairing falls back to the generic curves glue. Circles take the arc
        // branches, since ICircleObject extends IArcObject.
        if (c1 instanceof ILineObject && c2 instanceof ILineObject) {
            point.setGlue(new LinesIntersectionPointGlue((ILineObject) c1, (ILineObject) c2));
        } else if (c1 instanceof ILineObject && c2 instanceof IArcObject) {
            final ILineObject line = (ILineObject) c1;
            final IArcObject arc = (IArcObject) c2;
            final double param = line.toParametric(arc.getCenter());
            // The arc's center is mapped to a line parameter, and the flag records whether the
            // position lies before it. For example, a center at 2.0 and a position at 1.5 give
            // true, so the glue can tell the two sides of the center apart.
            final boolean side = line.toParametric(position) < param;
            point.setGlue(new ArcLineIntersectionPointGlue(line, arc, side));
        } else if (c1 instanceof IArcObject && c2 instanceof ILineObject) {
            final ILineObject line = (ILineObject) c2;
            final double param = line.toParametric(((IArcObject) c1).getCenter());
            final boolean side = line.toParametric(position) < param;
            // Same computation with the roles swapped; the glue always receives the line first,
            // whatever the argument order.
            point.setGlue(new ArcLineIntersectionPointGlue((ILineObject) c2, (IArcObject) c1, side));
        } else if (c1 instanceof IArcObject && c2 instanceof IArcObject) {
            final IArcObject arc1 = ((IArcObject) c1);
            final IArcObject arc2 = ((IArcObject) c2);

            final Vector2D dc = arc1.getCenter().diff(arc2.getCenter());
            final Vector2D dp = arc1.getCenter().diff(position);

            // The sign of the cross product of the centers' difference and the center-to-position
            // difference tells on which side of the line through the centers the position lies.
            // For example, dc (1,0) and dp (0,1) give 1, so true, and zero also counts as true.
            final boolean side = (dc.x * dp.y - dc.y * dp.x) >= 0;

            // The side is measured from arc1's center while the glue receives arc2 first; keep the
            // two in step when changing either.
            point.setGlue(new ArcsIntersectionPointGlue(arc2, arc1, side));
        } else {
            point.setGlue(new CurvesIntersectionPointGlue(c1, c2));
        }
    }

    /**
     * Аттачит точку к одной кривой
     */
    public static void attachPoint(final IPointObject point, final IParametricCurveObject c, final Vector2D position) {
        // The point keeps the parameter of its current position on the curve.
        point.setGlue(new CurvePointGlue(c, c.toParametric(position)));
    }

    /**
     * Открепляет точку от родителей и помещает её в заданную позицию.
     */
    public static void attachPoint(final IPointObject point, final Vector2D position) {
        // The glue is replaced before the position is set, and the cast limits this to PointObject
        // instances.
        point.setGlue(new EmptyPointGlue());
        ((PointObject) point).setVector(position);
    }

    /**
     * True when the unit tangents at the position's parameter on each curve are parallel or
     * opposite within 1e-10; for example (1,0) and (-1,0) give 1 - |-1| = 0.
     */
    public static boolean isCollinear(final IParametricCurveObject curve1, final IParametricCurveObject curve2, final Vector2D position) {
        return 1 - Math.abs(curve1.tangent(curve1.toParametric(position)).norm().
                dotprod(curve2.tangent(curve2.toParametric(position)).norm())) < 1e-10;
    }

    public static ILineObject createLine(final ISheet sheet, final LineVariant variant) {
        final IApplicationGlobal ag = sheet.getWorkbook().getApplication();
        final LineFactory lineFactory = (LineFactory) ag.getGlobalFactory().getFactory("component-line");

        final String uid = lineFactory.createNextObjectUid(sheet);
        final String label = ModelHelpers.createLabelByUid(uid);
        final ConstructionDefaults d = ag.getConstructionDefaults();
        final CurveStyle style = d.createCurveStyle();
        final CommonModelRestriction common = d.createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION);
        // Lines also take their smart flag and extent from the construction defaults, unlike
        // points and arcs.
        final boolean smart = d.isSmart();
        final double smartExtent = d.getSmartExtent();
        final ILineObject line = new LineObject(lineFactory, uid, label, variant, style, common, smart, smartExtent);

        return line;
    }

    public static IArcObject createArc(final ISheet sheet) {
        final IApplicationGlobal ag = sheet.getWorkbook().getApplication();
        final ArcCircleFactory arcFactory = (ArcCircleFactory) ag.getGlobalFactory().getFactory("component-circle");

        final String uid = arcFactory.createNextObjectUid(sheet);
        final String label = ModelHelpers.createLabelByUid(uid);
        final ConstructionDefaults d = ag.getConstructionDefaults();
        final CurveStyle style = d.createCurveStyle();
        final CommonModelRestriction common = d.createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION);

        final IArcObject arc = new ArcObject(arcFactory, uid, label, style, common, null, 0);

        return arc;
    }
}
