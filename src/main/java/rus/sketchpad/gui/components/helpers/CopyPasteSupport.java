/*
 * An event queue that puts itself on top of the system queue when it is built, so every later AWT
 * event goes through its dispatchEvent. Each event is first dispatched normally. After that, a
 * popup-trigger mouse event over an editable text component opens the popup menu from
 * EditorActions, unless a menu is already open. The static instance installs one queue when the
 * class is initialised, and each further constructor call pushes another.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import rus.sketchpad.gui.components.simpleeditor.EditorActions;

public class CopyPasteSupport extends EventQueue {

    /**
     * The client property key that processKeyboardEvent reads from text components.
     */
    public static String DONT_INTERCEPT_COPY_PASTE_SHORTCUTS = "DON'T INTERCEPT COPY&PASTE SHORTCUTS";

    private static final CopyPasteSupport instance = new CopyPasteSupport();

    public static CopyPasteSupport getInstance() {
        return instance;
    }

    public CopyPasteSupport() {
        // From here on, events reach dispatchEvent instead of the previous queue.
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(this);
    }

    protected void showMenu(final Point point, final JTextComponent textComponent) {

        // Read-only text components get no menu.
        if (!textComponent.isEditable())
            return;

        // A new EditorActions is built for each popup and bound to the clicked component.
        final EditorActions editorActions = new EditorActions(textComponent);

        final JPopupMenu popupMenu = editorActions.getPopupMenu();
        popupMenu.show(textComponent, point.x, point.y);
    }

    protected void processMouseEvent(final MouseEvent arg) {
        if (!arg.isPopupTrigger())
            return;

        // The event's source may be a container, so this finds the deepest component under the
        // pointer.
        final Component component = SwingUtilities.getDeepestComponentAt(arg.getComponent(), arg.getX(), arg.getY());

        if (!(component instanceof JTextComponent))
            return;

        // A non-empty selected path means a menu is already open, so no second popup is shown.
        if (MenuSelectionManager.defaultManager().getSelectedPath().length > 0)
            return;

        // The point is converted into the text component's coordinates, because show places the
        // popup relative to its invoker.
        showMenu(SwingUtilities.convertPoint(arg.getComponent(), arg.getPoint(), component), (JTextComponent) component);
    }

    protected void processKeyboardEvent(final KeyEvent arg) {
        // Only key-press events go on to the checks below.
        if (arg.getID() != KeyEvent.KEY_PRESSED) {
            return;
        }

        final Component component = arg.getComponent();

        if (!(component instanceof JTextComponent)) {
            return;
        }

        final JTextComponent textComponent = (JTextComponent) component;
        final Object ignoreHotKeys = textComponent.getClientProperty(DONT_INTERCEPT_COPY_PASTE_SHORTCUTS);

        if (textComponent.isEditable() && null == ignoreHotKeys) {
            return;
        }
    }


    protected void dispatchEvent(AWTEvent arg) {
        // Normal handling runs first, and the popup check follows on the same event.
        super.dispatchEvent(arg);
        if (arg instanceof MouseEvent)
            processMouseEvent((MouseEvent) arg);
        if (arg instanceof KeyEvent)
            processKeyboardEvent((KeyEvent) arg);
    }
}
