/*
 * Forwards user input on a canvas object to the object's event target as named events. Mouse
 * events become click, mouseDown, mouseUp, mouseDrag and mouseMove, each carrying the point
 * converted to logical coordinates by the sheet's space transformer. Key events become keyType,
 * keyDown and keyUp, and focus changes become focus and blur naming the other object's target. The
 * class also fills the popup menu, opens the edit dialog when the mode allows it, and builds the
 * tooltip.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JPopupMenu;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.ControlUtils;
import rus.sketchpad.control.ICanvasObjectController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.scripting.events.impl.EventSupport;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.view.IStyle;
import rus.sketchpad.view.IView;
import rus.sketchpad.view.IViewCanvas;
import rus.sketchpad.view.styles.CurveStyle;
import rus.sketchpad.view.styles.PointStyle;

/**
 * A controller that all others inherit from.
 * Implements many methods from ICanvasObjectController by delegating
 * all calls to the <code>rus.sketchpad.model.ICanvasObject</code> processed.
 */
public abstract class BaseCanvasObjectController implements ICanvasObjectController {
    private static final Log log = LogFactory.getLog(BaseCanvasObjectController.class);

    /** A factory that created processed canvas object */
    protected final ICanvasObjectFactory factory;
    /** An object controlled */
    protected final ICanvasObject object;

    public BaseCanvasObjectController(ICanvasObjectFactory factory, ICanvasObject object) {
        // These checks run only with assertions enabled; otherwise nulls are stored unchecked.
        assert factory != null : "Factory can't be null";
        assert object != null : "Object can't be null";

        this.factory = factory;
        this.object = object;
    }

    public ICanvasObjectFactory getFactory() {
        return factory;
    }

    public void mouseClicked(ISheet sheet, IViewCanvas viewCanvas, MouseEvent e) {
        object.getEventTarget().dispatchMouseEvent(
                "click", e, sheet.getSpaceTransformer().toLogical(e.getPoint()));

        // The click is dispatched first so that, if the event is consumed by the time it returns,
        // a double click does not also open the edit dialog; single clicks never open it.
        if (!e.isConsumed() && e.getClickCount() > 1)
            showEditDialog(sheet, viewCanvas);
    }

    public void mousePressed(ISheet sheet, IViewCanvas viewCanvas, MouseEvent e) {
        object.getEventTarget().dispatchMouseEvent(
                "mouseDown", e, sheet.getSpaceTransformer().toLogical(e.getPoint()));
    }

    public void mouseReleased(ISheet sheet, IViewCanvas viewCanvas, MouseEvent e) {
        object.getEventTarget().dispatchMouseEvent(
                "mouseUp", e, sheet.getSpaceTransformer().toLogical(e.getPoint()));
    }

    public void mouseDragged(ISheet sheet, IViewCanvas viewCanvas, MouseEvent e) {
        object.getEventTarget().dispatchMouseEvent(
                "mouseDrag", e, sheet.getSpaceTransformer().toLogical(e.getPoint()));
    }

    public void mouseMoved(ISheet sheet, IViewCanvas viewCanvas, MouseEvent e) {
        object.getEventTarget().dispatchMouseEvent(
                "mouseMove", e, sheet.getSpaceTransformer().toLogical(e.getPoint()));
    }

    /**
     * Wheel motion is ignored and no event is dispatched.
     */
    public void mouseWheelMoved(ISheet sheet, IView view, MouseWheelEvent e) {
    }

    public void keyTyped(ISheet sheet, IView view, KeyEvent e) {
        object.getEventTarget().dispatchKeyEvent("keyType", e);
    }

    public void keyPressed(ISheet sheet, IView view, KeyEvent e) {
        object.getEventTarget().dispatchKeyEvent("keyDown", e);
    }

    public void keyReleased(ISheet sheet, IView view, KeyEvent e) {
        object.getEventTarget().dispatchKeyEvent("keyUp", e);
    }

    public void focusLost(ISheet sheet, IViewCanvas view, ICanvasObject newObject) {
        EventSupport eventSupport = object.getEventTarget();

        // The related target is the event target of the object gaining focus, or null when focus
        // goes to no object.
        if (newObject != null)
            eventSupport.dispatchFocusEvent("blur", newObject.getEventTarget());
        else
            eventSupport.dispatchFocusEvent("blur", null);
    }

    public void focusGot(ISheet sheet, IViewCanvas view, ICanvasObject oldObject) {
        EventSupport eventSupport = object.getEventTarget();

        // Mirrors focusLost: the related target is the object that held focus before, or null.
        if (oldObject != null)
            eventSupport.dispatchFocusEvent("focus", oldObject.getEventTarget());
        else
            eventSupport.dispatchFocusEvent("focus", null);
    }

    public void setupPopupMenu(ISheet sheet, IView view, MouseEvent e, JPopupMenu popupMenu) {
        IStyle style = object.getStyle();

        // Only curve styles get a menu item, built from the command group pen-styles-group; point
        // styles and all others add nothing.
        if (style instanceof CurveStyle) {
            popupMenu.add(sheet.getWorkbook().getApplication()
                    .getViewManager()
                    .getCommandManager()
                    .getGroup("pen-styles-group")
                    .createMenuItem());
        } else if (style instanceof PointStyle) {
            // todo: add other insert/styles commands for points
        }
    }

    public void showEditDialog(ISheet sheet, IViewCanvas view) {
        if (sheet.getWorkbook().getApplication().getModeSettings().canEdit(object))
            ControlUtils.editObject(view, sheet, object);
    }

    public String getTooltip() {
        // With the default tooltip on, toString and a space prefix the custom text: toString A and
        // tooltip hint give A hint; StringBuffer appends a null tooltip as the text null.
        if (object.isShowDefaultTooltip()) {
            return new StringBuffer()
                    .append(object.toString())
                    .append(" ")
                    .append(object.getTooltip()).toString();
        }
        return object.getTooltip();
    }
}
