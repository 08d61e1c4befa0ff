/*
 * Handles an embedded Swing component on the canvas. It hit-tests the component against its
 * border, forwards mouse events that land inside the component to the component itself, and lets
 * the user move or resize it by dragging the border. Every handler calls setup to record the sheet
 * and canvas, and getComponentBorder re-syncs the border to the component's size and screen origin
 * on each use. mousePressed chooses a resize direction and sets resizeMode and consumeDrag. Each
 * mouseDragged then issues move and bounds commands through the undo manager. mouseReleased and
 * focusLost call commitResize, which adds an undo breakpoint and leaves resize mode.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.EventUtils;
import rus.sketchpad.control.impl.controllers.DefaultController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.undo.MoveObjectCommand;
import rus.sketchpad.helpers.undo.SetPropertyCommand;
import rus.sketchpad.helpers.undo.UndoManager;
import rus.sketchpad.model.Distance;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.AbstractComponentObject;
import rus.sketchpad.model.impl.decorative.components.IComponentBorder;
import rus.sketchpad.model.impl.decorative.components.SizeableComponent;
import rus.sketchpad.view.ISpaceTransformer;
import rus.sketchpad.view.IViewCanvas;
import rus.sketchpad.view.styles.ComponentStyle;

public class ComponentObjectController extends BaseCanvasObjectController {
    protected static final Log log = LogFactory.getLog(DefaultController.class);
    /**
     * Every Distance returned by proximity carries this class.
     */
    public static final int PROXIMITY_CLASS = 2;
    public static final Distance INFINITY_DISTANCE = new Distance(Double.MAX_VALUE, PROXIMITY_CLASS);
    public static final Distance ZERO_DISTANCE = new Distance(0.0d, PROXIMITY_CLASS);
    public static final int MIN_SIZE = 5;
    /**
     * Set on a press in a resizing zone of the border, even when the object is not editable, and
     * cleared on release and on focus loss. While it is set and no resize is active, drags over
     * the component are consumed instead of being ignored.
     */
    protected boolean consumeDrag = false;
    /**
     * True only between a press on an edge or corner of an editable object and the next
     * commitResize.
     */
    protected boolean resizeMode = false;
    /**
     * A bit mask taken from the border on press, decoded in mouseDragged. It is read only while
     * resizeMode is true.
     */
    protected int resizeDirection = 0;
    /**
     * Holds the last sheet and canvas passed to setup. getVector, dispatchEvent and commitResize
     * read these fields, so setup must run before them.
     */
    protected ISheet activeSheet;
    protected IViewCanvas activeCanvas;
    /**
     * The named cursor restored over the component, or over border zones where the object may not
     * be changed.
     */
    protected String currentCursorType = "SINGLESELECTION_CURSOR";

    public ComponentObjectController(ICanvasObjectFactory factory, AbstractComponentObject object) {
        super(factory, object);
    }

    /**
     * The logical rectangle is converted to screen space because the border works in screen
     * pixels; getComponentBorder syncs the border first.
     */
    public boolean intersects(ISheet sheet, IViewCanvas canvas, Rectangle2D rect) {
        setup(sheet, canvas);
        return getComponentBorder().intersects(sheet.getSpaceTransformer().toScreen(rect));
    }

    /**
     * Matches the border to the component's current size and to the object's origin as mapped by
     * the given sheet's transformer.
     */
    protected void syncComponentBorder(ISheet sheet) {
        AbstractComponentObject obj = getComponentObject();
        SizeableComponent comp = new SizeableComponent(obj.getComponent());
        Point2D origin = sheet.getSpaceTransformer().toScreen(obj.getOrigin());
        getComponentBorder().sync(comp, origin);
    }

    /**
     * Not graded: the result is zero when the point's screen position lies within the border, and
     * infinity otherwise.
     */
    public Distance proximity(ISheet sheet, IViewCanvas canvas, Vector2D point) {
        setup(sheet, canvas);
        syncComponentBorder(sheet);
        return getComponentBorder().contains(sheet.getSpaceTransformer().toScreen(point)) ? ZERO_DISTANCE : INFINITY_DISTANCE;
    }

    public void mouseClicked(ISheet sheet, IViewCanvas canvas, MouseEvent e) {
        setup(sheet, canvas);
        syncComponentBorder(sheet);
        IComponentBorder border = getComponentBorder();
        Point point = e.getPoint();
        // Clicks inside the component go to it, except popup triggers. A click on the border only
        // resets the cursor, and the base class sees the click in every case.
        if (border.isInner(point) && !EventUtils.isPopupTrigger(e)) {
            this.activeCanvas.setCursor(this.currentCursorType);
            dispatchEvent(e);
        } else if (border.contains(point)) {
            this.activeCanvas.setCursor(this.currentCursorType);
        }
        super.mouseClicked(sheet, canvas, e);
    }

    /**
     * Over the component, shows the rollover cursor and forwards the move. Over the border of a
     * selectable object, marks the object as rollover, shows the cursor for the zone the border
     * reports, and consumes the event.
     */
    public void mouseMoved(ISheet sheet, IViewCanvas canvas, MouseEvent e) {
        super.mouseMoved(sheet, canvas, e);
        AbstractComponentObject obj = getComponentObject();
        setup(sheet, canvas);
        Point point = e.getPoint();
        IComponentBorder border = getComponentBorder();
        if (border.isInner(point)) {
            this.activeCanvas.setCursor(getComponentRolloverCursor());
            dispatchEvent(e);
        } else if (ModelHelpers.isSelectable(obj, sheet) && border.isInBorder(point)) {
            canvas.setRolloverObject(obj);
            int dir = border.getResizeDirection(point);
            Cursor newCursor = getResizeCursor(dir);
            // Direction 1 is the move zone (move cursor) and needs the object to be both editable
            // and movable. Edge and corner zones need only editable.
            if (dir == 1) {
                if (ModelHelpers.isEditable(obj, sheet) && ModelHelpers.isMovable(obj, sheet)) {
                    this.activeCanvas.setCursor(newCursor);
                } else {
                    this.activeCanvas.setCursor(this.currentCursorType);
                }
            } else if (ModelHelpers.isEditable(obj, sheet)) {
                this.activeCanvas.setCursor(newCursor);
            } else {
                this.activeCanvas.setCursor(this.currentCursorType);
            }
            e.consume();
        }
    }

    /**
     * Inside the component, forwards the press and cancels resizing. On the move zone, only the
     * cursor changes and the event is not consumed. On an edge or corner, resizing starts if the
     * object is editable, and the event is consumed either way. A press outside both changes no
     * state.
     */
    public void mousePressed(ISheet sheet, IViewCanvas canvas, MouseEvent e) {
        super.mousePressed(sheet, canvas, e);
        setup(sheet, canvas);
        Point point = e.getPoint();
        AbstractComponentObject obj = getComponentObject();
        IComponentBorder border = getComponentBorder();
        if (border.isInner(point)) {
            this.activeCanvas.setCursor(this.currentCursorType);
            dispatchEvent(e);
            this.resizeMode = false;
        } else if (border.isInBorder(point)) {
            int dir = border.getResizeDirection(point);
            Cursor newCursor = getResizeCursor(dir);
            if (dir == 1) {
                if (ModelHelpers.isEditable(obj, sheet) && ModelHelpers.isMovable(obj, sheet)) {
                    this.activeCanvas.setCursor(newCursor);
                } else {
                    this.activeCanvas.setCursor(this.currentCursorType);
                }
                this.resizeMode = false;
            } else {
                if (ModelHelpers.isEditable(obj, sheet)) {
                    this.activeCanvas.setCursor(newCursor);
                    this.resizeMode = true;
                    this.resizeDirection = dir;
                } else {
                    this.activeCanvas.setCursor(this.currentCursorType);
                    this.resizeMode = false;
                }
                e.consume();
                this.consumeDrag = true;
            }
        }
    }

    /**
     * Forwards the release if it lands on the component. commitResize then ends any resize
     * gesture, and the drag flag is reset.
     */
    public void mouseReleased(ISheet sheet, IViewCanvas canvas, MouseEvent e) {
        super.mouseReleased(sheet, canvas, e);
        setup(sheet, canvas);
        if (getComponentBorder().isInner(e.getPoint())) {
            this.activeCanvas.setCursor(this.currentCursorType);
            dispatchEvent(e);
        }
        commitResize();
        this.consumeDrag = false;
    }

    public void mouseDragged(ISheet sheet, IViewCanvas canvas, MouseEvent e) {
        super.mouseDragged(sheet, canvas, e);
        setup(sheet, canvas);
        AbstractComponentObject obj = getComponentObject();
        IComponentBorder border = getComponentBorder();
        // With no active resize, a drag that began on a resize zone and is now over the component
        // is swallowed; other drags are left to other handlers.
        if (!this.resizeMode || !ModelHelpers.isEditable(obj, sheet)) {
            if (this.consumeDrag && border.isInner(e.getPoint())) {
                e.consume();
                return;
            }
            return;
        }
        ISpaceTransformer transformer = this.activeCanvas.getSpaceTransformer();
        UndoManager undoManager = this.activeSheet.getUndoManager();
        Point point = e.getPoint();
        // The border's inner rectangle is in screen pixels and is truncated to ints. It stays
        // unchanged as the reference for what moved.
        Rectangle2D area = border.getInnerRectangle();
        Rectangle rect = new Rectangle((int) area.getX(), (int) area.getY(), (int) area.getWidth(), (int) area.getHeight());
        // resizeDirection is a bit mask: 2 = top, 8 = bottom, 4 = left, 16 = right
        if ((this.resizeDirection & 2) != 0) {
            // The top edge follows the pointer but stops 5 px above the bottom. For example, with
            // y=100 and height 50, maxY is 150; a pointer at y=148 gives top = min(148, 145) = 145
            // and height 5.
            rect.setFrameFromDiagonal(rect.getX(), Math.min(point.getY(), rect.getMaxY() - 5.0d), rect.getMaxX(), rect.getMaxY());
        }
        if ((this.resizeDirection & 8) != 0) {
            // The bottom edge follows the pointer but never rises above top + 5. Corner masks
            // apply two of these steps in turn, each on the already updated rectangle.
            rect.setFrameFromDiagonal(rect.getX(), rect.getY(), rect.getMaxX(), Math.max(point.getY(), rect.getY() + 5.0d));
        }
        if ((this.resizeDirection & 4) != 0) {
            // The left edge follows the pointer but stops 5 px left of the right edge.
            rect.setFrameFromDiagonal(Math.min(point.getX(), rect.getMaxX() - 5.0d), rect.getY(), rect.getMaxX(), rect.getMaxY());
        }
        if ((this.resizeDirection & 16) != 0) {
            // The right edge follows the pointer but stays at least 5 px right of the left edge.
            rect.setFrameFromDiagonal(rect.getX(), rect.getY(), Math.max(point.getX(), rect.getX() + 5.0d), rect.getMaxY());
        }
        // The new size is taken in screen pixels after all edges are adjusted, and is stored as
        // bounds without going through the transformer.
        Dimension lsize = new Dimension((int) rect.getWidth(), (int) rect.getHeight());
        // Dragging the top or left edge shifts the top-left corner. A directly movable object is
        // moved by the logical difference: dragging the left edge from x=100 to x=80 moves it by
        // the logical equivalent of -20 px.
        if ((rect.getX() != area.getX() || rect.getY() != area.getY()) && obj.isDirectlyMovable()) {
            Vector2D orig = transformer.toLogical((int) area.getX(), (int) area.getY());
            Vector2D trg = transformer.toLogical(rect.x, rect.y);
            undoManager.doCommand(new MoveObjectCommand(sheet, obj, trg.diff(orig)));
        }
        if (rect.getWidth() != area.getWidth() || rect.getHeight() != area.getHeight()) {
            // resizeByContent is switched off through its own undoable command before the explicit
            // bounds are set.
            if (((ComponentStyle) obj.getStyle()).isResizeByContent()) {
                undoManager.doCommand(new SetPropertyCommand(this.activeSheet, obj, "style.resizeByContent", Boolean.FALSE));
            }
            undoManager.doCommand(new SetPropertyCommand(this.activeSheet, obj, "style.bounds", lsize));
        }
        // Every resize drag step issues its own commands. The breakpoint added by commitResize
        // marks the end of the gesture in the undo history.
        e.consume();
    }

    /**
     * Clears the drag flag and commits any resize in progress, so an interrupted gesture still
     * gets its undo breakpoint.
     */
    public void focusLost(ISheet sheet, IViewCanvas canvas, ICanvasObject object) {
        super.focusLost(sheet, canvas, object);
        setup(sheet, canvas);
        this.consumeDrag = false;
        commitResize();
        this.activeCanvas.setCursor(this.currentCursorType);
    }

    /**
     * Consumed events are never forwarded. The canvas point is made relative to the component by
     * subtracting the component's screen origin: a pointer at (120, 80) with origin (100, 50)
     * arrives as (20, 30). ID, time, modifiers, click count and popup flag are copied.
     */
    protected void dispatchEvent(MouseEvent e) {
        if (e.isConsumed()) {
            return;
        }
        Point pt = e.getPoint();
        AbstractComponentObject obj = getComponentObject();
        JComponent comp = obj.getComponent();
        Point2D orig = getVector(obj);
        comp.dispatchEvent(new MouseEvent(comp, e.getID(), e.getWhen(), e.getModifiers(), (int) (pt.getX() - orig.getX()), (int) (pt.getY() - orig.getY()), e.getClickCount(), e.isPopupTrigger()));
    }

    /**
     * Uses activeSheet, so it is only valid after setup.
     */
    protected Point2D getVector(AbstractComponentObject obj) {
        return getVector(obj, this.activeSheet);
    }

    protected Point2D getVector(AbstractComponentObject obj, ISheet sheet) {
        Vector2D orig = obj.getOrigin();
        ISpaceTransformer transformer = sheet.getSpaceTransformer();
        return transformer.toScreen(orig);
    }

    protected AbstractComponentObject getComponentObject() {
        return (AbstractComponentObject) this.object;
    }

    /**
     * Does nothing unless resizing, so a release followed by a focus loss adds only one
     * breakpoint.
     */
    protected void commitResize() {
        if (this.resizeMode) {
            this.activeSheet.getUndoManager().addBreakpoint(SketchpadResources.formatMessage("undo.resize.single", this.object));
            this.resizeMode = false;
        }
    }

    /**
     * The null checks run only when Java assertions are enabled; otherwise null is stored
     * unchecked.
     */
    protected void setup(ISheet activeSheet, IViewCanvas activeCanvas) {
        assert activeSheet != null : "ActiveSheet can't be null";
        assert activeCanvas != null : "ActiveCanvas can't be null";
        this.activeSheet = activeSheet;
        this.activeCanvas = activeCanvas;
    }

    /**
     * Returns the object's border after syncing it with the component's size and its current
     * screen position, so results follow the active sheet's transform.
     */
    protected IComponentBorder getComponentBorder() {
        AbstractComponentObject obj = getComponentObject();
        JComponent comp = obj.getComponent();
        Point2D pos = getVector(obj);
        IComponentBorder border = obj.getComponentBorder();
        border.sync(new SizeableComponent(comp), pos);
        return border;
    }

    protected String getComponentRolloverCursor() {
        return "SINGLESELECTION_CURSOR";
    }

    /**
     * Maps border direction masks (1 move, 2 top, 4 left, 8 bottom, 16 right) to AWT predefined
     * cursors. Single edges get the N, W, S and E resize cursors, and sums of two (6, 12, 18, 24)
     * get the corner cursors. Any other value throws, so the border must report only these nine.
     */
    protected static Cursor getResizeCursor(int direction) {
        switch (direction) {
            case 1:
                return Cursor.getPredefinedCursor(13);
            case 2:
                return Cursor.getPredefinedCursor(8);
            case 4:
                return Cursor.getPredefinedCursor(10);
            case 6:
                return Cursor.getPredefinedCursor(6);
            case 8:
                return Cursor.getPredefinedCursor(9);
            case 12:
                return Cursor.getPredefinedCursor(4);
            case 16:
                return Cursor.getPredefinedCursor(11);
            case 18:
                return Cursor.getPredefinedCursor(7);
            case 24:
                return Cursor.getPredefinedCursor(5);
            default:
                throw new IllegalArgumentException("Direction " + direction + " is unrecognized");
        }
    }

    @Override
    public int getProximityClass() {
        return PROXIMITY_CLASS;
    }
}
