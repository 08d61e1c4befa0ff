/*
 * Handles mouse and keyboard input on the active sheet's view canvas. Each handler first moves
 * focus to the topmost filtered object under the pointer and passes the event to that object's
 * controller. Only if the event is not consumed does it dispatch a named event such as "mouseDown"
 * or "keyUp" to the sheet's event target and run the default behaviour. The default behaviour
 * covers cycling through overlapping objects on press, moving the selection or drawing a
 * rubber-band selection while dragging, scrolling the canvas while space is held, nudging with
 * arrow keys, and context popups. mousePressed stores the locations, pressed objects and a
 * selection snapshot that mouseDragged reads; mouseReleased clears that drag state and closes the
 * undo group.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPopupMenu;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.CommandManager;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.EventUtils;
import rus.sketchpad.control.impl.AbstractUserActionController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.filters.AndObjectFilter;
import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.helpers.filters.InRectObjectFilter;
import rus.sketchpad.helpers.filters.OnlyVisibleObjectFilter;
import rus.sketchpad.helpers.filters.OrObjectFilter;
import rus.sketchpad.helpers.filters.SelectableObjectFilter;
import rus.sketchpad.helpers.filters.TrueObjectFilter;
import rus.sketchpad.helpers.filters.TypeObjectFilter;
import rus.sketchpad.helpers.undo.MoveObjectCommand;
import rus.sketchpad.helpers.undo.UndoManager;
import rus.sketchpad.helpers.visitors.CollectAllInSpotVisitor;
import rus.sketchpad.helpers.visitors.CollectTopInSpotVisitor;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.ISpaceTransformer;
import rus.sketchpad.view.IViewCanvas;

public class DefaultController extends AbstractUserActionController {
    protected static final Log log = LogFactory.getLog(DefaultController.class);

    public static final String ROLLOVER_CURSOR = "ROLLOVER_CURSOR_COMMON";

    public static final String TYPE_ID = "default";
    /**
     * Last mouse event location.
     */
    private Point lastMouseEventLocation = null;

    /**
     * Command ids whose "block-action-command" hint is removed by unblockEditCommands each time
     * this controller is executed.
     */
    protected static final String[] EDIT_COMMANDS = new String[] {
        "copy", "cut", "paste", "delete",
    };

    /**
     * Last point where mouse was pressed.
     */
    private Point lastMousePressedLocation = null;

    /** Selection on press. */
    private List selectionOnPress = null;

    /** Last object on which mouse was pressed. */
    private ICanvasObject lastObjectPressed = null;

    /** Previous object pressed. */
    private ICanvasObject previousObjectPressed = null;

    /**
     * Holds the objects found inside the rubber-band rectangle. Each drag event replaces it with a
     * fresh list, and mouseReleased empties it.
     */
    protected List objectsInSelectionRect = new ArrayList(20);

    /**
     * Focused object.
     */
    protected ICanvasObject currentFocusOwner = null;

    /**
     * Set to true when Shift or Ctrl is pressed and to false when either is released. It is set
     * only through setShiftOrCtrlPressed, which also switches the selection mode command.
     */
    private boolean shiftOrCtrlPressed = false;

    /**
     * While true, a drag that passes EventUtils.isCanvasDragTrigger scrolls the view instead of
     * moving objects or drawing a selection rectangle.
     */
    private boolean spacePressed = false;

    /**
     * Cursor name restored on execute, on release, while hovering non-component objects and during
     * non-scroll drags.
     */
    private String defaultCursor;

    /**
     * True while an object drag has switched application actions off. enableActions(false)
     * therefore runs once per drag rather than on every drag event, and mouseReleased switches
     * them back on once.
     */
    private boolean actionsDisabled;

    // Property accessors ======================================================

    /**
     * Returns last event location.
     * @return last event location
     */
    protected Point getLastMouseEventLocation() {
        return lastMouseEventLocation;
    }

    /**
     * Sets last mouse event location.
     * @param lastMouseEventLocation new mouse event location
     */
    protected void setLastMouseEventLocation(Point lastMouseEventLocation) {
        this.lastMouseEventLocation = lastMouseEventLocation;
    }

    /**
     * Returns last mouse press location.
     * @return last mouse press location
     */
    protected Point getLastMousePressedLocation() {
        return lastMousePressedLocation;
    }

    /**
     * Sets last mouse pressed location.
     * @param lastMousePressedLocation mouse pressed location
     */
    protected void setLastMousePressedLocation(Point lastMousePressedLocation) {
        this.lastMousePressedLocation = lastMousePressedLocation;
    }

    /**
     * Returns last object on which mouse was pressed.
     * @return last object pressed
     */
    protected ICanvasObject getLastObjectPressed() {
        return lastObjectPressed;
    }

    /**
     * Sets last object pressed.
     * @param lastObjectPressed object pressed
     */
    protected void setLastObjectPressed(ICanvasObject lastObjectPressed) {
        this.lastObjectPressed = lastObjectPressed;
    }

    /**
     * Returns previously pressed object.
     * @return previous object
     */
    protected ICanvasObject getPreviousObjectPressed() {
        return previousObjectPressed;
    }

    /**
     * Sets previous object pressed.
     * @param previousObjectPressed previous object
     */
    protected void setPreviousObjectPressed(ICanvasObject previousObjectPressed) {
        this.previousObjectPressed = previousObjectPressed;
    }

    // Constructor =============================================================

    protected DefaultController(String typeId, String defaultCursor) {
        super(typeId);
        this.defaultCursor = defaultCursor;
    }

    // Properties ==============================================================

    /**
     * Checks if ctrl or shift is pressed.
     * @return shift cntrl state
     */
    protected boolean isShiftOrCtrlPressed() {
        return shiftOrCtrlPressed;
    }

    /**
     * Sets shift cntrl state.
     * @param shiftOrCtrlPressed shift cntrl state
     */
    protected void setShiftOrCtrlPressed(boolean shiftOrCtrlPressed) {
        this.shiftOrCtrlPressed = shiftOrCtrlPressed;
        CommandManager cm = getCommandManager();

        // Runs on every Shift or Ctrl key-press or key-release event the controller receives,
        // executing "plural-selection" or "single-selection" from the shared command manager each
        // time.
        if (this.shiftOrCtrlPressed) {
            cm.getCommand("plural-selection").execute();
        } else {
            cm.getCommand("single-selection").execute();
        }
    }

    private CommandManager getCommandManager() {
        return getApplication().getViewManager().getCommandManager();
    }

    // User action methods =====================================================

    /**
     * Processes mouse press. Used here to determine object that was clicked.
     * @param evt press event
     */
    public void mousePressed(MouseEvent evt) {
        // Focus is transferred before delivery so the object under the press point, not the
        // previously hovered one, receives the press.
        transferFocus(evt);

        if (currentFocusOwner != null) {
            currentFocusOwner.getController().mousePressed(getActiveSheet(), getViewCanvas(), evt);
        }

        // A consumed event means the focused object's controller handled the press, so no sheet
        // event, hit-testing or selection bookkeeping happens.
        if (!evt.isConsumed()) {
            ISheet sheet = getActiveSheet();
            IViewCanvas vc = getViewCanvas();
            // Converts the view pixel position to logical model coordinates, which is what the
            // sheet event target and the visitors work with.
            Vector2D point = vc.getSpaceTransformer().toLogical(evt.getPoint());
            sheet.getEventTarget().dispatchMouseEvent("mouseDown", evt, point);

            if (EventUtils.isLeftButton(evt)) {
                // deal with overlappings
                CollectAllInSpotVisitor av = createAllVisitor(point);
                // The visitor gathers every object that passes createObjectFilter within the
                // configured selection spot around the logical point.
                ModelHelpers.visit(av, sheet);
                List closestList = av.getResult();

                // A single hit becomes the pressed object. previousObjectPressed is cleared so a
                // later drag replaces the selection with it.
                if (closestList.size() == 1) {
                    setLastObjectPressed((ICanvasObject) closestList.get(0));
                    setPreviousObjectPressed(null);
                } else if (closestList.size() > 1) {
                    setPreviousObjectPressed(null);
                    ICanvasObject previousObject =
                        (ICanvasObject) closestList.get(0);

                    for (int i = 0; i < closestList.size(); i++) {
                        previousObject = (ICanvasObject) closestList.get(i);

                        if (sheet.getSelection().contains(previousObject)) {
                            setPreviousObjectPressed(previousObject);
                            break;
                        }
                    }

                    for (int i = 0; i < closestList.size(); i++) {
                        if (closestList.get(i) == previousObject) {
                            setLastObjectPressed((ICanvasObject) closestList.get((i + 1) % closestList.size()));
                        }
                    }
                } else {
                    // An empty hit leaves no pressed object, so a following left drag draws a
                    // selection rectangle instead of moving anything.
                    setLastObjectPressed(null);
                    setPreviousObjectPressed(null);
                }

                // Both locations start at the press point. mouseDragged measures per-event deltas
                // from the first and the rectangle corner from the second.
                setLastMouseEventLocation(evt.getPoint());
                setLastMousePressedLocation(evt.getPoint());
                // Takes a copy of the selection at press time, which the rubber-band drag re-adds
                // for PluralSelectionController after clearing the selection.
                selectionOnPress = new ArrayList(getActiveSheet().getSelection().list());
            } else {
                // Non-left presses are checked for a context menu here. mouseReleased checks
                // again, so a trigger reported on either press or release is handled.
                checkPopupTrigger(evt);
            }
        }
    }

    /**
     * An editable focus owner becomes the sole selection and gets the "default-popup" menu, which
     * its controller may adjust before it is shown. With no focus owner, "empty-popup" is shown
     * only if it has members and ModelHelpers.isEditor holds for the sheet. A focus owner that is
     * not editable gets no menu.
     */
    private void checkPopupTrigger(MouseEvent evt) {
        if (!evt.isConsumed() && EventUtils.isPopupTrigger(evt)) {
            ISheet sheet = getActiveSheet();
            IViewCanvas vc = getViewCanvas();

            CommandManager cm = getCommandManager();
            CommandGroup menu = null;

            if ((currentFocusOwner != null) && ModelHelpers.isEditable(currentFocusOwner, sheet)) {
                sheet.getSelection().replace(currentFocusOwner);
                menu = cm.getGroup("default-popup");

                if (menu != null) {
                    JPopupMenu popup = menu.createPopupMenu();
                    currentFocusOwner.getController().setupPopupMenu(sheet, vc, evt, popup);
                    popup.show(vc.getComponent(), evt.getX(), evt.getY());
                }
            }

            if (currentFocusOwner == null) {
                menu = cm.getGroup("empty-popup");

                if ((menu != null) && (menu.getMemberCount() > 0) && ModelHelpers.isEditor(sheet)) {
                    JPopupMenu popup = menu.createPopupMenu();
                    popup.show(vc.getComponent(), evt.getX(), evt.getY());
                }
            }
        }
    }

    /**
     * Processes mouse release.
     * @param evt event
     */
    public void mouseReleased(MouseEvent evt) {
        super.mouseReleased(evt);

        // Turns back on the actions that a drag of objects switched off. The flag is then reset so
        // the next drag disables them again.
        if (actionsDisabled) {
            AbstractUserActionController.enableActions(getApplication(), true);
        }

        actionsDisabled = false;

        IViewCanvas vc = getViewCanvas();
        ISheet sheet = getActiveSheet();
        Vector2D point = vc.getSpaceTransformer().toLogical(evt.getPoint());

        // Resets any cursor set during the gesture, such as SCROLL_CURSOR from a space-drag
        // scroll.
        getViewCanvas().setCursor(defaultCursor);

        // The pointer may have ended over a different object than at press, so focus is recomputed
        // before the release is delivered.
        transferFocus(evt);

        if (currentFocusOwner != null) {
            currentFocusOwner.getController().mouseReleased(getActiveSheet(), getViewCanvas(), evt);
        }

        if (!evt.isConsumed()) {
            sheet.getEventTarget().dispatchMouseEvent("mouseUp", evt, point);
        }

        // The rubber-band rectangle and its object list only live for one drag gesture.
        getViewCanvas().clearSelectionRect();
        objectsInSelectionRect.clear();

        // addBreakpoint
        getActiveSheet().getUndoManager().addBreakpoint();

        // check for popup
        checkPopupTrigger(evt);
    }

    /**
     * Processes mouse moved event. Used here for tooltip support plus prehandling of focus transfer.
     * @param evt event
     */
    public void mouseMoved(MouseEvent evt) {
        super.mouseMoved(evt);
        Point mp = evt.getPoint();

        // Runs hit-testing on every move, so focusLost and focusGot fire as the pointer crosses
        // object boundaries.
        transferFocus(evt);
        ISheet sheet = getActiveSheet();
        IViewCanvas vc = getViewCanvas();

        if (currentFocusOwner != null) {
            currentFocusOwner.getController().mouseMoved(sheet, vc, evt);

            // restore the default cursor unless the focus owner is a component
            if (!(currentFocusOwner instanceof IComponentObject)) {
                vc.setCursor(defaultCursor);
            }

            // Component objects pass createObjectFilter even when they are not selectable. This
            // check keeps the tooltip and rollover for objects that can actually be selected or
            // edited.
            if (ModelHelpers.isSelectable(currentFocusOwner, sheet) ||
                    ModelHelpers.isEditable(currentFocusOwner, sheet)) {
                vc.showToolTip(mp, currentFocusOwner.getController().getTooltip());
                vc.setRolloverObject(currentFocusOwner);
            } else {
                vc.hideToolTip();
                vc.clearRollover();
            }
        } else {
            vc.hideToolTip();
            vc.clearRollover();
        }

        if (!evt.isConsumed()) {
            Vector2D point = vc.getSpaceTransformer().toLogical(evt.getPoint());
            sheet.getEventTarget().dispatchMouseEvent("mouseMove", evt, point);
        }

        // Stored so the first drag after a move measures its delta from here.
        setLastMouseEventLocation(mp);
    }

    /**
     * Processes mouse click activity.
     * @param evt event
     */
    public void mouseClicked(MouseEvent evt) {
        transferFocus(evt);

        ISheet sheet = getActiveSheet();
        IViewCanvas vc = getViewCanvas();

        if (currentFocusOwner != null) {
            currentFocusOwner.getController().mouseClicked(sheet, vc, evt);
        }

        if (!evt.isConsumed()) {
            Vector2D point = vc.getSpaceTransformer().toLogical(evt.getPoint());
            sheet.getEventTarget().dispatchMouseEvent("click", evt, point);

            // The superclass click handling runs only when neither the focused object nor anything
            // earlier consumed the click.
            super.mouseClicked(evt);
        }
    }

    /**
     * Processes mouse dragged event.
     * @param evt event
     */
    public void mouseDragged(MouseEvent evt) {
        Point mp = evt.getPoint();
        IViewCanvas vc = getViewCanvas();
        ISheet sheet = getActiveSheet();

        // No focus transfer happens during a drag, so the object focused at press or last move
        // keeps receiving drag events.
        if (currentFocusOwner != null) {
            currentFocusOwner.getController().mouseDragged(sheet, vc, evt);
        }

        if (!evt.isConsumed()) {
            ISpaceTransformer st = vc.getSpaceTransformer();
            Vector2D point = st.toLogical(evt.getPoint());
            sheet.getEventTarget().dispatchMouseEvent("mouseDrag", evt, point);

            // Both locations must exist. After operationCancelled or focusLost clear the last
            // location, the next drag event only records its position at the end of this method.
            if ((getLastMouseEventLocation() != null) && (getLastMousePressedLocation() != null)) {
                vc.clearRollover();

                // Delta in view pixels from the previous drag event. For example, a previous point
                // of (100,50) and a current point of (104,47) give (4,-3).
                int dev_x = mp.x - getLastMouseEventLocation().x;
                int dev_y = mp.y - getLastMouseEventLocation().y;

                if ((dev_x != 0) || (dev_y != 0)) {
                    // Scrolls by the negated delta, then resets mp to the previous location so the
                    // stored location at the end of this method does not advance.
                    if (EventUtils.isCanvasDragTrigger(evt) && spacePressed) {
                        vc.setCursor("SCROLL_CURSOR");
                        vc.scroll(new Point(-dev_x, -dev_y));
                        mp.setLocation(getLastMouseEventLocation());
                    } else if (EventUtils.isLeftButton(evt)) {
                        // Dragging that starts on an object moves the selection rather than
                        // selecting a region.
                        if (getLastObjectPressed() != null) {
                            if (!actionsDisabled) {
                                AbstractUserActionController.enableActions(getApplication(), false);
                            }
                            actionsDisabled = true;

                            // move objects. check if lastObjectPressed is in current selection
                            if (!sheet.getSelection().contains(getLastObjectPressed())) {
                                if (getPreviousObjectPressed() == null) {
                                    sheet.getSelection().replace(getLastObjectPressed());
                                }
                            }

                            List selectedObjects = sheet.getSelection().list();
                            if (!selectedObjects.isEmpty()) {
                                // Moves by the per-event delta, so one drag produces many
                                // MoveObjectCommands. The undo breakpoint added in mouseReleased
                                // ends them as one group.
                                moveObjects(selectedObjects, dev_x, dev_y);
                            }
                        } else {
                            vc.setCursor(defaultCursor);

                            // Normalises the rectangle for any drag direction. For example, a
                            // press at (100,80) with the pointer at (60,120) gives x=60, y=80,
                            // w=40, h=40.
                            int x = Math.min(getLastMousePressedLocation().x, mp.x);
                            int y = Math.min(getLastMousePressedLocation().y, mp.y);
                            int w = Math.abs(getLastMousePressedLocation().x - mp.x);
                            int h = Math.abs(getLastMousePressedLocation().y - mp.y);
                            Rectangle r = new Rectangle(x, y, w, h);

                            // clear old selection and select objects inside selection rectangle
                            Rectangle2D lr = st.toLogical(r);

                            // The negated show-hidden setting is passed to
                            // OnlyVisibleObjectFilter, the same way as in createObjectFilter.
                            boolean showHidden = !sheet.getSettings().isShowHidden();
                            OnlyVisibleObjectFilter vof = new OnlyVisibleObjectFilter(showHidden);
                            InRectObjectFilter irof = new InRectObjectFilter(sheet, vc, lr);
                            AndObjectFilter of = new AndObjectFilter(vof, irof);

                            List objects = ModelHelpers.findObjects(sheet.getObjects(), of);

                            System.out.println("cleared");
                            // The selection is rebuilt from scratch on every drag event, so
                            // shrinking the rectangle deselects objects again. Only
                            // PluralSelectionController keeps what was selected at press.
                            sheet.getSelection().clear();
                            if (this instanceof PluralSelectionController) {
                                System.out.println("added " + selectionOnPress.size() + " objects previously selected");
                                sheet.getSelection().add(selectionOnPress);
                            }
                            System.out.println("added " + objects.size() + " objects");
                            sheet.getSelection().add(objects);
                            objectsInSelectionRect = objects;
                            vc.setSelectionRect(r);
                        }
                    } else {
                        // Drags with other buttons do nothing but reset the cursor.
                        vc.setCursor(defaultCursor);
                    }
                }
            }
        }

        // Always recorded, even when the event was consumed or the delta was zero, so the next
        // delta starts from here.
        setLastMouseEventLocation(mp);
    }

    /**
     * Processes key pressed activity.
     * @param evt event
     */
    public void keyPressed(KeyEvent evt) {
        super.keyPressed(evt);

        ISheet sheet = getActiveSheet();

        if (currentFocusOwner != null) {
            currentFocusOwner.getController().keyPressed(sheet, getViewCanvas(), evt);
        }

        if (!evt.isConsumed()) {
            sheet.getEventTarget().dispatchKeyEvent("keyDown", evt);

            // Arrow keys nudge the selection by one view pixel per key event, converted to logical
            // units in moveObjects. Repeated presses each add a move, and the undo breakpoint is
            // added only on release in keyReleased.
            List selectedObjects = sheet.getSelection().list();

            if (!selectedObjects.isEmpty()) {
                int dx = 0;
                int dy = 0;

                switch (evt.getKeyCode()) {
                    case KeyEvent.VK_LEFT:
                        dx = -1;
                        break;

                    case KeyEvent.VK_RIGHT:
                        dx = 1;
                        break;

                    case KeyEvent.VK_UP:
                        dy = -1;
                        break;

                    case KeyEvent.VK_DOWN:
                        dy = 1;
                        break;
                }

                if ((dx != 0) || (dy != 0)) {
                    moveObjects(selectedObjects, dx, dy);
                }
            }
        }

        // Space and modifier tracking run even when the event was consumed, so the flags stay in
        // step with the physical keys.
        if (evt.getKeyCode() == KeyEvent.VK_SPACE) {
            spacePressed = true;
        }

        if ((evt.getKeyCode() == KeyEvent.VK_SHIFT) || (evt.getKeyCode() == KeyEvent.VK_CONTROL)) {
            setShiftOrCtrlPressed(true);
        }
    }

    /**
     * Processes key released activity.
     * @param evt event
     */
    public void keyReleased(KeyEvent evt) {
        ISheet sheet = getActiveSheet();

        if (currentFocusOwner != null) {
            currentFocusOwner.getController().keyReleased(sheet, getViewCanvas(), evt);
        }

        if (!evt.isConsumed()) {
            sheet.getEventTarget().dispatchKeyEvent("keyUp", evt);

            List selectedObjects = sheet.getSelection().list();

            if (!selectedObjects.isEmpty()) {
                // Releasing an arrow key closes the undo group of nudges, but only when the
                // release was not consumed and something is selected.
                switch (evt.getKeyCode()) {
                    case KeyEvent.VK_LEFT:
                    case KeyEvent.VK_RIGHT:
                    case KeyEvent.VK_UP:
                    case KeyEvent.VK_DOWN:
                        sheet.getUndoManager().addBreakpoint();
                        break;
                }
            }
        }

        // Clears the flag so later canvas-drag-trigger drags no longer scroll.
        if (evt.getKeyCode() == KeyEvent.VK_SPACE) {
            spacePressed = false;
        }

        if ((evt.getKeyCode() == KeyEvent.VK_SHIFT) || (evt.getKeyCode() == KeyEvent.VK_CONTROL)) {
            setShiftOrCtrlPressed(false);
        }
    }

    /**
     * Processes key typed activity.
     * @param evt key event
     */
    public void keyTyped(KeyEvent evt) {
        ISheet sheet = getActiveSheet();

        if (currentFocusOwner != null) {
            currentFocusOwner.getController().keyTyped(sheet, getViewCanvas(), evt);
        }

        // The "keyType" event and the superclass handling both run only for events the focused
        // object did not consume.
        if (!evt.isConsumed()) {
            sheet.getEventTarget().dispatchKeyEvent("keyType", evt);
            super.keyTyped(evt);
        }
    }

    /**
     * Processes mouse wheel moved activity.
     * @param evt mouse wheel event
     */
    public void mouseWheelMoved(MouseWheelEvent evt) {
        if (currentFocusOwner != null) {
            currentFocusOwner.getController().mouseWheelMoved(getActiveSheet(), getViewCanvas(), evt);
        }

        if (!evt.isConsumed()) {
            // The superclass wheel handling runs only when the focused object did not consume the
            // event.
            super.mouseWheelMoved(evt);
        }
    }

    // User action overrides ===================================================

    /**
     * Ensures state is correct. Invoked when operation is cancelled.
     */
    public void operationCancelled() {
        // With no last location, the next drag only records its position. The selection is dropped
        // entirely.
        lastMouseEventLocation = null;
        getActiveSheet().getSelection().clear();
    }

    /**
     * Releases focus and clears hover state.
     */
    public void focusLost() {
        // Deselects this controller's action command, then notifies the focus owner with null as
        // the object gaining focus. Clearing currentFocusOwner makes the next transferFocus send
        // focusGot again.
        this.currentActionCommand.setSelected(false);
        lastMouseEventLocation = null;

        if (currentFocusOwner != null) {
            currentFocusOwner.getController().focusLost(getActiveSheet(), getViewCanvas(), null);
            currentFocusOwner = null;
        }

        getViewCanvas().hideToolTip();
        getViewCanvas().clearSelectionRect();
    }

    /**
     * Finds closest drawing object.
     * @param mp point in view coordinates
     * @return closest object (or null)
     */
    protected ICanvasObject findClosestObject(Point mp) {
        // Converts view pixels to logical coordinates and defers to the Vector2D overload.
        Vector2D p = getViewCanvas().getSpaceTransformer().toLogical(mp);

        return findClosestObject(p);
    }

    protected ICanvasObject findClosestObject(Vector2D mp) {
        // Uses the same filter and selection spot as the press hit-test, but keeps only one
        // object. The result is null when nothing qualifies.
        CollectTopInSpotVisitor av = createTopVisitor(mp);
        ModelHelpers.visit(av, getActiveSheet());
        ICanvasObject closest = av.getResult();

        return closest;
    }

    /**
     * Transfer focus to another object if needed.
     * @param evt event
     */
    protected void transferFocus(MouseEvent evt) {
        // The old owner is told which object gains focus, and the new owner which one lost it.
        // Nothing is sent when the object is unchanged, including both being null.
        ICanvasObject closest = findClosestObject(evt.getPoint());

        if (currentFocusOwner != closest) {
            if (currentFocusOwner != null) {
                currentFocusOwner.getController().focusLost(getActiveSheet(), getViewCanvas(), closest);
            }

            if (closest != null) {
                closest.getController().focusGot(getActiveSheet(), getViewCanvas(), currentFocusOwner);
            }

            currentFocusOwner = closest;
        }
    }

    protected void moveObjects(List selectedObjects, int dx, int dy) {
        // Works on a copy so removing invalid objects does not alter the caller's selection list.
        List shadows = new ArrayList(selectedObjects);
        Map validObjectsOffsets = new HashMap(selectedObjects.size());

        // The pixel delta is converted through the current space transformer, so the logical
        // offset depends on the view transform.
        Vector2D offset = getViewCanvas().getSpaceTransformer().vectorToLogical(dx, dy);

        for (Iterator i = shadows.iterator(); i.hasNext(); ) {
            ICanvasObject object = (ICanvasObject) i.next();
            if (!object.isValid()) {
                i.remove();
            }
        }

        // Fills validObjectsOffsets, which is then read as a map from each object to move to its
        // Vector2D offset.
        ModelHelpers.findMovableParents(shadows,
                validObjectsOffsets, getActiveSheet(), offset);

        if (!validObjectsOffsets.isEmpty()) {
            UndoManager undoManager = getActiveSheet().getUndoManager();
            Set keySet = validObjectsOffsets.keySet();

            for (Iterator i = keySet.iterator(); i.hasNext(); ) {
                ICanvasObject object = (ICanvasObject) i.next();
                Vector2D moveOffset = (Vector2D) validObjectsOffsets.get(object);

                // Zero-length offsets get no command. Removing through the key-set iterator drops
                // them from the map, so the count below reflects only moved objects.
                if (moveOffset.abs2() > 0.0) {
                    undoManager.doCommand(new MoveObjectCommand(getActiveSheet(), object, moveOffset));
                } else {
                    i.remove();
                }
            }

            // One moved object names that object in the undo description; otherwise the
            // description gives the count of moved objects.
            if (validObjectsOffsets.size() == 1) {
                undoManager.setCurrentGroupDescription(
                        SketchpadResources.formatMessage("undo.move.description.single", keySet.iterator().next()));
            } else {
                undoManager.setCurrentGroupDescription(
                        SketchpadResources.formatMessage("undo.move.description.group", new Integer(validObjectsOffsets.size())));
            }
        }
    }

    /**
     * Activates this controller: shows its status text, restores the default cursor and re-enables
     * the edit commands.
     */
    public void execute(ActionControllerEvent evt) {
        super.execute(evt);

        getApplication().getViewManager().showStatus(SketchpadResources.getString("controllers.default"));

        getViewCanvas().setCursor(defaultCursor);

        unblockEditCommands();
    }

    private void unblockEditCommands() {
        // unblock edit commands
        CommandManager cm = getCommandManager();

        for (int i = 0; i < EDIT_COMMANDS.length; i++) {
            // Removes the hint from each edit command, looked up by id in the command manager.
            cm.getCommand(EDIT_COMMANDS[i]).removeHint("block-action-command");
        }
    }

    /**
     * Accepts objects that pass the visibility filter and are either component objects or
     * selectable in the current mode settings. The show-hidden setting is negated before it is
     * passed on.
     */
    protected IBooleanObjectFilter createObjectFilter() {
        boolean showHidden = !getActiveSheet().getSettings().isShowHidden();
        IBooleanObjectFilter highestComponent = new TypeObjectFilter(IComponentObject.class);
        IBooleanObjectFilter selectable = new SelectableObjectFilter(TrueObjectFilter.INSTANCE,
                getApplication().getModeSettings());
        IBooleanObjectFilter filter = new AndObjectFilter(
                new OnlyVisibleObjectFilter(showHidden),
                new OrObjectFilter(highestComponent, selectable));

        return filter;
    }

    /**
     * Collects all matching objects within the selection-spot size from the construction defaults.
     * mousePressed uses this list to cycle through overlaps.
     */
    protected CollectAllInSpotVisitor createAllVisitor(Vector2D p) {
        IBooleanObjectFilter filter = createObjectFilter();
        CollectAllInSpotVisitor v = new CollectAllInSpotVisitor(getActiveSheet(),
                getViewCanvas(), filter,
                p, getApplication().getConstructionDefaults().getSelectionSpot());

        return v;
    }

    /**
     * Same filter and spot as createAllVisitor, but yields only the top object. It drives focus
     * transfer.
     */
    protected CollectTopInSpotVisitor createTopVisitor(Vector2D p) {
        return new CollectTopInSpotVisitor(getActiveSheet(), getViewCanvas(), createObjectFilter(),
                p, getApplication().getConstructionDefaults().getSelectionSpot());
    }
}
