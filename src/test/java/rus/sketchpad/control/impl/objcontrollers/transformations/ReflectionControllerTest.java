/*
 * Drives the transformation tools as a user would and checks the images they build. Before each
 * test a fresh applet context is built and its workbook cleared. The helpers add free points, turn
 * logical coordinates into button-1 mouse events, and draw a segment by running the segment
 * command and pressing at both endpoints. `last` returns the newest object of a type in the
 * sheet's order, and the tests use it to fetch what a tool has just made. The reflection test
 * selects the object first and then clicks the mirror. The dilation test answers the tool's dialog
 * with a Swing timer.
 */
package rus.sketchpad.control.impl.objcontrollers.transformations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Before;
import org.junit.Test;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.Workbook;
import rus.sketchpad.gui.dialogs.transformations.HomothetyDialog;
import rus.sketchpad.gui.initializers.impl.FastAppletInitializer;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;
import rus.sketchpad.model.impl.geom.points.PointFactory;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationObject;
import rus.sketchpad.model.impl.geom.transformed.NewTransformedObjectGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.styles.ComponentStyle;

/** A segment reflected in another with the tools, as a user does it: the image follows its original. */
public class ReflectionControllerTest {
	private SketchpadApplication application;
	private ISheet sheet;

	private PointObject point(double x, double y) {
		ConstructionDefaults defaults = application.getConstructionDefaults();
		PointFactory factory = (PointFactory) application.getGlobalFactory().getFactory("component-point");
		String uid = factory.createNextObjectUid(sheet);
		PointObject point = new PointObject(factory, uid, uid, new Vector2D(x, y), defaults.createPointStyle(),
			defaults.createMR(ModelRestrictionFor.COMMON_MODEL_RESTRICTION));
		point.setGlue(new EmptyPointGlue());
		ModelHelpers.addObjectUndoable(sheet, point);
		return point;
	}

	/**
	 * Every event gets the button-1 mask and button whatever its id, moves included. Coordinates
	 * go from logical to screen and are cut to whole pixels.
	 */
	private MouseEvent mouse(int id, double x, double y) {
		Point2D at = sheet.getSpaceTransformer().toScreen(new Vector2D(x, y));
		return new MouseEvent(application.getViewManager().getViewCanvas().getComponent(), id, 0,
			InputEvent.BUTTON1_DOWN_MASK, (int) at.getX(), (int) at.getY(), 1, false, MouseEvent.BUTTON1);
	}

	/**
	 * The two presses land on the endpoints' screen positions, so the segment tool can take the
	 * existing points. The new segment is read back as the newest line object on the sheet.
	 */
	private ILineObject segment(PointObject a, PointObject b) {
		application.getViewManager().getCommandManager().getCommand("line-segment").execute();
		application.getActionDispatcher().getMouseListener().mousePressed(mouse(MouseEvent.MOUSE_PRESSED, a.getVector().x, a.getVector().y));
		application.getActionDispatcher().getMouseListener().mousePressed(mouse(MouseEvent.MOUSE_PRESSED, b.getVector().x, b.getVector().y));
		return (ILineObject) last(ILineObject.class);
	}

	/**
	 * Scans every object in sheet order and keeps the last instance of `type`. It returns null
	 * when there is none.
	 */
	private ICanvasObject last(Class type) {
		ICanvasObject found = null;
		for (Iterator i = sheet.getObjects().iterator(); i.hasNext();) {
			ICanvasObject object = (ICanvasObject) i.next();
			if (type.isInstance(object)) found = object;
		}
		return found;
	}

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

	@Test
	public void imageOfASegmentFollowsItsOriginal() throws Exception {
		PointObject start = point(1, 1);
		ILineObject original = segment(start, point(3, 2));
		// The mirror runs along the x axis from (-5,0) to (5,0), so reflecting in it negates y.
		segment(point(-5, 0), point(5, 0));

		sheet.getSelection().clear();
		sheet.getSelection().add(original);
		// The segment is already selected when the command runs, so the tool starts at its mirror
		// step.
		application.getViewManager().getCommandManager().getCommand(ReflectionController.TYPE_ID).execute();
		// the mirror step, with a segment already taken as the object to transform
		application.getActionDispatcher().getMouseMotionListener().mouseMoved(mouse(MouseEvent.MOUSE_MOVED, 0, 0.1));
		application.getActionDispatcher().getMouseListener().mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 0, 0));

		ILineObject image = (ILineObject) last(ILineObject.class);
		assertTrue(image.getGlue() instanceof NewTransformedObjectGlue);
		// The segment starts at (1,1), so its image starts at (1,-1).
		assertEquals(-1, image.getOrigin().y, 1e-9);
		// `move` shifts the start by (0,1) to (1,2), so the image's start has to follow to y = -2
		// with no new tool action.
		start.move(new Vector2D(0, 1));
		assertEquals(-2, image.getOrigin().y, 1e-9);
		// the transformation's caption "S[...]" holds the mirror's formatted label
		AffineTransformationObject transformation = (AffineTransformationObject) last(AffineTransformationObject.class);
		assertEquals(TextMode.HTML, ((ComponentStyle) transformation.getStyle()).getTextMode());
	}

	/**
	 * The timeout bounds the test if the dialog is never answered.
	 */
	@Test(timeout = 60000)
	public void dilationConfirmedUnchangedKeepsTheToolsFactorOfOne() throws Exception {
		PointObject original = point(2, 1);
		sheet.getSelection().clear();
		sheet.getSelection().add(original);
		// Every 100 ms on the event thread, this timer calls `onOK` on any dilation dialog that is
		// showing. This confirms the dialog's unchanged values without a user, even while the
		// press below is still running inside the dialog.
		Timer pressOk = new Timer(100, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof HomothetyDialog && w.isShowing()) ((HomothetyDialog) w).onOK();
		});
		pressOk.start();
		// The command and the press at the centre (0,0) run on the event thread, where the timer
		// can reach the dialog.
		SwingUtilities.invokeAndWait(() -> {
			application.getViewManager().getCommandManager().getCommand(HomothetyController.TYPE_ID).execute();
			application.getActionDispatcher().getMouseListener().mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 0, 0));
		});
		pressOk.stop();
		// Waits for the event thread to run what the tool queued, before the sheet is read.
		SwingUtilities.invokeAndWait(() -> {}); // the tool's queued ending

		IPointObject image = (IPointObject) last(IPointObject.class);
		assertTrue(((ICanvasObject) image).getGlue() instanceof NewTransformedObjectGlue);
		// With the factor left at one, the image coincides with the original at (2,1), so their
		// distance is zero.
		assertEquals(0, image.getVector().distance(original.getVector()), 1e-9);
	}
}
