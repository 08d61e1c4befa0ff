/*
 * Creates and runs macros through the real controllers on the Swing event thread, with mouse
 * events sent to the canvas as clicks and the macro dialog answered by a Swing timer. Each test
 * starts from a fresh applet setup with an empty workbook, builds two points and their midpoint,
 * selects them all and turns them into a macro. Results are checked by finding a point within 0.1
 * of the expected coordinates. The tests cover re-evaluation after an argument moves, a save and
 * reload of the workbook, the editor's common macro file, and a cancelled dialog.
 */
package rus.sketchpad.control.impl.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Before;
import org.junit.Test;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.Workbook;
import rus.sketchpad.gui.dialogs.EditMacroDialog;
import rus.sketchpad.gui.initializers.impl.FastAppletInitializer;
import rus.sketchpad.gui.initializers.impl.FastApplicationInitializer;
import rus.sketchpad.helpers.io.FileResource;
import rus.sketchpad.helpers.macro.IMacro;
import rus.sketchpad.helpers.macro.IMacroLibrary;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

/** Macros made with create-macro (OK pressed in its dialog) and run with run-macro by clicks, as a user does. */
public class MacroControllersTest {
	private SketchpadApplication application;
	private Workbook workbook;

	@Before
	public void setUp() throws Exception {
		FastAppletInitializer initializer = new FastAppletInitializer();
		initializer.doInitialize();
		application = (SketchpadApplication) initializer.getBean("application");
		workbook = (Workbook) initializer.getBean("workbook");
		// Clearing leaves only this test's objects on the sheet, so pointAt can't match a point
		// left behind by an earlier test.
		workbook.clear();
	}

	@Test(timeout = 60000)
	public void macroRebuildsTheConstructionFromNewArguments() throws Exception {
		IMacro macro = createMidpointMacro(true);
		// The midpoint of (10, 10) and (14, 6) is (12, 8).
		final IPointObject a = runMacro(macro, new Vector2D(10, 10), new Vector2D(14, 6));
		assertNotNull(pointAt(new Vector2D(12, 8)));
		// move shifts the point by (2, 0) to (12, 10), so the midpoint with (14, 6) becomes (13,
		// 8).
		SwingUtilities.invokeAndWait(() -> a.move(new Vector2D(2, 0)));
		SwingUtilities.invokeAndWait(() -> {}); // the queued repaint revalidates the dependents
		assertNotNull("the result follows its argument", pointAt(new Vector2D(13, 8)));
	}

	@Test(timeout = 60000)
	public void macroSurvivesSaveAndReloadOfTheWorkbook() throws Exception {
		IMacroLibrary library = workbook.getMacroLibrary();
		IMacro macro = createMidpointMacro(true);
		// Moved to the local group so the macro is saved with the workbook; the assert below shows
		// clear empties that group.
		library.getSystemGroup().removeMacro(macro);
		library.getLocalGroup().addMacro(macro);
		File file = File.createTempFile("macro", ".gmt");
		file.deleteOnExit();
		workbook.save(new FileResource(file));
		workbook.clear();
		assertEquals(0, library.getLocalGroup().getMacros().size());

		workbook.load(new FileResource(file));
		// The macro is found by id, so its id must survive the save and load.
		IMacro loaded = library.getMacroById(macro.getId());
		// The midpoint of (-4, 0) and (0, 6) is (-2, 3).
		runMacro(loaded, new Vector2D(-4, 0), new Vector2D(0, 6));
		assertNotNull(pointAt(new Vector2D(-2, 3)));
	}

	@Test(timeout = 60000)
	public void editorsCommonMacrosAreReadBackByALibraryCreatedAfresh() throws Exception {
		IMacro macro = createMidpointMacro(true);
		workbook.getMacroLibrary().getSystemGroup().removeMacro(macro);
		new File(System.getProperty("user.home"), ".sketchpad-macro.mcr").delete(); // user.home: target/ (pom)
		// Each initializer builds its own library, so the second one can only find the macro by
		// reading back what the first stored; otherwise getMacroById gives nothing to run.
		IMacroLibrary editors = (IMacroLibrary) new FastApplicationInitializer().getBean("macro-library");
		editors.getSystemGroup().addMacro(macro);

		IMacroLibrary afresh = (IMacroLibrary) new FastApplicationInitializer().getBean("macro-library");
		runMacro(afresh.getMacroById(macro.getId()), new Vector2D(-4, 0), new Vector2D(0, 6));
		assertNotNull(pointAt(new Vector2D(-2, 3)));
	}

	@Test(timeout = 60000)
	public void cancelledMacroIsNotKept() throws Exception {
		createMidpointMacro(false);
		// After a cancel nothing is added to the system group, and createMidpointMacro returns
		// null.
		assertTrue(workbook.getMacroLibrary().getSystemGroup().getMacros().isEmpty());
	}

	/** Two points and their midpoint with the midpoint tool, all selected, made a macro; OK or cancel in EditMacroDialog. */
	private IMacro createMidpointMacro(final boolean ok) throws Exception {
		invoke(new ActionControllerEvent(null, "middle-point"));
		// With the midpoint tool, these two clicks give the points (0, 0) and (4, 2) and their
		// midpoint (2, 1).
		click(new Vector2D(0, 0));
		click(new Vector2D(4, 2));
		ISheet sheet = workbook.getActiveSheet();
		// Every object on the sheet is selected as the macro's construction.
		sheet.getSelection().replace(new ArrayList(sheet.getObjects()));
		// Started before the controller is invoked, since invoking blocks while the dialog is up;
		// the timer fires every 100 ms on the event thread until stopped, so it reaches the dialog
		// whenever it shows.
		Timer pressOk = new Timer(100, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++) {
					if (windows[i] instanceof EditMacroDialog && windows[i].isShowing()) {
						if (ok) {
							((JDialog) windows[i]).getRootPane().getDefaultButton().doClick();
						} else {
							windows[i].setVisible(false); // as Esc or the window's close box
						}
					}
				}
			}
		});
		pressOk.start();
		invoke(new ActionControllerEvent(null, CreateMacroController.TYPE_ID));
		// Stopped as soon as the controller returns, so the timer can't act on a dialog opened
		// later.
		pressOk.stop();
		List macros = workbook.getMacroLibrary().getSystemGroup().getMacros();
		// Takes the first macro of the system group, which starts empty, or null when the dialog
		// was cancelled.
		return macros.isEmpty() ? null : (IMacro) macros.get(0);
	}

	/** Runs the macro as its menu item does and clicks its two arguments; returns the first argument. */
	private IPointObject runMacro(IMacro macro, Vector2D first, Vector2D second) throws Exception {
		// The macro travels as the event's third argument, as from its menu item.
		invoke(new ActionControllerEvent(null, RunMacroController.TYPE_ID, macro));
		click(first);
		click(second);
		return pointAt(first);
	}

	/** Invokes the controller on the event thread, as a menu item does. */
	private void invoke(ActionControllerEvent event) throws Exception {
		// invokeAndWait blocks the test thread until the controller has run.
		SwingUtilities.invokeAndWait(() -> application.getActionDispatcher().invokeActionController(event));
	}

	/** A click at a point of the sheet, mapped to the screen as the canvas stands then (it scrolls as objects come). */
	private void click(Vector2D at) throws Exception {
		java.awt.Component canvas = application.getViewManager().getViewCanvas().getComponent();
		SwingUtilities.invokeAndWait(() -> {
			// The mapping is read on the event thread at the moment of the click, since the canvas
			// may have scrolled after earlier clicks.
			Point2D p = workbook.getActiveSheet().getSpaceTransformer().toScreen(at);
			application.getActionDispatcher().getMouseListener().mousePressed(new MouseEvent(canvas,
				MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, (int) p.getX(), (int) p.getY(), 1, false,
				MouseEvent.BUTTON1));
			application.getActionDispatcher().getMouseListener().mouseReleased(new MouseEvent(canvas,
				MouseEvent.MOUSE_RELEASED, 0, 0, (int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1));
		});
		// The empty task lets events queued by the click run before the test goes on.
		SwingUtilities.invokeAndWait(() -> {});
	}

	private IPointObject pointAt(Vector2D at) {
		for (Iterator i = workbook.getActiveSheet().getObjects().iterator(); i.hasNext();) {
			Object object = i.next();
			// First point within 0.1 sheet units of the target, or null when none is.
			if (object instanceof IPointObject && ((IPointObject) object).getVector().distance(at) < 0.1) {
				return (IPointObject) object;
			}
		}
		return null;
	}
}
