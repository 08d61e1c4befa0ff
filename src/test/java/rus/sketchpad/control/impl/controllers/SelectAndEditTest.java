/*
 * Tests picking with the selection tool and how dependence passes through glued points. Before
 * each test a fresh applet context is built, its workbook emptied and the active sheet taken. The
 * `point` helper adds each point through the undoable path, giving it a fresh uid and either no
 * glue or a centre-of-inertia glue over given points. The first test drives the single-selection
 * tool by handing synthetic mouse events straight to the action dispatcher's listeners on the
 * event thread. The second checks dependence only through the model.
 */
package rus.sketchpad.control.impl.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.Workbook;
import rus.sketchpad.gui.initializers.impl.FastAppletInitializer;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.pileOfTools.SquareVerticesGlue;
import rus.sketchpad.model.impl.geom.points.CenterOfInertiaGlue;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;
import rus.sketchpad.model.impl.geom.points.PointFactory;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;

/** Picking objects with the selection tool, and the dependence checks that substitute and delete rest on. */
public class SelectAndEditTest {
	private SketchpadApplication application;
	private ISheet sheet;

	@Before
	public void setUp() throws Exception {
		FastAppletInitializer initializer = new FastAppletInitializer();
		initializer.doInitialize();
		application = (SketchpadApplication) initializer.getBean("application");
		Workbook workbook = (Workbook) initializer.getBean("workbook");
		workbook.clear();
		sheet = workbook.getActiveSheet();
		SwingUtilities.invokeAndWait(() -> {}); // what an earlier test's tool left queued on the event thread ends first
	}

	/**
	 * Adds a point at a logical position with a new uid, used as both uid and name. With no `ends`
	 * the point is free. Otherwise it is glued as a centre of inertia of `ends` with the weight
	 * array {1, 1}, which these tests only use with two ends.
	 */
	private PointObject point(Vector2D at, IPointObject... ends) {
		ConstructionDefaults defaults = application.getConstructionDefaults();
		PointFactory factory = (PointFactory) application.getGlobalFactory().getFactory("component-point");
		String uid = factory.createNextObjectUid(sheet);
		PointObject point = new PointObject(factory, uid, uid, at, defaults.createPointStyle(),
			defaults.createMR(ModelRestrictionFor.COMMON_MODEL_RESTRICTION));
		point.setGlue(ends.length == 0 ? new EmptyPointGlue() : new CenterOfInertiaGlue(ends, new double[] {1, 1}));
		ModelHelpers.addObjectUndoable(sheet, point);
		return point;
	}

	@Test(timeout = 60000)
	public void aClickSelectsTheNearerOfTwoPointsInItsSpot() throws Exception {
		// The two points lie on one screen row 11 pixels apart. The click at x = 307 is 7 pixels
		// from the first and 4 from the second, so both can lie in the pick spot and the nearer
		// one has to win.
		point(sheet.getSpaceTransformer().toLogical(new Point(300, 300)));
		PointObject nearer = point(sheet.getSpaceTransformer().toLogical(new Point(311, 300)));
		java.awt.Component canvas = application.getViewManager().getViewCanvas().getComponent();
		// The command and all three events run together on the event thread. A move comes before
		// the press and the release, as a real pointer would send them.
		SwingUtilities.invokeAndWait(() -> {
			application.getViewManager().getCommandManager().getCommand("single-selection").execute();
			application.getActionDispatcher().getMouseMotionListener().mouseMoved(new MouseEvent(canvas,
				MouseEvent.MOUSE_MOVED, 0, 0, 307, 300, 0, false, MouseEvent.NOBUTTON));
			application.getActionDispatcher().getMouseListener().mousePressed(new MouseEvent(canvas,
				MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 307, 300, 1, false, MouseEvent.BUTTON1));
			application.getActionDispatcher().getMouseListener().mouseReleased(new MouseEvent(canvas,
				MouseEvent.MOUSE_RELEASED, 0, 0, 307, 300, 1, false, MouseEvent.BUTTON1));
		});
		// The selection must hold exactly the nearer point: not both points, and not the one added
		// first.
		assertEquals(Collections.singletonList(nearer), sheet.getSelection().list());
	}

	@Test
	public void derivedPointsDependOnWhatTheirParentsDependOn() {
		PointObject a = point(new Vector2D(0, 0));
		PointObject b = point(new Vector2D(4, 0));
		PointObject m = point(new Vector2D(2, 0), a, b);
		// This point is glued to `m` and `b`, so it reaches `a` only through `m`'s own glue. That
		// shows dependence follows parents of parents.
		assertTrue(point(new Vector2D(3, 0), m, b).isDepends(a));
		PointObject corner = point(new Vector2D(2, 2));
		// The glue is replaced after the point was added to the sheet. Dependence must come from
		// the new square-vertices glue on `m` and `b`, and so again through `m` to `a`.
		corner.setGlue(new SquareVerticesGlue(m, b));
		assertTrue(corner.isDepends(a));
	}
}
