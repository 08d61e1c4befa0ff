/*
 * Builds the application through the "applet" initializer and adds a free point at (200, 150) to
 * the active sheet. It then checks that AutoResizer grows the sheet's logical canvas bounds to
 * include the point only while enabled. Each assertion follows an empty invokeAndWait, which
 * returns only after every event queued earlier on the dispatch thread has run. Any resize work
 * AutoResizer queued there has therefore finished when the bounds are read.
 */
package rus.sketchpad.helpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.initializers.IProgramInitializer;
import rus.sketchpad.gui.initializers.InitializerFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;
import rus.sketchpad.model.impl.geom.points.PointFactory;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.storage.ConstructionDefaults;

public class AutoResizerTest
{
	@Test
	public void growsActiveSheetToItsObjectsOnlyWhenEnabled() throws Exception
	{
		IProgramInitializer initializer = InitializerFactory.getProgramInitializer("applet");
		initializer.doInitialize();
		IApplicationGlobal application = (IApplicationGlobal) initializer.getBean("application");
		ISheet sheet = application.getWorkbook().getActiveSheet();
		PointFactory factory = (PointFactory) application.getGlobalFactory().getFactory("component-point");
		ConstructionDefaults defaults = application.getConstructionDefaults();
		PointObject point = new PointObject(factory, factory.createNextObjectUid(sheet), "A", new Vector2D(200, 150),
				defaults.createPointStyle(), defaults.createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION));
		point.setGlue(new EmptyPointGlue());
		sheet.addObject(point);

		// The point is added before AutoResizer is initialized and without any check of its own,
		// so only the queued check can resize.
		AutoResizer.initialize(application);
		AutoResizer.getInstance().setEnabled(false);
		AutoResizer.queueCheck();
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		// While disabled, the queued check leaves bounds that do not yet reach the point.
		assertFalse(sheet.getLogicalCanvasBounds().contains(200, 150));

		// No new queueCheck follows, so turning the resizer on must itself bring about the check
		// that now grows the bounds.
		AutoResizer.getInstance().setEnabled(true);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		assertTrue(sheet.getLogicalCanvasBounds().contains(200, 150));
	}
}
