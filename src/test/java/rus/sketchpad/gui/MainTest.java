/*
 * Two runs of the editor. The first starts it through Main.main and checks on the event dispatch
 * thread that the frame's menus and toolbar count match groups in commands-layout.0.xml. It then
 * places a point by dispatching mouse events to the canvas and undoes it. The second builds the
 * editor with FastApplicationInitializer, adds a point and triggers New while a timer answers the
 * dialogs: Yes to saving, then Cancel in the file chooser. It checks that the construction is
 * kept. members reads the layout file that serves as the expected source for the first run.
 */
package rus.sketchpad.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;
import org.pietschy.command.CommandManager;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.controllers.NewController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.gui.initializers.impl.FastApplicationInitializer;
import rus.sketchpad.model.IPointObject;

/** The editor started as Main starts it (FastApplicationInitializer, bean "main-frame"). */
public class MainTest {

  @Test
  public void editorWindowComesFromTheCommandXmlAndThePointToolAddsAnUndoablePoint() throws Exception {
    // The process-wide default locale is saved so the finally block can put it back for later
    // tests.
    Locale locale = Locale.getDefault();
    try {
      Main.main(new String[0]);
      // An empty task: invokeAndWait returns only after everything queued earlier on the event
      // thread has run, so the frame is ready before it is read.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
        }
      });
      final JFrame frame = (JFrame) GuiUtils.getRootFrame();
      final SketchpadApplication application = SketchpadApplication.getApplication();
      final ISheet sheet = application.getWorkbook().getActiveSheet();
      // An ArrayList copy, so it keeps the objects as they were before the point was added.
      final List before = new ArrayList(sheet.getObjects());
      final List added = new ArrayList();

      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          try {
            List menus = new ArrayList();
            JMenuBar menuBar = frame.getJMenuBar();
            // The list comparison needs the menus in the same order as the members of the mainmenu
            // group.
            for (int i = 0; i < menuBar.getMenuCount(); i++) {
              menus.add(menuBar.getMenu(i).getActionCommand());
            }
            assertEquals(members("mainmenu"), menus);
            int toolbars = 0;
            Component[] components = frame.getContentPane().getComponents();
            for (int i = 0; i < components.length; i++) {
              // Only toolbars that are direct children of the content pane are counted.
              if (components[i] instanceof JToolBar) toolbars++;
            }
            assertEquals(members("toolbars").size(), toolbars);

            Component canvas = application.getViewManager().getViewCanvas().getComponent();
            // The canvas must be on screen with a real size for the pixel (120, 90) to land on it.
            assertTrue(canvas.isShowing() && canvas.getHeight() > 0);
            CommandManager commands = application.getViewManager().getCommandManager();
            commands.getCommand("component-point").execute();
            // The full sequence a user produces at one pixel: the press carries BUTTON1_DOWN_MASK
            // and the move carries NOBUTTON.
            int[] ids = {MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED};
            for (int i = 0; i < ids.length; i++) {
              canvas.dispatchEvent(new MouseEvent(canvas, ids[i], System.currentTimeMillis(),
                  ids[i] == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, 120, 90, 1, false,
                  ids[i] == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
            }
            // Objects now present minus the snapshot, i.e. only what the clicks added.
            added.addAll(sheet.getObjects());
            added.removeAll(before);
            // Undo runs inside the same task, after the added objects were recorded.
            commands.getCommand("undo-last").execute();
          } catch (Exception e) {
            // Wrapped because run cannot throw checked exceptions; invokeAndWait then reports it
            // as an InvocationTargetException.
            throw new RuntimeException(e);
          }
        }
      });
      assertEquals(1, added.size());
      assertTrue(added.get(0) instanceof IPointObject);
      // After undo, the object list must equal the snapshot element by element.
      assertEquals(before, sheet.getObjects());
      frame.dispose();
    } finally {
      Locale.setDefault(locale);
    }
  }

  /** New on a modified construction, answered Yes to saving and then the file chooser cancelled, keeps it. */
  @Test(timeout = 60000)
  public void newKeepsAConstructionWhoseSaveIsCancelled() throws Exception {
    FastApplicationInitializer editor = new FastApplicationInitializer();
    editor.doInitialize();
    final SketchpadApplication application = (SketchpadApplication) editor.getBean("application");
    final ISheet sheet = application.getWorkbook().getActiveSheet();
    // Fires every 100 ms on the event thread, even while a modal dialog blocks the task below. For
    // each showing dialog it answers Yes in an option pane or cancels a file chooser; any other
    // dialog is hidden. Only the content pane's first component is examined.
    Timer answer = new Timer(100, e -> {
      for (Window window : Window.getWindows()) {
        if (window instanceof JDialog && window.isShowing()) {
          Component content = ((JDialog) window).getContentPane().getComponent(0);
          if (content instanceof JOptionPane) ((JOptionPane) content).setValue(JOptionPane.YES_OPTION);
          else if (content instanceof JFileChooser) ((JFileChooser) content).cancelSelection();
          else window.setVisible(false);
        }
      }
    });
    answer.start();
    SwingUtilities.invokeAndWait(() -> {
      // The point tool is chosen through the dispatcher rather than through the command.
      application.getActionDispatcher().invokeActionController(new ActionControllerEvent(null, "component-point"));
      Component canvas = application.getViewManager().getViewCanvas().getComponent();
      application.getActionDispatcher().getMouseListener().mousePressed(new MouseEvent(canvas,
          MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 120, 90, 1, false, MouseEvent.BUTTON1));
      application.getActionDispatcher().getMouseListener().mouseReleased(new MouseEvent(canvas,
          MouseEvent.MOUSE_RELEASED, 0, 0, 120, 90, 1, false, MouseEvent.BUTTON1));
      // New on a modified workbook raises the save question, which the timer answers.
      application.getActionDispatcher().invokeActionController(new ActionControllerEvent(null, NewController.TYPE_ID));
    });
    // Stopped once the task returns, otherwise it would keep firing for later tests.
    answer.stop();
    // The workbook must still be modified and hold exactly the one point, so New must not have
    // cleared it.
    assertTrue(application.getWorkbook().isModified());
    assertEquals(1, sheet.getObjects().size());
  }

  /** The member ids of a group in the editor's layout file. */
  private static List members(String groupId) throws Exception {
    // Read from the classpath by absolute path; when several groups share the id, their members
    // are appended in document order.
    Element root = new SAXBuilder().build(MainTest.class.getResource("/rus/sketchpad/gui/commands-layout.0.xml")).getRootElement();
    List result = new ArrayList();
    for (Iterator i = root.getChildren("group").iterator(); i.hasNext();) {
      Element group = (Element) i.next();
      if (groupId.equals(group.getAttributeValue("id"))) {
        for (Iterator m = group.getChild("members").getChildren("member").iterator(); m.hasNext();) {
          result.add(((Element) m.next()).getAttributeValue("command-id"));
        }
      }
    }
    return result;
  }
}
