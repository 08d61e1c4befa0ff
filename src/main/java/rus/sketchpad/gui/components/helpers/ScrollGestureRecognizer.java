/*
 * Watches every mouse event in the application through the AWT toolkit. On a middle-button press
 * over a component that sits inside a JViewport of a window with a root pane, it replaces the root
 * pane's glass pane with a ScrollIconGlassPane anchored at the press point. A single shared
 * instance is created when the class loads, and the glass pane turns this listening off and back
 * on around each gesture.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ScrollGestureRecognizer implements AWTEventListener {
    private static final Log LOG = LogFactory.getLog(ScrollGestureRecognizer.class);

    /**
     * Creating the shared instance registers it with the toolkit at once, because the constructor
     * calls startListen.
     */
    private static final ScrollGestureRecognizer INSTANCE = new ScrollGestureRecognizer();

    public static ScrollGestureRecognizer getInstance() {
        return INSTANCE;
    }

    public ScrollGestureRecognizer() {
        startListen();
    }

    public void startListen() {
        // MOUSE_EVENT_MASK delivers press, release, click, enter and exit events, all of them
        // MouseEvents, so the cast in eventDispatched holds.
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK);
    }

    public void stopListen() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
    }

    public void eventDispatched(final AWTEvent event) {
        MouseEvent mouseEvent;
        mouseEvent = (MouseEvent) event;

        if (SwingUtilities.isMiddleMouseButton(mouseEvent)) {
            //проверяем, что мы кликнули на компоненте, которая находится внутри JViewport
            if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
                JViewport viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, mouseEvent.getComponent());

                if (viewport == null) return;
                JRootPane rootPane = SwingUtilities.getRootPane(mouseEvent.getComponent());

                //проверяем, что rootPane существует (мы внутри открытого окна)
                if (rootPane == null) return;

                // The point is converted into glass pane coordinates, the space in which the new
                // pane paints its icon and measures pointer offsets.
                Point screenPoint = SwingUtilities.convertPoint(mouseEvent.getComponent(), mouseEvent.getPoint(), rootPane.getGlassPane());

                // The current glass pane is handed over so it can be put back when the gesture
                // ends.
                ScrollIconGlassPane scrollPane = new ScrollIconGlassPane(rootPane.getGlassPane(), viewport, screenPoint);
                rootPane.setGlassPane(scrollPane);
                scrollPane.setVisible(true);
            }
        }
    }
}
