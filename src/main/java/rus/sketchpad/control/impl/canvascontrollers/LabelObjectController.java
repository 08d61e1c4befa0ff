/*
 * Controls a text label. It is never caught by rectangle selection and is hit only when the
 * point's screen position falls inside the label's screen bounds. A left double-click in editor
 * mode opens the inline editor. A drag on a movable label moves its origin onto the pointer
 * through an undoable command.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.InlineLabelEditor;
import rus.sketchpad.helpers.undo.MoveObjectCommand;
import rus.sketchpad.helpers.undo.UndoManager;
import rus.sketchpad.model.Distance;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.labels.LabelFactory;
import rus.sketchpad.model.impl.decorative.labels.LabelObject;
import rus.sketchpad.view.ISpaceTransformer;
import rus.sketchpad.view.IViewCanvas;

public class LabelObjectController extends BaseCanvasObjectController {
    public static final int PROXIMITY_CLASS = 2;
    public static final Distance INFINITY_DISTANCE = new Distance(Double.MAX_VALUE, PROXIMITY_CLASS);
    /**
     * The same object as the base class field, kept with its concrete type for the bounds lookup.
     */
    private LabelObject label;

    public LabelObjectController(LabelFactory factory, LabelObject object) {
        super(factory, object);
        this.label = object;
    }

    @Override
    public boolean intersects(ISheet sheet, IViewCanvas canvas, Rectangle2D area) {
        return false;
    }

    @Override
    public Distance proximity(ISheet sheet, IViewCanvas canvas, Vector2D point) {
        ISpaceTransformer transformer = sheet.getSpaceTransformer();
        Point2D spt = transformer.toScreen(point);
        // Label bounds are in screen space, so the logical point is converted before the test. A
        // hit is zero distance and a miss is infinity.
        return LabelObject.getScreenLabelBounds(this.label, transformer).contains(spt) ? new Distance(0.0d, PROXIMITY_CLASS) : INFINITY_DISTANCE;
    }

    @Override
    public void mouseClicked(ISheet sheet, IViewCanvas canvas, MouseEvent e) {
        // Only button 1 is handled, and the base class never sees clicks.
        if (e.getButton() != 1) {
            return;
        }
        // Any click count above one counts as a double-click. Editing is offered only when the
        // sheet is in editor mode.
        if (e.getClickCount() > 1 && ModelHelpers.isEditor(sheet)) {
            InlineLabelEditor.doEdit(getLabelObject(), canvas, sheet);
        }
    }

    @Override
    public void mouseDragged(ISheet sheet, IViewCanvas canvas, MouseEvent e) {
        super.mouseDragged(sheet, canvas, e);
        ILabelObject lblo = getLabelObject();
        if (ModelHelpers.isMovable(lblo, sheet)) {
            ISpaceTransformer transformer = sheet.getSpaceTransformer();
            // The offset runs from the label's origin to the pointer, so the origin lands on the
            // pointer rather than keeping the grab offset. With origin (10, 10) and pointer at
            // logical (12, 15), the label moves by (2, 5). Each drag event issues its own command.
            Vector2D currPos = transformer.toLogical(e.getPoint());
            Vector2D offset = currPos.diff(lblo.getOrigin());
            UndoManager undoManager = sheet.getUndoManager();
            undoManager.doCommand(new MoveObjectCommand(sheet, lblo, offset));
        }
    }

    protected ILabelObject getLabelObject() {
        return (ILabelObject) this.object;
    }

    @Override
    public int getProximityClass() {
        return PROXIMITY_CLASS;
    }
}
