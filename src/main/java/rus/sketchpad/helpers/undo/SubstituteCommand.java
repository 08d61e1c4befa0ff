/*
 * Undoable replacement of one canvas object by another inside a set of referring objects. Only
 * uids are kept; they are resolved on the sheet when the command is applied, and
 * substitute(original, replacement) is called on each referrer in order. The returned command has
 * the two objects swapped and the referrers reversed, so undo replaces back in mirror order.
 */
package rus.sketchpad.helpers.undo;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;

public class SubstituteCommand implements UndoManager.IUndoableCommand {
    private static final Log logger = LogFactory.getLog(SubstituteCommand.class);
    private String[] uids;
    private ISheet sheet;
    private String originalUid;
    private String replacementUid;

    /**
     * The list holds ICanvasObject instances, and each one's uid is copied into the array.
     */
    public SubstituteCommand(ISheet _sheet, List _uids, ICanvasObject _old, ICanvasObject _new) {
        sheet = _sheet;
        uids = new String[_uids.size()];

        for (int i = 0; i < uids.length; i++) {
            ICanvasObject obj = (ICanvasObject) _uids.get(i);
            uids[i] = obj.getUid();
        }

        originalUid = _old.getUid();
        replacementUid = _new.getUid();
    }

    /**
     * Takes the uid array as given; apply passes a freshly built array.
     */
    private SubstituteCommand(ISheet _sheet, String[] _uids, ICanvasObject _old, ICanvasObject _new) {
        this.sheet = _sheet;
        this.uids = _uids;

        originalUid = _old.getUid();
        replacementUid = _new.getUid();
    }

    public UndoManager.IUndoableCommand apply() {
        ICanvasObject original = sheet.getObjectByUid(originalUid);
        ICanvasObject replacement = sheet.getObjectByUid(replacementUid);
        String[] undoUids = new String[uids.length];

        for (int i = 0; i < uids.length; i++) {
            String uid = uids[i];
            sheet.getObjectByUid(uid).substitute(original, replacement);
            // Fills from the end: with referrers [a, b, c], undoUids becomes [c, b, a].
            undoUids[undoUids.length - i - 1] = uid;
        }

        // Swapping replacement and original makes the returned command reverse this one.
        return new SubstituteCommand(sheet, undoUids, replacement, original);
    }
}
