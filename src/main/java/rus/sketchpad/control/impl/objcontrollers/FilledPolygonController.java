/*
 * Builds a filled polygon, optionally outlined, from points the user clicks one after another, or
 * at once from the points already selected. Each pick extends result[0], and onNextObject rebuilds
 * a preview: a free cursor point that mouseMoved drags, a polygon glued to the vertices plus that
 * cursor, and, with a border, fixed segments plus two rubber-band edges to the cursor. Picking the
 * first vertex again, or the last vertex twice, ends the shape. complete() then discards the
 * preview, re-adds the vertices, polygon and border, and commits them as one undo step. A timer
 * reports completion after the multi-click interval, and mouse and key presses are ignored until
 * it fires.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.BaseMultistepController;
import rus.sketchpad.control.impl.step.ControllerStep;
import rus.sketchpad.control.impl.step.SmartPointStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.polygon.FilledPolygonFactory;
import rus.sketchpad.model.impl.decorative.polygon.FilledPolygonObject;
import rus.sketchpad.model.impl.decorative.polygon.PointsFilledPolygonGlue;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineSegmentGlue;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.FilledStyle;

public class FilledPolygonController extends BaseMultistepController {

    /**
     * Point glued to nothing that follows the mouse and acts as the provisional last vertex of the
     * preview; it stays null until the first vertex is picked.
     */
    private PointObject cursorPoint = null;
    private FilledPolygonObject polygon = null;
    /**
     * With a border, the rubber-band edge from the first vertex to cursorPoint, which closes the
     * preview outline.
     */
    private ILineObject closingEdge;
    /**
     * With a border, the rubber-band edge from the newest fixed vertex to cursorPoint.
     */
    private ILineObject lastEdge;

    /**
     * Resource key for the undo entry, formatted with the created polygon.
     */
    private String undoMessageKey = "undo.create.polygon";


    /**
     * Milliseconds after completion during which presses are ignored, and after which the
     * construction is reported complete.
     */
    protected static long MULTICLICK_INTERVAL;

    private long lastCompleteTime = 0L;

    /**
     * True from complete() until its timer fires; mousePressed and keyPressed return early
     * meanwhile, so the second click of the double-click that finished one polygon does not start
     * another.
     */
    private boolean completing = false;


    /**
     * False only for the "component-filledpolygon" id; the constructor sets it.
     */
    private boolean withBorder = true;

    static {
        // Uses the platform double-click interval when the toolkit reports one, else 200 ms.
        Object o = Toolkit.getDefaultToolkit()
                .getDesktopProperty("awt.multiClickInterval");
        if (o != null) {
            MULTICLICK_INTERVAL = ((Number) o).longValue();
        } else {
            MULTICLICK_INTERVAL = 200;
        }
    }


    public FilledPolygonController(final String transformationId) {
        // A single smart-point step collects every vertex into result[0]; the cursor resource
        // depends on whether the border variant was requested.
        super(transformationId, new ControllerStep[]{
                        new SmartPointStep(true,
                                "controllers.filledPolygon", transformationId.equals("component-filledpolygon") ? "cursors.filled-polygon":"cursors.filled-polygon-w-border")},
                10);
        // Only the two polygon ids are accepted, and the check runs only with assertions enabled.
        assert (transformationId.equals("component-filledpolygon") || transformationId.equals("component-filledpolygon-w-border")): "Invalid transformation typeId: " + transformationId;

        if (transformationId.equals("component-filledpolygon")) withBorder = false;
        else withBorder = true;
    }

    /**
     * Expects polygon to exist with its final glue already set by the caller.
     */
    protected void complete() {
        final ISheet sheet = getActiveSheet();

        // Удаляем все временные объекты
        sheet.rollbackTemporary();

        // Every temporary object on the sheet, including the preview edges, cursor point and
        // polygon, is rolled back first; with fewer than three vertices nothing is committed.
        if (result[0].size() < 3) {
            // Меньше трех вершин. Отменяем и возвращаемся.
            clear();
            return;
        }



        // Добавляем в лист недостающие ручки.

        for (final Iterator iterator = result[0].iterator(); iterator.hasNext(); ) {
            final IPointObject pobj = (IPointObject) iterator.next();
            // Vertices created during this construction are not yet on the sheet and must be
            // added, while points that already exist are reused as they are.
            if (!sheet.getObjects().contains(pobj)) sheet.addTemporaryObject(pobj);
        }

        //Добавляем полигон и грани
        getActiveSheet().addTemporaryObject(polygon);
        // The border is rebuilt from the final vertex list and closes back to the first vertex.
        if (withBorder) addBorder(result[0]);

        // Фиксируем изменения
        sheet.commitTemporary(SketchpadResources.formatMessage(undoMessageKey,
                polygon));

        // сбрасываем активное выделение объекта
        sheet.getSelection().remove(sheet.getSelection().list());


        // Resets the vertex list and the preview fields, so the next pick begins a new polygon.
        clear();

        lastCompleteTime = System.currentTimeMillis();

        // The timer runs on its own thread; until it fires, completing blocks input, and the
        // construction-complete notification is delayed by one multi-click interval.
        completing = true;
        // Планируем таймер, который по истечении интервала мультиклика
        // завершит работу.
        new Timer().schedule(new TimerTask() {
            public void run() {
                getActionDispatcher().constructionComplete(null);
                completing = false;
            }
        }, MULTICLICK_INTERVAL);

    }

    /**
     * Runs after each picked point is appended to result[0]; it either starts the preview,
     * finishes the polygon, or extends the preview by one vertex.
     */
    protected void onNextObject() {
        super.onNextObject();
        final int size = result[0].size();

        if (size == 1) { //самая первая вершина

            final ISheet sheet = getActiveSheet();
            if (result[0].subList(0, size - 1).contains(result[0].get(size - 1))) {
                result[0].remove(size - 1);
                return;
            }

            // The cursor point starts on the first vertex and is glued to nothing, so only
            // mouseMoved moves it.
            cursorPoint = (PointObject) createPoint(((PointObject) result[0].get(size - 1)).getVector(), null);
            cursorPoint.setGlue(new EmptyPointGlue());

            // Preview vertex list: the picked vertices followed by the cursor point.
            List cpi = new ArrayList();
            cpi.addAll(result[0]);
            cpi.add(cursorPoint);

            if (withBorder) {
                //cpi.get(0) == cpi.get(size-1). берем первый и последний чтобы нарисовать сегмент
                //линию границы полигона в этом случае
                lastEdge = createLine(LineVariant.SEGMENT, null);
                // Both rubber-band edges start as the same segment from the first vertex to the
                // cursor, and they diverge once a second vertex is added.
                lastEdge.setGlue(new TwoPointsLineSegmentGlue((IPointObject) cpi.get(0), cursorPoint));
                // Edges sit one z level below the lowest vertex and the polygon two below, so the
                // fill is drawn under its outline and the outline under its points.
                lastEdge.setZOrder(ModelHelpers.getMinZOrder(cpi) - 1);
                getActiveSheet().addTemporaryObject(lastEdge);

                closingEdge = createLine(LineVariant.SEGMENT, null);
                closingEdge.setGlue(new TwoPointsLineSegmentGlue((IPointObject) cpi.get(0), cursorPoint));
                closingEdge.setZOrder(ModelHelpers.getMinZOrder(cpi) - 1);
                getActiveSheet().addTemporaryObject(closingEdge);
            }

            createPolygon();

            polygon.setGlue(new PointsFilledPolygonGlue(cpi));
            polygon.setZOrder(ModelHelpers.getMinZOrder(cpi) - 2);
            sheet.addTemporaryObject(polygon);
        } else if (size > 1) {
            List c = new ArrayList();
            if (polygon != null) {

                // The newest pick repeats the first vertex, closing the loop, or the previous one,
                // as a double-click does. The repeat is dropped, and with at least three vertices
                // left the polygon is finished over the vertices without the cursor; with fewer,
                // the pick is simply ignored.
                if (result[0].get(0) == result[0].get(size - 1) ||
                        result[0].get(size - 2) == result[0].get(size - 1)) {

                    //Зашли или вышли в последнюю точку.
                    //Завершаем инструмент
                    result[0].remove(size - 1);
                    if (result[0].size() >= 3) {
                        c.addAll(result[0]);
                        PointsFilledPolygonGlue g = new PointsFilledPolygonGlue(c);
                        polygon.setGlue(g);
                        polygon.setZOrder(ModelHelpers.getMinZOrder(c) - 2);
                        complete();
                    }

                    return;

                } else {
                    // A pick that repeats any other earlier vertex is dropped instead of being
                    // added twice.
                    if (result[0].subList(1, size - 1).contains(result[0].get(size - 1))) {
                        // возвратились в уже пройденную однажды точку. Removing unnessessary vertex
                        result[0].remove(size - 1);
                    }

                    c.addAll(result[0]);
                    c.add(cursorPoint);

                    if (withBorder) {
                        // Example with vertices A, B, C: c is [A, B, C, cursor], so the fixed
                        // segment B–C is added, lastEdge becomes C–cursor, and closingEdge becomes
                        // A–cursor.
                        if (c.size() > 2) { //adding line segment from [size-3] to [size-2]
                            ILineObject lineSegment = createLine(LineVariant.SEGMENT, null);
                            lineSegment.setGlue(new TwoPointsLineSegmentGlue((IPointObject) c.get(c.size() - 3),
                                    (IPointObject) c.get(c.size() - 2)));
                            lineSegment.setZOrder(ModelHelpers.getMinZOrder(c) - 1);
                            getActiveSheet().addTemporaryObject(lineSegment);
                        }

                        lastEdge.setGlue(new TwoPointsLineSegmentGlue((IPointObject) c.get(c.size() - 2), cursorPoint));
                        closingEdge.setGlue(new TwoPointsLineSegmentGlue((IPointObject) c.get(0), cursorPoint));
                    }


                    // The polygon glue is replaced with the new list each time; the cursor stays
                    // its last vertex, so the fill follows the mouse.
                    PointsFilledPolygonGlue g = new PointsFilledPolygonGlue(c);
                    polygon.setGlue(g);
                    polygon.setZOrder(ModelHelpers.getMinZOrder(c) - 2);

                }
            } else {
                // Reached when several points are collected but no polygon exists. c keeps the
                // first occurrence of each point in order, e.g. [A, B, A] becomes [A, B], and the
                // cursor is not included.
                c.clear();
                //defending from repeating vertices in result[0]
                for (int i = 0; i < result[0].size(); i++) {
                    if (!c.contains(result[0].get(i))) {
                        c.add(result[0].get(i));
                    }
                }

                if (withBorder) {
                    if (c.size() > 2) { //adding line segment from [size-3] to [size-2]
                        ILineObject lineSegment = createLine(LineVariant.SEGMENT, null);
                        lineSegment.setGlue(new TwoPointsLineSegmentGlue((IPointObject) c.get(c.size() - 3),
                                (IPointObject) c.get(c.size() - 2)));
                        lineSegment.setZOrder(ModelHelpers.getMinZOrder(c) - 1);
                        getActiveSheet().addTemporaryObject(lineSegment);
                    }

                    lastEdge.setGlue(new TwoPointsLineSegmentGlue((IPointObject) c.get(c.size() - 2), cursorPoint));
                    closingEdge.setGlue(new TwoPointsLineSegmentGlue((IPointObject) c.get(0), cursorPoint));
                }

                // A fresh polygon object with a new uid is created here.
                createPolygon();

                PointsFilledPolygonGlue g = new PointsFilledPolygonGlue(c);
                polygon.setGlue(g);
                polygon.setZOrder(ModelHelpers.getMinZOrder(c) - 2);

            }


        }

    }

    public void mouseMoved(final MouseEvent e) {
        super.mouseMoved(e);

        if (cursorPoint != null) {
            // The screen position is converted to logical coordinates before the cursor point
            // moves, which drags the rubber-band edges and the polygon glued to it.
            Vector2D sp = getViewCanvas().getSpaceTransformer().toLogical(e.getPoint());

            cursorPoint.setVector(sp);

        }
    }


    /**
     * Besides the base reset, forgets the preview objects, so the next first vertex recreates
     * them.
     */
    public void clear() {
        super.clear();
        cursorPoint = null;
        polygon = null;
        closingEdge = null;
        lastEdge = null;
    }


    public void keyPressed(KeyEvent e) {
        if (completing) return;
        // On the state-switch key, the polygon is reglued to the picked vertices alone, dropping
        // the trailing cursor vertex, before the base class handles the key.
        if (e.getKeyCode() == stateSwitchKey && (!result[0].isEmpty())) {
            PointsFilledPolygonGlue g = new PointsFilledPolygonGlue(result[0]);
            polygon.setGlue(g);
        }
        super.keyPressed(e);
    }


    public void mousePressed(MouseEvent e) {
        if (completing) return;
        super.mousePressed(e);
    }

    /**
     * Builds the polygon at once from the selected points in selection order, skipping non-point
     * objects and repeats.
     */
    public void execute(final ActionControllerEvent event) {
        // Получаем список выделенных точек фигуры.

        final List selection = getActiveSheet().getSelection().list();
        final List firsts = new ArrayList();

        for (final Iterator it = selection.iterator(); it.hasNext(); ) {
            final ICanvasObject o = (ICanvasObject) it.next();

            if (o instanceof IPointObject && !firsts.contains(o))
                firsts.add(o);
        }

        // The base execute runs before the selected points are appended to result[0].
        super.execute(event);
        result[0].addAll(firsts);
        createPolygon();
        PointsFilledPolygonGlue g = new PointsFilledPolygonGlue(result[0]);
        polygon.setGlue(g);
        polygon.setZOrder(ModelHelpers.getMinZOrder(result[0]) - 2);

        // complete() starts with rollbackTemporary and then re-adds the polygon and border, so a
        // selection of fewer than three points commits nothing.
        if (withBorder) addBorder(result[0]);

        getActiveSheet().addTemporaryObject(polygon);

        getActiveSheet().getSelection().remove(result[0]);
        complete();
    }


    /**
     * Adds one segment per consecutive vertex pair plus a closing one, skipping pairs that are the
     * same object; e.g. [A, B, C] gives B–A, C–B and A–C, while a single vertex gives none.
     */
    private void addBorder(List vertices) { //adds border lines to polygon.
        if (vertices.size() == 0) return;

        final ISheet sheet = getActiveSheet();
        IPointObject prevPoint = (IPointObject) vertices.get(0);
        for (final Iterator iterator = vertices.iterator(); iterator.hasNext(); ) {
            IPointObject currentPoint = (IPointObject) iterator.next();
            if (currentPoint != prevPoint) { //no lines with one garbage point
                ILineObject lineSegment = createLine(LineVariant.SEGMENT, null);
                lineSegment.setGlue(new TwoPointsLineSegmentGlue(currentPoint, prevPoint));
                lineSegment.setZOrder(ModelHelpers.getMinZOrder(vertices) - 1);
                sheet.addTemporaryObject(lineSegment);
            }
            prevPoint = currentPoint;
        }
        if (vertices.get(0) != prevPoint) {//closing polygon
            ILineObject lineSegment = createLine(LineVariant.SEGMENT, null);
            lineSegment.setGlue(new TwoPointsLineSegmentGlue((IPointObject) vertices.get(0), prevPoint));
            lineSegment.setZOrder(ModelHelpers.getMinZOrder(vertices) - 1);
            sheet.addTemporaryObject(lineSegment);
        }

    }



    /**
     * Uses the plain filled-polygon factory for both variants, with the factory's next uid, a
     * label derived from it, and the default filled style and common restriction. The new object
     * is stored in polygon as well as returned.
     */
    private FilledPolygonObject createPolygon() {
        final ISheet sheet = getActiveSheet();
        final ConstructionDefaults defaults = getApplication()
                .getConstructionDefaults();

        final FilledPolygonFactory factory = (FilledPolygonFactory) getApplication().getGlobalFactory()
                .getFactory("component-filledpolygon");
        final String newObjectUid = factory.createNextObjectUid(sheet);
        final String newObjectLabel = ModelHelpers.createLabelByUid(newObjectUid);

        final FilledStyle style = defaults.createFilledStyle();
        final CommonModelRestriction restriction = defaults
                .createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION);

        polygon = new FilledPolygonObject(factory,
                newObjectUid, newObjectLabel, style, restriction);
        return polygon;
    }

}
