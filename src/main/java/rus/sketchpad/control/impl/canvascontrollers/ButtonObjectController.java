/*
 * Adapts a Swing button held by a canvas component object: the button's action events become the
 * object's action event, and any change in its model queues a repaint of the object. A drag that
 * touches the border's inner area is consumed from then on until the next release, click or focus
 * loss. Mouse events passed on through dispatchEvent are always consumed afterwards.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.impl.decorative.components.AbstractComponentObject;
import rus.sketchpad.model.impl.decorative.components.IButtonObject;
import rus.sketchpad.model.impl.decorative.components.IComponentBorder;
import rus.sketchpad.view.IViewCanvas;

public class ButtonObjectController
    extends ComponentObjectController
    implements ActionListener, ChangeListener {

    private static final Log log = LogFactory.getLog(ButtonObjectController.class);

    /**
     * Listeners are attached on the first dispatched event and only once, so the button never gets
     * them twice.
     */
    private boolean listenersAdded = false;
    /**
     * Once set, later drag events are consumed even outside the inner area.
     */
    private boolean dragConsumed = false;
    public ButtonObjectController(ICanvasObjectFactory factory, IButtonObject object) {
        super(factory, (AbstractComponentObject) object);
    }

    public void actionPerformed(ActionEvent e) {
        object.getEventTarget().dispatchActionEvent();
    }

    public void stateChanged(ChangeEvent e) {
        activeCanvas.queueRepaint(object);
    }

    public void mouseDragged(ISheet sheet, IViewCanvas view, MouseEvent e) {
        IComponentBorder border = getComponentBorder();

        // The event is consumed before the superclass handles it.
        if (dragConsumed || border.isInner(e.getPoint())) {
            e.consume();
            dragConsumed = true;
        }

        super.mouseDragged(sheet, view, e);
    }

    public void mouseReleased(ISheet sheet, IViewCanvas view, MouseEvent e) {
        super.mouseReleased(sheet, view, e);
        if (dragConsumed) {
            e.consume();
            dragConsumed = false;
        }
    }

    public void mouseClicked(ISheet sheet, IViewCanvas view, MouseEvent e) {
        super.mouseClicked(sheet, view, e);
        if (dragConsumed) { // Discard this click if it ends a consumed drag
            e.consume();
            dragConsumed = false;
        }
    }

    protected void dispatchEvent(MouseEvent e) {

        if (!listenersAdded) {

            AbstractButton button = (AbstractButton)
                getComponentObject().getComponent();

            button.getModel().addChangeListener(this);
            button.addActionListener(this);

            listenersAdded = true;
        }

        super.dispatchEvent(e);
        e.consume();
    }

    public void focusLost(ISheet sheet, IViewCanvas view, ICanvasObject newObject) {
        super.focusLost(sheet, view, newObject);

        AbstractButton component =
            (AbstractButton) getComponentObject().getComponent();

        ButtonModel model = component.getModel();

        // The enabled flag is saved and restored around the reset, so the button keeps its enabled
        // state while rollover, armed and pressed are cleared.
        boolean enabled = component.isEnabled();

        component.setEnabled(false);
        model.setRollover(false);
        model.setArmed(false);
        model.setPressed(false);
        component.setEnabled(enabled);

        // Ends any drag cut short by focus loss so it does not carry into the next interaction.
        dragConsumed = false;
    }

    public String getComponentRolloverCursor() {
        return "ROLLOVER_CURSOR";
    }
}
