/*
 * Exports a two-click line segment through AppletBuilder as the export dialog would, then checks
 * the written page and the construction it names. The builder gets the command definitions, the
 * applet layout and the editor's layout; the test keeps no menu and one toolbar holding the first
 * two commands of the editor's second toolbar. After export, the page's archive and construction
 * values are pulled out with regexes, the copied jar's size is checked and the construction is
 * loaded back into the cleared workbook. The loaded command groups must then list exactly the
 * chosen commands.
 */
package rus.sketchpad.control.impl.controllers.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.junit.Test;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.ViewManager;
import rus.sketchpad.global.Workbook;
import rus.sketchpad.gui.dialogs.dndtree.CommandNode;
import rus.sketchpad.gui.initializers.impl.FastAppletInitializer;
import rus.sketchpad.helpers.io.FileResource;
import rus.sketchpad.model.Vector2D;

/** A construction exported as the export dialog drives AppletBuilder: the commands chosen, the shipped template. */
public class AppletBuilderTest {
	/**
	 * The same definition feeds the builder and generateCommandManagerConfig, so both layouts
	 * refer to one set of command ids.
	 */
	private static final String DEFINITION = "/rus/sketchpad/gui/commands-definition.xml";

	@Test(timeout = 60000)
	public void pageNamesTheConstructionWhichLoadsBackWithTheChosenCommands() throws Exception {
		FastAppletInitializer initializer = new FastAppletInitializer();
		initializer.doInitialize();
		final SketchpadApplication application = (SketchpadApplication) initializer.getBean("application");
		final Workbook workbook = (Workbook) initializer.getBean("workbook");
		workbook.clear();
		SwingUtilities.invokeAndWait(() -> application.getActionDispatcher().invokeActionController(
			new ActionControllerEvent(null, "line-segment")));
		click(application, workbook, new Vector2D(0, 0));
		click(application, workbook, new Vector2D(4, 2));
		int objects = workbook.getActiveSheet().getObjects().size();
		// At least three objects: the two endpoints and the segment.
		assertTrue(objects >= 3);

		// as ExportAsAppletController: the editor's commands, the applet's layout as the user's set
		AppletBuilder builder = new AppletBuilder(DEFINITION, "/rus/sketchpad/gui/commands-layout.0.xml",
			ViewManager.generateCommandManagerConfig(DEFINITION, "/rus/sketchpad/gui/commands-layout.1.xml").getRootElement());
		// chosen: no menu, one toolbar holding the editor's two selection tools
		CommandNode tools = CommandNode.cloneNode((CommandNode) builder.getBaseToolbarsNode().getChildAt(1));
		while (tools.getChildCount() > 2) {
			tools.remove((CommandNode) tools.getChildAt(2));
		}
		builder.getMenuNode().deleteAllChildren();
		builder.getToolbarsNode().deleteAllChildren();
		builder.getToolbarsNode().add(tools);

		// "lesson" doesn't exist yet inside the temporary directory; its name gives lesson.html
		// and the lesson_files folder.
		File folder = new File(Files.createTempDirectory("export").toFile(), "lesson");
		File jar = File.createTempFile("program", ".jar");
		Files.write(jar.toPath(), new byte[] {1, 2, 3});
		builder.setProjectFolder(folder);
		builder.setJarFile(jar);
		builder.setCopyJar(true);
		// Relative path, resolved from the working directory.
		builder.setTemplateFile(new File("src/main/export_templates/applet.html"));
		builder.export(application.getViewManager().getViewCanvas(), workbook.getActiveSheet());

		String page = new String(Files.readAllBytes(new File(folder, "lesson.html").toPath()), "UTF-8");
		assertEquals(3, new File(folder, attribute(page, "archive=\"([^\"]*)\"")).length());
		String construction = attribute(page, "<param name=\"construction\" value=\"([^\"]*)\"");
		// The construction path is relative to the page.
		assertEquals("./lesson_files/lesson.gmt", construction);

		workbook.clear();
		workbook.load(new FileResource(new File(folder, construction)));
		// The reloaded construction has as many objects as were exported.
		assertEquals(objects, workbook.getActiveSheet().getObjects().size());
		Set commands = new HashSet();
		Set groups = new HashSet();
		for (Iterator i = workbook.getCommandsElement().getChildren("group").iterator(); i.hasNext();) {
			Element group = (Element) i.next();
			groups.add(group.getAttributeValue("id"));
			for (Iterator m = group.getChild("members").getChildren("member").iterator(); m.hasNext();) {
				commands.add(((Element) m.next()).getAttributeValue("command-id"));
			}
		}
		// Group ids are dropped from the member ids, so only commands remain, and they must be
		// exactly the two selection tools.
		commands.removeAll(groups);
		assertEquals(new HashSet(Arrays.asList("single-selection", "plural-selection")), commands);
	}

	private static String attribute(String page, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(page);
		// The regex is the failure message; group(1) is its first capture.
		assertTrue(regex, matcher.find());
		return matcher.group(1);
	}

	/** A click at a point of the sheet, as the canvas maps it to the screen. */
	private static void click(final SketchpadApplication application, final Workbook workbook, final Vector2D at)
			throws Exception {
		// The component is read on the test thread, while the screen mapping is done on the event
		// thread at click time.
		final java.awt.Component canvas = application.getViewManager().getViewCanvas().getComponent();
		SwingUtilities.invokeAndWait(() -> {
			Point2D p = workbook.getActiveSheet().getSpaceTransformer().toScreen(at);
			application.getActionDispatcher().getMouseListener().mousePressed(new MouseEvent(canvas,
				MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, (int) p.getX(), (int) p.getY(), 1, false,
				MouseEvent.BUTTON1));
			application.getActionDispatcher().getMouseListener().mouseReleased(new MouseEvent(canvas,
				MouseEvent.MOUSE_RELEASED, 0, 0, (int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1));
		});
	}
}
