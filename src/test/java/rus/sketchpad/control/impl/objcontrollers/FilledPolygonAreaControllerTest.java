/*
 * Tests that the area tool's caption follows its polygon. A fresh applet context gets a cleared
 * sheet holding three free points at (0,0), (4,0) and (0,3) and a filled polygon glued to them.
 * The area command is then run, and one press is sent at logical (1,1), inside the triangle, with
 * the point turned into screen coordinates. The text object the tool adds is found by scanning the
 * sheet. Its caption must show the area 4·3/2 = 6 and must change when a vertex moves.
 */
package rus.sketchpad.control.impl.objcontrollers;

import static org.junit.Assert.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.junit.Test;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.Workbook;
import rus.sketchpad.gui.initializers.impl.FastAppletInitializer;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.decorative.polygon.FilledPolygonFactory;
import rus.sketchpad.model.impl.decorative.polygon.FilledPolygonObject;
import rus.sketchpad.model.impl.decorative.polygon.PointsFilledPolygonGlue;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;
import rus.sketchpad.model.impl.geom.points.PointFactory;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;
import rus.sketchpad.view.IViewCanvas;

/** The area tool, run from its command with a click into the polygon, as in the applet. */
public class FilledPolygonAreaControllerTest {

	@Test
	public void areaFollowsAMovedVertex() throws Exception {
		FastAppletInitializer initializer = new FastAppletInitializer();
		initializer.doInitialize();
		SketchpadApplication application = (SketchpadApplication) initializer.getBean("application");
		Workbook workbook = (Workbook) initializer.getBean("workbook");
		workbook.clear();
		ISheet sheet = workbook.getActiveSheet();
		SwingUtilities.invokeAndWait(() -> {}); // what an earlier test's tool left queued on the event thread ends first
		ConstructionDefaults defaults = application.getConstructionDefaults();

		PointFactory pointFactory = (PointFactory) application.getGlobalFactory().getFactory("component-point");
		PointObject[] vertices = new PointObject[3];
		Vector2D[] at = {new Vector2D(0, 0), new Vector2D(4, 0), new Vector2D(0, 3)};
		// Each vertex is a free point added through the undoable path with its own fresh uid,
		// which serves as both uid and name.
		for (int i = 0; i < 3; i++) {
			String uid = pointFactory.createNextObjectUid(sheet);
			vertices[i] = new PointObject(pointFactory, uid, uid, at[i], defaults.createPointStyle(),
				defaults.createMR(ModelRestrictionFor.COMMON_MODEL_RESTRICTION));
			vertices[i].setGlue(new EmptyPointGlue());
			ModelHelpers.addObjectUndoable(sheet, vertices[i]);
		}
		FilledPolygonFactory polygonFactory = (FilledPolygonFactory) application.getGlobalFactory().getFactory("component-filledpolygon");
		String uid = polygonFactory.createNextObjectUid(sheet);
		FilledPolygonObject polygon = new FilledPolygonObject(polygonFactory, uid, uid, defaults.createFilledStyle(),
			defaults.createMR(ModelRestrictionFor.COMMON_MODEL_RESTRICTION));
		// The polygon's shape comes only from this glue over the three vertices, so moving a
		// vertex changes it.
		polygon.setGlue(new PointsFilledPolygonGlue(Arrays.asList(vertices)));
		ModelHelpers.addObjectUndoable(sheet, polygon);

		// Running the command makes the area tool the dispatcher's current tool. That is why the
		// next press goes to that tool and not to selection.
		application.getViewManager().getCommandManager().getCommand(FilledPolygonAreaController.TYPE_ID).execute();
		IViewCanvas canvas = application.getViewManager().getViewCanvas();
		// The logical point (1,1) lies inside the triangle. Its screen coordinates are cut to
		// whole pixels for the mouse event.
		Point2D inside = sheet.getSpaceTransformer().toScreen(new Vector2D(1, 1));
		application.getActionDispatcher().getMouseListener().mousePressed(new MouseEvent(canvas.getComponent(),
			MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, (int) inside.getX(), (int) inside.getY(), 1, false,
			MouseEvent.BUTTON1));

		TextObject area = null;
		// The loop keeps the last text object in the sheet's order. On the cleared sheet that is
		// the caption the area tool just created.
		for (Iterator i = sheet.getObjects().iterator(); i.hasNext();) {
			Object object = i.next();
			if (object instanceof TextObject) area = (TextObject) object;
		}
		assertEquals("S = 6.0", area.getText());
		// `move` shifts the vertex by (4,0), so it goes from (4,0) to (8,0). The area becomes
		// 8·3/2 = 12 with no further call, so the caption is recomputed when its polygon changes.
		vertices[1].move(new Vector2D(4, 0));
		assertEquals("S = 12.0", area.getText());
	}
}
