/*
 * Draws an angle marker in one of three shapes chosen by its style: concentric open arcs, a filled
 * ring sector between an inner and an outer radius, or a right-angle mark made of two segments.
 * render sets the stroke from the line type and then delegates. Each drawing method paints the
 * base shape after configureGraphPrimary. Only when the hints report selection does it add
 * outlines offset 2 screen pixels inward and outward, after configureGraphSlave. Arc radii are
 * scaled to the screen, while the right-angle mark is computed in logical coordinates and
 * transformed point by point.
 */
package rus.sketchpad.view.renderers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.angles.AngleObject;
import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.ISpaceTransformer;
import rus.sketchpad.view.IView;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.RenderHints;
import rus.sketchpad.view.SpaceTransformer;
import rus.sketchpad.view.styles.AngleStyle;

/**
 * Рисовальщик углового маркера.
 */
public class AngleRenderer extends BaseCurveRenderer {


    /**
     * The stroke is set before delegating; an AngleType other than ARC, FILLED or RIGHT throws
     * IllegalArgumentException.
     */
    public void render(ISheet sheet, ICanvasObject object, Graphics2D g, RenderHints hints, IView view) {
        AngleObject pobj = (AngleObject) object;
        AngleStyle style = (AngleStyle) object.getStyle();
        SpaceTransformer transformer = sheet.getSpaceTransformer();
        AngleType at = style.getAngleType();
        setStroke(style.getLineType(), g);
        if (at == AngleType.ARC) {
            drawSimpleAngle(sheet, pobj, style, transformer, g, hints);
        } else if (at == AngleType.FILLED) {
            drawFilledAngle(sheet, pobj, style, transformer, g, hints);
        } else if (at == AngleType.RIGHT) {
            drawRightAngle(sheet, pobj, style, transformer, g, hints);
        } else {
            throw new IllegalArgumentException("Can't recognize AngleType:"+at);
        }
    }

    /**
     * THICK uses the butt-cap variant of the thick stroke; any other LineType, including null,
     * throws IllegalArgumentException.
     */
    protected static void setStroke(LineType lt,Graphics2D g){
        if (lt == LineType.NORMAL) {
            g.setStroke(PaintUtils.STROKE_NORMAL);
        } else if (lt == LineType.THICK) {
            g.setStroke(PaintUtils.STROKE_THICK_BUTT);
        } else if (lt == LineType.DASHED) {
            g.setStroke(PaintUtils.STROKE_DASHED);
        } else if (lt == LineType.DOTTED) {
            g.setStroke(PaintUtils.STROKE_DOTTED);
        } else {
            throw new IllegalArgumentException("Can't recognize LineType:"+lt);
        }
    }

    public Rectangle2D getBoundRectangle(ICanvasObject o, ISheet sheet, IView view) {
        IAngleObject pobj = (IAngleObject) o;
        AngleStyle style = (AngleStyle) o.getStyle();
        ISpaceTransformer transformer = sheet.getSpaceTransformer();

        Point2D point = transformer.toScreen(pobj.getCenter());
        // Gives the outermost arc radius in logical units; for example, arc radius 10, step 2 and
        // 3 arcs give 16, so at scale 1 the padded screen radius is 22 and the box is 88 by 88,
        // centred on the marker.
        double outerarc = style.getArcRadius() +
                style.getArcStep() * style.getArcsQuantity();
        //Радиус внешней дуги на экране с запасом в 6 пикселей
        double radius = transformer.scaleToScreen(outerarc) + 6.0;
        // Each half-side is twice the padded radius, which also covers the right-angle mark: its
        // far corner lies 2·r·cos(extent/2) from the center, never more than 2r.
        return new Rectangle2D.Double(point.getX() - 2 * radius, point.getY() - 2 * radius,
                4 * radius, 4 * radius);
    }


    private void drawSimpleAngle(ISheet sheet, AngleObject pobj, AngleStyle style, ISpaceTransformer transformer, Graphics2D g, RenderHints hints) {
        Point2D point = transformer.toScreen(pobj.getCenter());
        double radius = transformer.scaleToScreen(style.getArcRadius());
        double step = transformer.scaleToScreen(style.getArcStep());
        int arcsq = style.getArcsQuantity();
        // Arc2D takes degrees, while the angle object supplies radians.
        double start = Math.toDegrees(pobj.getStart());
        double extent = Math.toDegrees(pobj.getExtent());

        configureGraphPrimary(hints, style, g);

        // Arc i has radius radius + i·step, so radius 10, step 3 and three arcs give radii 10, 13
        // and 16; with zero arcs the loop draws nothing.
        for (int i = 0; i < arcsq; i++) {
            g.draw(new Arc2D.Double(point.getX() - radius - i * step,
                    point.getY() - radius - i * step,
                    2 * (radius + i * step),
                    2 * (radius + i * step), start, extent, Arc2D.OPEN));
        }
        //Если нет выделения - рисовать дальше не надо, основа уже нарисована
        if (!hints.isSelected()) {
            return;
        }


        //Выделяем себя дополнительно: дуги на 2 пикселя внутри
        //самой внутренней и снаружи самой внешней дуги
        configureGraphSlave(hints, style, g);

        //И внутренняя перемычка
        g.draw(new Arc2D.Double(point.getX() - radius + 2D, point.getY() - radius + 2D,
                2 * (radius - 2D), 2 * (radius - 2D), start, extent, Arc2D.OPEN));
        //И внешняя
        g.draw(new Arc2D.Double(point.getX() - radius - (arcsq - 1) * step - 2D,
                point.getY() - radius - (arcsq - 1) * step - 2D,
                2 * (radius + (arcsq - 1) * step + 2D),
                2 * (radius + (arcsq - 1) * step + 2D), start, extent, Arc2D.OPEN));
    }


    private void drawFilledAngle(ISheet sheet, AngleObject pobj, AngleStyle style, ISpaceTransformer transformer, Graphics2D g, RenderHints hints) {
        Point2D point = transformer.toScreen(pobj.getCenter());
        double inner = transformer.scaleToScreen(style.getArcInnerRadius());
        double outer = transformer.scaleToScreen(style.getArcRadius());
        double start = Math.toDegrees(pobj.getStart());
        double extent = Math.toDegrees(pobj.getExtent());

        Arc2D innerArc = new Arc2D.Double(point.getX() - inner, point.getY() - inner,
                2 * inner, 2 * inner, start, extent, Arc2D.PIE);
        Arc2D outerArc = new Arc2D.Double(point.getX() - outer, point.getY() - outer,
                2 * outer, 2 * outer, start, extent, Arc2D.PIE);
        // Subtracting the inner pie from the outer one below leaves only the ring sector between
        // the two radii.
        Area inarea = new Area(innerArc);
        Area outarea = new Area(outerArc);

        //Задаем цвет угла с учетом возможной цветизации
        Color fillingColor = hints.getColor(style.getFillingColor());

        //Difference of these shapes
        outarea.subtract(inarea);

        configureGraphPrimary(hints, style, g);
        //Filling
        g.setColor(fillingColor);
        // The fill is painted first so the arc outlines lie over its edges; the colour set just
        // before stays in effect, so the outlines are drawn in it too.
        g.fill(outarea);

        //Рисуем сами арки
        innerArc.setArcType(Arc2D.OPEN);
        // With both arcs switched to OPEN, draw strokes only the curved edges and not the radial
        // lines that a PIE outline adds.
        outerArc.setArcType(Arc2D.OPEN);
        g.draw(innerArc);
        g.draw(outerArc);


        //Если нет выделения - рисовать дальше не надо, основа уже нарисована
        if (!hints.isSelected()) {
            return;
        }

        //Выделяем себя дополнительно: дуги, отодвинутые на 2 пикселя
        //наружу от внешней и внутрь от внутренней дуги

        configureGraphSlave(hints, style, g);

        // The same Arc2D objects are reused, and setFrame changes only their bounds, keeping
        // start, extent and OPEN type; the outer outline grows by 2 pixels and the inner one
        // shrinks by 2.
        outerArc.setFrame(point.getX() - outer - 2D,
                point.getY() - outer - 2D,
                2 * (outer + 2D), 2 * (outer + 2D));
        innerArc.setFrame(point.getX() - inner + 2D,
                point.getY() - inner + 2D,
                2 * (inner - 2D), 2 * (inner - 2D));
        g.draw(innerArc);
        g.draw(outerArc);
    }

    /**
     * Works in logical coordinates: t1 and t2 lie at distance radius along the start and end
     * directions, and t3 = t1 + t2 − center is the fourth corner of the rhombus they span. For
     * center (0,0), radius 1, start 0 and end π/2, this gives (1,0), (0,1) and (1,1). Only the two
     * sides from t1 and t2 to t3 are drawn.
     */
    private void drawPartOfRightAngle(Graphics2D g, ISpaceTransformer transformer, Vector2D center, double radius, double start, double end) {
        Vector2D t1 = new Vector2D(center.x + radius * Math.cos(start),
                center.y + radius * Math.sin(start));
        Vector2D t2 = new Vector2D(center.x + radius * Math.cos(end),
                center.y + radius * Math.sin(end));
        Vector2D t3 = new Vector2D(center.x + radius * (Math.cos(start) + Math.cos(end)),
                center.y + radius * (Math.sin(start) + Math.sin(end)));

        Point2D p1 = transformer.toScreen(t1);
        Point2D p2 = transformer.toScreen(t2);
        Point2D p3 = transformer.toScreen(t3);

        g.draw(new Line2D.Double(p1, p3));
        g.draw(new Line2D.Double(p2, p3));
    }

    private void drawRightAngle(ISheet sheet, AngleObject pobj, AngleStyle style, ISpaceTransformer transformer, Graphics2D g, RenderHints hints) {
        Vector2D center = pobj.getCenter();
        // The radius stays in logical units because drawPartOfRightAngle transforms each computed
        // point to the screen.
        double radius = style.getArcRadius();
        double start = pobj.getStart();
        double end = pobj.getEnd();

        configureGraphPrimary(hints, style, g);

        drawPartOfRightAngle(g, transformer, center, radius, start, end);

        //Если нет выделения - рисовать дальше не надо, основа уже нарисована
        if (!hints.isSelected()) {
            return;
        }

        configureGraphSlave(hints, style, g);

        // Two screen pixels are converted to logical units, so the selection marks sit 2 pixels
        // inside and outside on screen, like the outlines of the arc styles.
        double inof = transformer.scaleToLogical(2);
        drawPartOfRightAngle(g, transformer, center, radius - inof, start, end);
        drawPartOfRightAngle(g, transformer, center, radius + inof, start, end);
    }


}
