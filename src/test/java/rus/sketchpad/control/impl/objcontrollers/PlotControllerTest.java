/*
 * Builds the editor through FastApplicationInitializer and adds the scalar function "x*x" to the
 * cleared workbook's active sheet. It then selects the plot tool and presses the mouse just inside
 * the function's screen origin. It checks that a LocusObject glued by a PlotLocusGlue is on the
 * sheet and that the function's value follows a later change of its script source. Every step runs
 * inside one invokeAndWait call, so all of them share the event dispatch thread.
 */
package rus.sketchpad.control.impl.objcontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.junit.Test;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.Workbook;
import rus.sketchpad.gui.initializers.impl.FastApplicationInitializer;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObjectFactory;
import rus.sketchpad.model.impl.geom.locus.LocusObject;
import rus.sketchpad.model.impl.geom.locus.PlotLocusGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;
import rus.sketchpad.view.IViewCanvas;

/** A function as the editor's function tool makes it (from the editor's global factory), plotted with the plot tool by a click on it. */
public class PlotControllerTest {

	/** On the event dispatch thread, where the canvas evaluates the plotted function too. */
	@Test
	public void plotToolPlotsAFunctionThatFollowsItsExpression() throws Throwable {
		// A one-element array carries the failure out of the lambda, because the Runnable given to
		// invokeAndWait cannot throw checked exceptions.
		Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			// Catching Throwable also holds assertion errors here, so they are not wrapped in an
			// InvocationTargetException by invokeAndWait.
			try {
				plotAFunction();
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		// Rethrown on the test thread so JUnit reports the original assertion or exception
		// unchanged.
		if (failure[0] != null) throw failure[0];
	}

	private void plotAFunction() throws Exception {
		FastApplicationInitializer initializer = new FastApplicationInitializer();
		initializer.doInitialize();
		SketchpadApplication application = (SketchpadApplication) initializer.getBean("application");
		Workbook workbook = (Workbook) initializer.getBean("workbook");
		workbook.clear();
		ISheet sheet = workbook.getActiveSheet();
		ConstructionDefaults defaults = application.getConstructionDefaults();

		// The factory is looked up by its id in the application's global factory; the cast fails
		// with a ClassCastException if that id maps to another factory type.
		FunctionObjectFactory factory = (FunctionObjectFactory) application.getGlobalFactory().getFactory("component-scalar-function");
		// A fresh uid comes from the factory for this sheet; the function gets the sheet's
		// scripting context, the zero vector as origin, and the default expression style and
		// expression model restriction.
		FunctionObject function = new FunctionObject(factory, sheet.getScriptingContext(), "x*x", factory.createNextObjectUid(sheet),
			Vector2D.ZERO, defaults.createExpressionStyle(), defaults.createMR(ModelRestrictionFor.EXPRESSION_MODEL_RESTRICTION));
		// The glue is set before the object is added, so the sheet never receives a function
		// without one.
		function.setGlue(new EmptyComponentGlue());
		ModelHelpers.addObjectUndoable(sheet, function);

		// Running the command makes PlotController the tool, so the mouse press below is handled
		// by it.
		application.getViewManager().getCommandManager().getCommand(PlotController.TYPE_ID).execute();
		IViewCanvas canvas = application.getViewManager().getViewCanvas();
		// The origin is mapped to screen pixels and offset by 5 in each direction so the press
		// lands inside the object, e.g. an origin at (200, 150) gives a press at (205, 155).
		Point2D corner = sheet.getSpaceTransformer().toScreen(function.getOrigin());
		// The press goes straight to the dispatcher's mouse listener, with no release or click and
		// without passing through the component's event queue.
		application.getActionDispatcher().getMouseListener().mousePressed(new MouseEvent(canvas.getComponent(),
			MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, (int) corner.getX() + 5, (int) corner.getY() + 5, 1, false,
			MouseEvent.BUTTON1));

		// Keeps the last LocusObject in the sheet's iteration order; if there is none, plot stays
		// null and the next assertion fails with a NullPointerException.
		LocusObject plot = null;
		for (Iterator i = sheet.getObjects().iterator(); i.hasNext();) {
			Object object = i.next();
			if (object instanceof LocusObject) plot = (LocusObject) object;
		}
		assertTrue(plot.getGlue() instanceof PlotLocusGlue);
		// 3 * 3 = 9.
		assertEquals(9.0, function.eval(3), 1e-9);
		// Expected value for x = 3 is 9 + 300 + 1000 = 1309, so eval must read the current source,
		// not the one given at construction.
		function.getScriptingContext().setScriptSource("x*x + 100*x + 1000");
		assertEquals(1309.0, function.eval(3), 1e-9);
	}
}
