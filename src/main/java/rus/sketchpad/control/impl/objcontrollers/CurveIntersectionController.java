/*
 * Creates intersection points of two curves in three ways. Running the action while only curves
 * are selected intersects every pair of them. A press where two curves are hit intersects those
 * two. Dragging a rectangle selects the qualifying curves inside it and, if exactly two are caught
 * on release, intersects them. doCreateIntersections chooses the glue from the curve kinds and
 * adds the points as temporaries, and each path then commits them as one undo step. The drag state
 * is set in mousePressed and mouseDragged and reset in mouseReleased or clear.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.BaseObjectController;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.filters.AndObjectFilter;
import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.helpers.filters.OnlyVisibleObjectFilter;
import rus.sketchpad.helpers.filters.SelectableObjectFilter;
import rus.sketchpad.helpers.filters.TypeObjectFilter;
import rus.sketchpad.helpers.visitors.CollectAllInRectVisitor;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.points.ArcLineIntersectionPointGlue;
import rus.sketchpad.model.impl.geom.points.ArcsIntersectionPointGlue;
import rus.sketchpad.model.impl.geom.points.CurvesIntersectionPointGlue;
import rus.sketchpad.model.impl.geom.points.LinesIntersectionPointGlue;
import rus.sketchpad.view.ISpaceTransformer;
import rus.sketchpad.view.IViewCanvas;

/**
 * <promo>
 * Класс, предоставляющий возможность создавать<p>
 * точки пересечения для двух кривых.
 * </promo>
 */
public class CurveIntersectionController extends BaseObjectController
{
	/**
	 * Screen position of the last press; mouseDragged measures the selection rectangle from it.
	 */
	private Point pressPoint = null;
	/**
	 * Curves caught by the current drag rectangle. They are also placed in the sheet selection, so
	 * they are removed from it when the drag ends.
	 */
	private List selectedObjects = new ArrayList(20);

	private Rectangle2D logicalRect;
	private IBooleanObjectFilter rectFilter;
	private Class curveType = IParametricCurveObject.class;

	public CurveIntersectionController() {
		super("intersection-point",
				new Class[]{IParametricCurveObject.class, IParametricCurveObject.class},
				new String[]{"controllers.curveintersection.Curve1", "controllers.curveintersection.Curve2"},
				new String[]{"cursors.point", "cursors.point"}, "controllers.curveintersection.name");
	}

	/**
	 * Если выделены только кривые, строим их попарные пересечения
	 */
	public void execute(ActionControllerEvent event) {
		ISheet sheet = getActiveSheet();
		ISelection selection = sheet.getSelection();
		List selectedObjects = new ArrayList(selection.list());
		// With nothing selected, the normal two-step picking mode runs instead.
		if (selectedObjects.isEmpty()) {
			super.execute(event);
			return;
		}

		// A single non-curve in the selection also falls back to picking mode, before anything on
		// the sheet has changed.
		for (Iterator i = selectedObjects.iterator(); i.hasNext();) {
			Object o = i.next();
			if (!(o instanceof IParametricCurveObject)) {
				super.execute(event);
				return;
			}
		}

		selection.clear();

		IParametricCurveObject[] selected =
			(IParametricCurveObject[])selectedObjects.toArray(new IParametricCurveObject[0]);

		// Visits every unordered pair once; for three curves this gives (0,1), (0,2) and (1,2).
		for (int i = 0; i < selected.length; i++) {
			for (int j = i + 1; j < selected.length; j++) {
				doCreateIntersections(selected[i], selected[j]);
			}
		}

		// Points from all pairs go into one undo step, and the dispatcher is then told the
		// construction is complete.
		sheet.commitTemporary(SketchpadResources.formatUndo("undo.add.description", sheet.getTemporaryObjects()));
		getActionDispatcher().constructionComplete(null);
	}

	/**
	 * With several objects under the cursor, the one at index 1 is added to the rollover and
	 * reported; with one or none nothing happens.
	 */
	protected void multiRollover(List list, Vector2D logicalPoint) {
		if (list.size() > 1) {
			Object obj = list.get(1);
			getViewCanvas().addRolloverObject((ICanvasObject)obj);
			onRollOverObject((ICanvasObject)obj, logicalPoint);
		}
	}

	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		pressPoint = e.getPoint();
	}

	protected void mousePressedNoneObjects(Vector2D logicalPoint) {
		// ничего не делаем
	}

	protected void mousePressedMultiObjects(List objectList, Vector2D logicalPoint) {

		// If both of the first two hits pass the first step's filter in the current mode they are
		// intersected at once; otherwise the press is handled as a blank click.
		final ICanvasObject first = (ICanvasObject)objectList.get(0);
		final ICanvasObject second = (ICanvasObject)objectList.get(1);
		IBooleanObjectFilter sel = new SelectableObjectFilter(filters[0], getApplication().getModeSettings());
		if ((first != null) && (second != null) && sel.evaluate(first) && sel.evaluate(second)) {
			complete(new ICanvasObject[]{first, second}, new Vector2D[]{logicalPoint});
			clear();
		} else {
			onNextBlank(foundObjects, points, logicalPoint);
		}
	}

	public void mouseDragged(MouseEvent e) {
		super.mouseDragged(e);
		Point dragPoint = e.getPoint();
		ISheet sheet = getActiveSheet();
		IViewCanvas viewCanvas = getViewCanvas();
		ISpaceTransformer trans = viewCanvas.getSpaceTransformer();

		// The rectangle is normalised so that a drag in any direction gives a non-negative size;
		// for example, press (50,40) and drag to (10,70) give x=10, y=40, width 40, height 30.
		int minX = Math.min(pressPoint.x, dragPoint.x);
		int minY = Math.min(pressPoint.y, dragPoint.y);
		int dx = Math.abs(pressPoint.x - dragPoint.x);
		int dy = Math.abs(pressPoint.y - dragPoint.y);
		Rectangle viewRect = new Rectangle(minX, minY, dx, dy);
		logicalRect = trans.toLogical(viewRect);

		// The filter combines selectability in the current mode with a visibility check that
		// depends on whether the sheet shows hidden objects.
		rectFilter = new AndObjectFilter(new SelectableObjectFilter(new TypeObjectFilter(curveType), getApplication().getModeSettings()), new OnlyVisibleObjectFilter(!getApplication().getWorkbook().getActiveSheet().getSettings().isShowHidden(), false));
		CollectAllInRectVisitor visitor = createAllRectVisitor();

		ModelHelpers.visit(visitor, getApplication().getWorkbook().getActiveSheet());
		// The whole active sheet is scanned on every drag event, and the selection is replaced
		// with the result.
		selectedObjects = visitor.getResult();		

		sheet.getSelection().replace(selectedObjects);

		viewCanvas.setSelectionRect(viewRect);
	}

	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);

		// Only exactly two caught curves produce intersections; any other count just ends the
		// drag.
		if (!selectedObjects.isEmpty()) {
			if (selectedObjects.size() == 2) {
				Point point = e.getPoint();
				Vector2D logicalPoint = new Vector2D(point.x, point.y);
				final ICanvasObject first = (ICanvasObject)selectedObjects.get(0);
				final ICanvasObject second = (ICanvasObject)selectedObjects.get(1);
				complete(new ICanvasObject[]{first, second}, new Vector2D[]{logicalPoint});
			}
		}

		// The caught curves leave the sheet selection, and the list is replaced with a fresh one
		// for the next drag.
		getActiveSheet().getSelection().remove(selectedObjects);
		selectedObjects = new ArrayList(20);
		getViewCanvas().clearSelectionRect();
	}

	protected void clear() {
		super.clear();

		if (foundTypes != null) {
			getViewCanvas().clearSelectionRect();
			if (!selectedObjects.isEmpty()) {
				getActiveSheet().getSelection().remove(selectedObjects);
				selectedObjects.clear();
			}
		}
	}

	/**
	 * A pair of lines gets one point. A pair of arcs, or a line with an arc, gets two points told
	 * apart by the true/false flag. Any other pair gets one point from the general curve glue.
	 */
	protected void doCreateIntersections(IParametricCurveObject first, IParametricCurveObject second) {
		ISheet sheet = getActiveSheet();
		IPointObject picker;
		if ((first instanceof ILineObject) && (second instanceof ILineObject)) {
			// первый объект - отрезок второй - отрезок/прямая
			picker = createPoint(Vector2D.ZERO, null);
			picker.setGlue(new LinesIntersectionPointGlue((ILineObject)first, (ILineObject)second));
			sheet.addTemporaryObject(picker);
		} else if ((first instanceof IArcObject) && (second instanceof IArcObject)) {
			// первый объект - дуга; второй объект - дуга/окружность
			picker = createPoint(Vector2D.ZERO, null);
			picker.setGlue(new ArcsIntersectionPointGlue((IArcObject)first, (IArcObject)second, true));
			sheet.addTemporaryObject(picker);
			picker = createPoint(Vector2D.ZERO, null);
			picker.setGlue(new ArcsIntersectionPointGlue((IArcObject)first, (IArcObject)second, false));
			sheet.addTemporaryObject(picker);
		} else if (((first instanceof ILineObject) && (second instanceof IArcObject)) || ((first instanceof IArcObject) && (second instanceof ILineObject))) {
			// первый объект - отрезок; второй объект - дуга/окружность, или наоборот
			if (first instanceof ILineObject) {
				picker = createPoint(Vector2D.ZERO, null);
				picker.setGlue(new ArcLineIntersectionPointGlue((ILineObject)first, (IArcObject)second, true));
				sheet.addTemporaryObject(picker);
				picker = createPoint(Vector2D.ZERO, null);
				picker.setGlue(new ArcLineIntersectionPointGlue((ILineObject)first, (IArcObject)second, false));
				sheet.addTemporaryObject(picker);
			} else {
				picker = createPoint(Vector2D.ZERO, null);
				picker.setGlue(new ArcLineIntersectionPointGlue((ILineObject)second, (IArcObject)first, true));
				sheet.addTemporaryObject(picker);
				picker = createPoint(Vector2D.ZERO, null);
				picker.setGlue(new ArcLineIntersectionPointGlue((ILineObject)second, (IArcObject)first, false));
				sheet.addTemporaryObject(picker);
			}
		} else {
			// во всех прочих случаях
			picker = createPoint(Vector2D.ZERO, null);
			picker.setGlue(new CurvesIntersectionPointGlue(first, second));
			sheet.addTemporaryObject(picker);
		}
	}

	/**
	 * Picking the same curve twice cancels the operation instead of creating points.
	 */
	protected void complete(ICanvasObject[] selected, Vector2D[] selectedPoints) {
		if (selected[0] == selected[1]) {
			// такой сценарий не соответствует нашему случаю
			operationCancelled();
			return;
		}

		ISheet sheet = getActiveSheet();
		IParametricCurveObject first = (IParametricCurveObject)selected[0];
		IParametricCurveObject second = (IParametricCurveObject)selected[1];
		doCreateIntersections(first, second);
		sheet.commitTemporary(SketchpadResources.formatUndo("undo.add.description", sheet.getTemporaryObjects()));
	}

	/**
	 * Uses the rectangle and filter last set by mouseDragged, so it has to run after they are
	 * assigned.
	 */
	protected CollectAllInRectVisitor createAllRectVisitor() {
		return new CollectAllInRectVisitor(getApplication().getWorkbook().getActiveSheet(), getApplication().getViewManager().getViewCanvas(), rectFilter, logicalRect);
	}
}
