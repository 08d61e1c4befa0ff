/*
 * Tests the applet's commands through the GUI built from them, with state shared by every test in
 * the class. One application context is built for the whole class. On the event thread,
 * `ViewUtils.rebuildGui` puts its menus and toolbars into a JFrame that is packed but never made
 * visible. The tests find a command's button or menu item by its action command and use it, press
 * keys on the canvas, or run commands from the shared command manager. They then check the toggle
 * state, the enabled state and the undo history. `onEdt` runs every test body on the event thread
 * and hands its failures back to the JUnit thread.
 */
package rus.sketchpad.gui.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.pietschy.command.CommandManager;
import org.pietschy.command.ToggleCommand;

import rus.sketchpad.control.impl.AbstractUserActionController;
import rus.sketchpad.control.impl.ActionDispatcher;
import rus.sketchpad.control.impl.objcontrollers.PointController;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.SketchpadMainPanel;
import rus.sketchpad.gui.components.helpers.BorderLayoutEx;
import rus.sketchpad.gui.components.helpers.PopupList;
import rus.sketchpad.gui.components.simpleeditor.DefaultEditorKitActions$SelectAllAction;
import rus.sketchpad.gui.components.simpleeditor.EditorActions;
import rus.sketchpad.gui.initializers.impl.FastAppletInitializer;
import rus.sketchpad.helpers.undo.UndoManager;
import rus.sketchpad.view.ViewUtils;

/**
 * The applet as FastAppletInitializer makes it, its GUI built by ViewUtils.rebuildGui from
 * commands-definition.xml and commands-layout.1.xml, used through its menus, toolbars and keys.
 */
public class CommandsTest {
    private static SketchpadApplication app;
    private static SketchpadMainPanel mainPanel;
    private static JFrame frame;

    @BeforeClass
    public static void startApplet() throws Exception {
        final FastAppletInitializer initializer = new FastAppletInitializer();
        initializer.doInitialize();
        app = (SketchpadApplication) initializer.getBean("application");
        mainPanel = (SketchpadMainPanel) initializer.getBean("main-panel");
        // The frame is set as the root frame before the GUI is built into it on the event thread.
        onEdt(() -> {
            frame = new JFrame();
            GuiUtils.setRootFrame(frame);
            frame.getContentPane().setLayout(new BorderLayoutEx());
            ViewUtils.rebuildGui(commands(), frame, mainPanel);
            // Packing lays out the frame, so the toolbar and main panel have the positions
            // `toolbarLandsAtItsLocation` checks.
            frame.pack();
        });
    }

    @Test
    public void menuItemRunsItsCommand() throws Exception {
        onEdt(() -> {
            // Found under the menu bar, which `find` searches through each menu's popup items.
            AbstractButton item = find(frame.getJMenuBar(), "show-hidden");
            boolean shown = app.getWorkbook().getActiveSheet().getSettings().isShowHidden();
            item.doClick();
            assertEquals(!shown, app.getWorkbook().getActiveSheet().getSettings().isShowHidden());
            // The menu item's selected state has to follow the sheet setting that its command
            // toggles.
            assertEquals(!shown, item.isSelected());
        });
    }

    @Test
    public void toolIsSelectedAfterItRunsAndItsButtonFollows() throws Exception {
        onEdt(() -> {
            AbstractButton plural = find(frame.getContentPane(), "plural-selection");
            plural.doClick();
            assertTrue(((ToggleCommand) commands().getCommand("plural-selection")).isSelected());
            assertTrue(plural.isSelected());
            // Picking another tool turns plural selection off, so both the toggle command and its
            // button drop their selection.
            find(frame.getContentPane(), "single-selection").doClick();
            assertFalse(((ToggleCommand) commands().getCommand("plural-selection")).isSelected());
            assertFalse(plural.isSelected());
        });
    }

    @Test
    public void toolButtonReleasedAfterThePointerLeftItRunsNothing() throws Exception {
        onEdt(() -> {
            // Single selection is picked first, so plural selection starts unselected whatever an
            // earlier test left on.
            find(frame.getContentPane(), "single-selection").doClick();
            ButtonModel model = find(frame.getContentPane(), "plural-selection").getModel();
            // Swing's default button model fires its action on release only if it is still armed.
            // Disarming it before the release stands in for dragging off the button, so the
            // command must not run.
            model.setArmed(true);
            model.setPressed(true);
            model.setArmed(false); // as the button's mouse listener does when the pointer leaves it
            model.setPressed(false);
            assertFalse(((ToggleCommand) commands().getCommand("plural-selection")).isSelected());
        });
    }

    @Test
    public void textEditorsPopupMenuEndsWithSelectAll() throws Exception {
        onEdt(() -> {
            JPopupMenu menu = new EditorActions(new JTextField()).getPopupMenu();
            // Checks the last item of the popup menu, whatever the number of items before it.
            JMenuItem last = (JMenuItem) menu.getComponent(menu.getComponentCount() - 1);
            assertTrue(last.getAction() instanceof DefaultEditorKitActions$SelectAllAction);
        });
    }

    @Test
    public void toolbarLandsAtItsLocation() throws Exception {
        onEdt(() -> {
            JToolBar tools = (JToolBar) SwingUtilities.getAncestorOfClass(JToolBar.class,
                find(frame.getContentPane(), "single-selection"));
            // The tools toolbar has to be vertical, sit at the left edge and leave the main panel
            // to its right.
            assertEquals(JToolBar.VERTICAL, tools.getOrientation());
            assertEquals(0, tools.getX());
            assertTrue(mainPanel.getX() >= tools.getWidth());
        });
    }

    @Test
    public void undoListListsTheStepsAndUndoesDownToThePickedOne() throws Exception {
        onEdt(() -> {
            UndoManager undoManager = app.getWorkbook().getActiveSheet().getUndoManager();
            // A command that does nothing and returns itself. Each use is closed by a breakpoint,
            // so the history gets one named step per use.
            UndoManager.IUndoableCommand nothing = new UndoManager.IUndoableCommand() {
                public UndoManager.IUndoableCommand apply() {
                    return this;
                }
            };
            undoManager.doCommand(nothing);
            undoManager.addBreakpoint("first step");
            undoManager.doCommand(nothing);
            undoManager.addBreakpoint("second step");

            PopupList list = (PopupList) ((ListCommandGroup) commands().getGroup("undo-list")).createDropDownPopup();
            // The list has one entry per history step, newest first, so "second step" is at index
            // 0.
            assertEquals(undoManager.getUndoHistory().size(), list.getListModel().getSize());
            assertEquals("second step", list.getListModel().getElementAt(0));
            assertEquals("first step", list.getListModel().getElementAt(1));
            // Picking index 1 undoes every step down through "first step". `canUndo` being false
            // then shows that no step older than it was left.
            list.getListModel().getItem(1).execute();
            assertFalse(undoManager.canUndo());
        });
    }

    @Test
    public void actionsTurnedBackOnAfterADragLeaveRedoOffWithNothingToRedo() throws Exception {
        onEdt(() -> {
            UndoManager undoManager = app.getWorkbook().getActiveSheet().getUndoManager();
            undoManager.doCommand(new UndoManager.IUndoableCommand() {
                public UndoManager.IUndoableCommand apply() {
                    return this;
                }
            });
            undoManager.addBreakpoint("a step");
            // Turning the actions off and on again, as done around a drag, has to restore undo and
            // redo from the history. Undo is on because one step exists, and redo is off because
            // nothing has been undone.
            AbstractUserActionController.enableActions(app, false);
            AbstractUserActionController.enableActions(app, true);
            assertTrue(commands().getCommand("undo-last").isEnabled());
            assertFalse(commands().getCommand("redo-last").isEnabled());
            // Takes the step back off the shared sheet's undo list.
            undoManager.undo();
        });
    }

    @Test
    public void keyTypedOnTheCanvasSwitchesToTheBoundController() throws Exception {
        onEdt(() -> {
            ActionDispatcher dispatcher = (ActionDispatcher) app.getActionDispatcher();
            Component canvas = mainPanel.getCanvasPanel();
            // AWT requires a KEY_TYPED event to carry VK_UNDEFINED, so the key is given only as
            // the character 'p'.
            dispatcher.getKeyListener().keyTyped(new KeyEvent(canvas, KeyEvent.KEY_TYPED,
                System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'p'));
            // The typed key has to make the point tool current and select its toggle command too.
            assertTrue(dispatcher.peekUserActionListener() instanceof PointController);
            assertTrue(((ToggleCommand) commands().getCommand("component-point")).isSelected());
        });
    }

    private static CommandManager commands() {
        return app.getViewManager().getCommandManager();
    }

    /** The button or menu item made for the command, searched through menus and toolbars. */
    private static AbstractButton find(Container container, String commandId) {
        // A JMenu keeps its items in its popup, so they come from `getMenuComponents`. Other
        // containers give `getComponents`. The search is depth first, returns the first match and
        // gives null when nothing matches.
        Component[] children = container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof AbstractButton && commandId.equals(((AbstractButton) children[i]).getActionCommand())) {
                return (AbstractButton) children[i];
            }
            if (children[i] instanceof Container) {
                AbstractButton found = find((Container) children[i], commandId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private interface Body {
        void run() throws Exception;
    }

    private static void onEdt(final Body body) throws Exception {
        // A one-element array lets the lambda hand back what the body threw.
        final Exception[] failure = new Exception[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    body.run();
                } catch (Exception e) {
                    failure[0] = e;
                }
            });
        } catch (InvocationTargetException e) {
            // An assertion failure is an Error, which reaches this point wrapped. It is unwrapped
            // so JUnit reports the failed assertion itself.
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw e;
        }
        // An exception caught inside the body is rethrown here on the test thread.
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
