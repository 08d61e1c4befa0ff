/*
 * Base for tools that build a geometric object from two points, with a live preview while the
 * second point is chosen. On the first pick, `onNextFound` accepts a point, a line (replaced by a
 * point glued at parameter 0.5), or a point found among later objects. It then creates a free
 * temporary end at that spot and the object from `newGeomObjectByTwoPoints`. The roll-over
 * handlers move that free end with the cursor or snap it onto a hovered point. `complete` swaps in
 * a real second point if one was picked, commits all temporaries as one undo step and clears
 * state. A drag held over 200 ms finishes on release instead of waiting for a second click.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.event.MouseEvent;
import java.util.BitSet;

import rus.sketchpad.control.EventUtils;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.points.CurvePointGlue;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;
import rus.sketchpad.model.impl.geom.points.PointObject;

/**
 * Контроллер для построений на основе двух точек.
 */
public abstract class TwoPointController extends AbstractGeomController {

/*=========================================================================================*\
|* Private
\*=========================================================================================*/

    /**
     * Первая точка объекта.
     */
    private IPointObject firstPoint = null;

    /**
     * Объект, создаваемый на основе двух точек.
     */
    private IGeomObject geomObject = null;

    /**
     * Перетаскиваются ли точки.
     */
    private boolean dragged = false;

/*=========================================================================================*\
|* Инициализация
\*=========================================================================================*/

    protected TwoPointController(String typeId, Class[] types, String hintKeys[], String cursorKeys[], String keyForName) {
        super(typeId, types, hintKeys, cursorKeys, keyForName);
    }

    protected TwoPointController(String typeId, IBooleanObjectFilter[] filters, String hintKeys[], String cursorKeys[], String keyForName) {
        super(typeId, filters, hintKeys, cursorKeys, keyForName);
    }

/*=========================================================================================*\
|* Построение
\*=========================================================================================*/

    protected void complete(ICanvasObject[] objects, Vector2D[] points) {
        // `p` ends as the last `IPointObject` among `objects[1..]`; `objects[0]` is skipped
        // because the first pick was handled in `onNextFound`.
        IPointObject p = null;
        for (int i = 1; i < objects.length; i++)
            if (objects[i] instanceof IPointObject)
                p = (IPointObject) objects[i];

        // When the second pick is an existing point other than the free end, `objects[1]` replaces
        // the free end inside `geomObject`. The free point is then removed, and `geomObject` is
        // removed and added back as temporary.
        if (p != null && p != firstPoint) {
            geomObject.substitute(firstPoint, objects[1]);
            getActiveSheet().removeTemporaryObject(firstPoint);
            getActiveSheet().removeTemporaryObject(geomObject);
            getActiveSheet().addTemporaryObject(geomObject);
        }
        // Commits all temporaries as one undo entry labeled with the built object.
        getActiveSheet().commitTemporary(SketchpadResources.formatMessage(undoId, geomObject));
        // Clearing both fields matters because the roll-over handlers act only while `firstPoint`
        // is non-null.
        geomObject = null;
        firstPoint = null;
    }

    protected void onNextBlank(ICanvasObject[] objects, Vector2D[] points, Vector2D logicViewportPoint) {
        super.onNextBlank(objects, points, logicViewportPoint);

        // Bit 0 clear means the first pick is still pending, so a blank click creates and submits
        // a free point. After the first pick, a blank click submits the moving free end itself,
        // which stays where clicked.
        if (!foundTypes.get(0)) {
            IPointObject p1 = createPoint(logicViewportPoint, null);
            p1.setGlue(new EmptyPointGlue());
            getActiveSheet().addTemporaryObject(p1);
            checkObject(p1, logicViewportPoint);
        } else if (foundTypes.get(0) && !foundTypes.get(1)) {
            checkObject(firstPoint, logicViewportPoint);
        }
    }

    // На сколько строимый объект ниже своих точек по z-порядку
    protected int lowerZOrderBy() { return 1; }

    @Override
    protected void onNextFound(ICanvasObject[] objects, Vector2D[] points, BitSet found, int i) {
        // Only the first step (i == 0) is extended here.
        super.onNextFound(objects, points, found, i);
        if (i == 0) {
            IPointObject p0 = null;
            if (objects[0] instanceof IPointObject) {
                p0 = (IPointObject) objects[0];
            } else if (objects[0] instanceof ILineObject) {
                ILineObject l0 = (ILineObject) objects[0];
                // A picked line is turned into a new point glued at parameter 0.5 along it.
                p0 = createPoint(l0.toCoordinate(0.5), null);
                p0.setGlue(new CurvePointGlue(l0, 0.5));
                getActiveSheet().addTemporaryObject(p0);
            } else {
                // Neither point nor line: the last `IPointObject` among the later objects is used;
                // if none exists, `p0` stays null and the operation is cancelled below.
                for (int j = 1; j < objects.length; j++)
                    if (objects[j] instanceof IPointObject)
                        p0 = (IPointObject) objects[j];
            }
            if (p0 != null) {
                // The free end starts on top of `p0`, so the preview begins with both ends at one
                // spot.
                firstPoint = createPoint(p0.getVector(), null);
                firstPoint.setGlue(new EmptyPointGlue());
                getActiveSheet().addTemporaryObject(firstPoint);

                geomObject = newGeomObjectByTwoPoints(p0, firstPoint);
                // The object's z-order is the lower of its two points' z-orders minus
                // `lowerZOrderBy()`. With the default of 1, points at 5 and 7 put the object at 4.
                geomObject.setZOrder(ModelHelpers.getMinZOrder(new ICanvasObject[] { p0, firstPoint }) - lowerZOrderBy());
                getActiveSheet().addTemporaryObject(geomObject);
            } else {
                // No usable start point, so the construction is abandoned and its temporaries
                // rolled back.
                operationCancelled();
            }
        }
    }

/*=========================================================================================*\
|* Обработчики мыши
\*=========================================================================================*/

    public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);

        // A drag counts only after more than 200 ms since the left press; it is then routed to
        // `mouseMoved` so the preview follows the cursor.
        if ((System.currentTimeMillis() - whenLeftButtonPressed()) > 200) {
            dragged = true;
            mouseMoved(e);
        }
    }

    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        // Releasing after a real drag, with an object pending, runs a pick at the release point to
        // choose the second point there. `dragged` is reset on every release.
        if (EventUtils.isLeftButton(e) && dragged && (geomObject != null)) {
            Vector2D pp = getViewCanvas().getSpaceTransformer().toLogical(e.getPoint());
            foundPressedObject(pp);
            dragged = false;
        } else {
            dragged = false;
        }
    }

    /**
     * Создать геометрический объект по двум точкам.
     */
    protected abstract IGeomObject newGeomObjectByTwoPoints(IPointObject p0, IPointObject p1);

    protected void onRollOverBlank(Vector2D logicViewportPoint) {
        super.onRollOverBlank(logicViewportPoint);
        // The cast assumes `createPoint` returns a `PointObject`; the free end follows the cursor.
        if (firstPoint != null)
            ((PointObject) firstPoint).setVector(logicViewportPoint);
    }

    public void operationCancelled() {
        super.operationCancelled();
        // Rolls back all temporaries, including a glued line point and `geomObject`, then clears
        // the fields so the next construction starts fresh.
        getActiveSheet().rollbackTemporary();
        geomObject = null;
        firstPoint = null;
    }

    protected void onRollOverObject(ICanvasObject obj, Vector2D logicViewportPoint) {
        super.onRollOverObject(obj, logicViewportPoint);
        if (firstPoint != null) {
            // Hovering a point snaps the free end onto its position; any other object is treated
            // like blank space, so the end follows the cursor.
            if (obj instanceof IPointObject) {
                IPointObject pt = (IPointObject) obj;
                ((PointObject) firstPoint).setVector(pt.getVector());
            } else {
                onRollOverBlank(logicViewportPoint);
            }
        }
    }

}
