/*
 * Undoable move of one directly movable canvas object by a displacement. The command keeps the
 * object's uid rather than the object and looks it up on the sheet when applied, so it acts on
 * whatever object holds that uid at that moment. apply moves by (dx, dy) and builds its inverse
 * from the negated vector that move returns, so undo reverses the movement actually made.
 */
package rus.sketchpad.helpers.undo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;

public final class MoveObjectCommand implements UndoManager.IUndoableCommand {

    private static final Log logger = LogFactory.getLog(MoveObjectCommand.class);
    private final ISheet sheet;
    private final String uid;
    private final double dx;
    private final double dy;

    /**
     * Both constructors reject an object that is not directly movable with
     * IllegalArgumentException.
     */
    public MoveObjectCommand(ISheet sheet, ICanvasObject object, double dx, double dy) {
        if (!object.isDirectlyMovable()) {
            throw new IllegalArgumentException("Object " + object + " is not DirectlyMovable");
        }
        this.sheet = sheet;
        this.uid = object.getUid();
        this.dx = dx;
        this.dy = dy;
    }

    public MoveObjectCommand(ISheet sheet, ICanvasObject object, Vector2D v) {
        if (!object.isDirectlyMovable()) {
            throw new IllegalArgumentException("Object " + object + " is not DirectlyMovable");
        }
        this.sheet = sheet;
        this.uid = object.getUid();
        this.dx = v.x;
        this.dy = v.y;
    }

    /**
     * Movability is checked again because the object found by uid may not be the instance seen at
     * construction. For example, requesting (10, 5) when move reports (8, 5) yields an inverse of
     * (-8, -5).
     */
    public UndoManager.IUndoableCommand apply() {
        ICanvasObject o = sheet.getObjectByUid(this.uid);
        if (!o.isDirectlyMovable()) {
            throw new IllegalArgumentException("Object " + o + " is not DirectlyMovable");
        }
        if (!o.isValid()) {
            throw new IllegalArgumentException("Object " + o + " is not valid");
        }

        Vector2D revertVector = o.move(new Vector2D(this.dx, this.dy));
        return new MoveObjectCommand(sheet, o, -revertVector.x, -revertVector.y);
    }

}
