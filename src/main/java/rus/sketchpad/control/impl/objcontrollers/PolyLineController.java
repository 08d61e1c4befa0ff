/*
 * Builds a chain of line segments from points picked one after another and keeps a rubber-band
 * segment running from the last picked point to a free point that follows the mouse. Each pick in
 * onNextObject fixes a segment to the previous point and restarts the rubber band. Picking the
 * first point again or the same point twice finishes the polyline through complete. complete also
 * runs when execute is given points that are already selected. After it finishes, presses and keys
 * are ignored for one multi-click interval, so the second press of a double click does not start a
 * new polyline.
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
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineSegmentGlue;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;
import rus.sketchpad.model.impl.geom.points.PointObject;

/**
 * Builds a polyline from successively picked points.
 */
@SuppressWarnings("unchecked")
public class PolyLineController extends BaseMultistepController {
	/**
	 * Free point created at the first picked point and moved by mouseMoved; the rubber-band
	 * segment is glued to it, and it is null whenever no polyline is under way.
	 */
	private PointObject smartPoint = null;
	private String undoMessage = "undo.create.polyline";
	/**
	 * True from the end of complete until the timer fires; while it is set, mousePressed and
	 * keyPressed drop their events.
	 */
	private boolean completed = false;

	/** time between clicks to be considered double-click */
	private static long multiClickInterval;

	static {
		// Initialize multiClickInterval by AWT property
		Toolkit tk = Toolkit.getDefaultToolkit();
		// The desktop property holds the platform double-click time in milliseconds; without it,
		// 200 ms is used.
		Object awtProperty = tk.getDesktopProperty("awt.multiClickInterval");
		if (awtProperty != null) {
			multiClickInterval = ((Number) awtProperty).longValue();
		} else {
			multiClickInterval = 200; // it's default
		}
	}

	public PolyLineController() {
		super("component-polyline", new ControllerStep[] {
				new SmartPointStep(true, "controllers.polyline", "cursors.polyline") }, 10);
	}

	protected void complete() {
		ISheet sheet = getActiveSheet();
		// Discards every temporary object, including the rubber band, the free point's segment and
		// the segments added so far, so the polyline is rebuilt from result[0] alone.
		sheet.rollbackTemporary();
		if (result[0].size() < 2) {
			clear();
			return;
		}
		// Points created during picking are not yet on the sheet and are added here; points that
		// already exist are left alone so they are not added twice.
		for (Iterator iter = result[0].iterator(); iter.hasNext();) {
			IPointObject p = (IPointObject) iter.next();
			if (!sheet.getObjects().contains(p)) {
				sheet.addTemporaryObject(p);
			}
		}
		// Joins each pair of neighbouring points, so n points give n-1 segments, and each segment
		// is drawn below every vertex. Picks A, B, C, A give A-B, B-C and C-A, a closed triangle.
		for (int i = 0; i < result[0].size() - 1; i++) {

			IPointObject a = (IPointObject) result[0].get(i);
			IPointObject b = (IPointObject) result[0].get(i + 1);
			ILineObject line = createLine(LineVariant.SEGMENT,
					null);
			line.setGlue(new TwoPointsLineSegmentGlue(a, b));
			line.setZOrder(rus.sketchpad.model.ModelHelpers.getMinZOrder(result[0]) - 1);
			sheet.addTemporaryObject(line);

		}

		// complete: commit temporary thus exit from transient and clear
		sheet.commitTemporary(SketchpadResources.formatMessage(undoMessage,
				smartPoint));
		sheet.getSelection().remove(sheet.getSelection().list());
		clear();
		completed = true;
		// java.util.Timer runs the task on its own thread after multiClickInterval; only then is
		// the construction reported complete and input accepted again.
		new Timer().schedule(new TimerTask() {
			public void run() {
				getActionDispatcher().constructionComplete(null);
				completed = false;
			}
		}, multiClickInterval);
	}

	private ILineObject line;

	/**
	 * Handles a newly picked point: starts the segment that follows the
	 * mouse, extends the polyline, or completes it when it is closed or
	 * the same point is picked twice.
	 */
	protected void onNextObject() {
		super.onNextObject();
		int size = result[0].size();

		if (size == 1) {
			ISheet sheet = getActiveSheet();

			List sublist = result[0].subList(0, size - 1);
			if (sublist.contains(result[0].get(size - 1))) {
				result[0].remove(size - 1);
				return;
			}

			// The free point starts on the first picked point's coordinates and has an empty glue,
			// so it is not bound to anything while it follows the mouse.
			this.smartPoint = (PointObject) createPoint(((PointObject) result[0]
					.get(size - 1)).getVector(), null);
			this.smartPoint.setGlue(new EmptyPointGlue());

			List temp = new ArrayList();
			temp.addAll(result[0]);
			temp.add(this.smartPoint);

			IPointObject a = (IPointObject) result[0].get(0);
			IPointObject b = (PointObject) smartPoint;
			line = createLine(LineVariant.SEGMENT,
					null);
			line.setGlue(new TwoPointsLineSegmentGlue(a, b));
			line.setZOrder(rus.sketchpad.model.ModelHelpers.getMinZOrder(temp) - 1);
			sheet.addTemporaryObject(line);

		} else if (size > 1) {

			List temp = new ArrayList();
			// The newest point either closes the chain onto the first point or repeats the
			// previous one. For A, B, B the repeat is dropped, which leaves A, B and builds one
			// segment. For A, B, C, A the chain is kept and closes.
			if (size >= 2
					&& (result[0].get(0) == result[0].get(size - 1) || result[0]
							.get(size - 2) == result[0].get(size - 1))) {
				if (result[0].get(size - 2) == result[0].get(size - 1)) {
					result[0].remove(size - 1);
				}

				if (result[0].size() >= 2) {
					temp.addAll(result[0]);
					complete();
				}
			} else {
				temp.addAll(result[0]);
				temp.add(this.smartPoint);
				getActiveSheet().getSelection().remove(getActiveSheet().getSelection().list());

				// The old rubber band is replaced by a fixed segment between the last two picks
				// and a new rubber band from the newest pick to the free point.
				getActiveSheet().getTemporaryObjects().remove(line);

				int Num = result[0].size();
				IPointObject a = (IPointObject) result[0].get(Num - 2);
				IPointObject b = (IPointObject) result[0].get(Num - 1);
				ILineObject line1 = createLine(LineVariant.SEGMENT,
						null);
				line1.setGlue(new TwoPointsLineSegmentGlue(a, b));
				getActiveSheet().addTemporaryObject(line1);

				IPointObject c = (IPointObject) result[0].get(result[0].size() - 1);
				PointObject d = (PointObject) smartPoint;
				line = createLine(LineVariant.SEGMENT,
						null);
				line.setGlue(new TwoPointsLineSegmentGlue(c, d));
				line.setZOrder(rus.sketchpad.model.ModelHelpers.getMinZOrder(temp) - 1);
				getActiveSheet().addTemporaryObject(line);

			}
		}
	}

	/**
	 * Smart point should follow the mouse
	 */
	public void mouseMoved(MouseEvent e) {
		super.mouseMoved(e);

		if (smartPoint != null) {
			Vector2D pogo = getViewCanvas().getSpaceTransformer().toLogical(
					e.getPoint());
			smartPoint.setVector(pogo);
		}
	}

	/**
	 * Ignores presses while a just completed polyline is being finished.
	 * 
	 * @param e
	 *            <code>MouseEvent</code> instance with parameters
	 */
	public void mousePressed(MouseEvent e) {
		if (!completed) {
			super.mousePressed(e);
		}
	}

	public void clear() {
		super.clear();
		smartPoint = null;
	}
	
    /**
     * Ignores key presses while a just completed polyline is being finished.
     * 
     * @param e
     *            <code>KeyEvent</code> instance
     */
    public void keyPressed(KeyEvent e) {
    	if(!completed){
    		super.keyPressed(e);
    	}else{
    		return;
    	}   	
    }

	public void execute(ActionControllerEvent event) {
		int i;
		// Keeps each selected point once, in selection order; objects that are not points are
		// skipped.
		List list = getActiveSheet().getSelection().list();
		List point_list = new ArrayList();
		for (Iterator it = list.iterator(); it.hasNext();) {
			ICanvasObject a = (ICanvasObject) it.next();
			if (a instanceof IPointObject) {
				if (!point_list.contains(a)) {
					point_list.add(a);
				}
			}
		}
		super.execute(event);
		result[0].addAll(point_list);
		// With three or more points the first is appended again, so P, Q, R becomes P, Q, R, P and
		// complete closes the shape. Two points give a single segment, and with fewer than two
		// points complete just clears.
		if (point_list.size() > 2) {
			result[0].add(point_list.get(0));
		}
		for (i = 0; i < point_list.size() - 1; i++) {
			IPointObject a = (IPointObject) point_list.get(i);
			IPointObject b = (IPointObject) point_list.get(i + 1);
			ILineObject line = createLine(LineVariant.SEGMENT, null);
			line.setGlue(new TwoPointsLineSegmentGlue(a, b));
			line.setZOrder(rus.sketchpad.model.ModelHelpers.getMinZOrder(result[0]) - 1);
			getActiveSheet().addTemporaryObject(line);
		}
		getActiveSheet().getSelection().remove(result[0]);
		this.complete();
	}
}
