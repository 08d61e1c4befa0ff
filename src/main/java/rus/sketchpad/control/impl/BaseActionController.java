/*
 * Drives a tool that builds something from a fixed sequence of existing canvas objects, one slot
 * per filter, and hands the filled slots to the subclass's complete. Slots fill in order: the
 * lowest clear bit of foundTypes names the slot that the next accepted object goes into, and in
 * this class only checkObject fills a slot. On execute the current selection is fed through
 * checkObject first. After that, left presses pick the object under the pointer, with a dialog
 * when several qualify. checkComplete fires complete once every slot is filled, resets the state,
 * and updates cursor, status line and candidate highlighting for the next slot.
 */
package rus.sketchpad.control.impl;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.EventUtils;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ModeSettings;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.filters.AndObjectFilter;
import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.helpers.filters.OnlyVisibleObjectFilter;
import rus.sketchpad.helpers.filters.SelectableObjectFilter;
import rus.sketchpad.helpers.filters.TypeObjectFilter;
import rus.sketchpad.helpers.undo.UndoManager;
import rus.sketchpad.helpers.visitors.CollectAllInSpotVisitor;
import rus.sketchpad.helpers.visitors.CollectTopInSpotVisitor;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.IViewCanvas;
import rus.sketchpad.view.ViewHelpers;

public abstract class BaseActionController extends AbstractUserActionController {

    private static final Log log = LogFactory.getLog(BaseActionController.class);

    /**
     * One status message key per slot; the entry at index i is shown while slot i is the next one
     * to fill.
     */
    protected String[] messagesIds = null;
    /**
     * Cursor names indexed like messagesIds; reinitialize does not check this length, yet index 0
     * is used on every reset and checkComplete indexes it by slot position.
     */
    protected String[] cursors = null;

    /**
     * One filter per slot, in the order objects must be picked; its length fixes the size of
     * foundObjects, points and foundTypes.
     */
    protected IBooleanObjectFilter[] filters;

    /**
     * Object accepted for each slot, null while the slot is empty.
     */
    protected ICanvasObject[] foundObjects = null;
    /**
     * Logical point of the press that filled each slot; null when the slot was filled from the
     * selection in execute.
     */
    protected Vector2D[] points = null;
    /**
     * Bit i is set once slot i is filled, so nextClearBit(0) is the index of the next slot to
     * fill.
     */
    protected BitSet foundTypes = null;
    protected String toolName;
    /**
     * Wall-clock milliseconds of the latest mousePressed, recorded for every button, not just the
     * left one.
     */
    protected long time;
    /**
     * False while execute feeds the existing selection through checkObject, so a construction
     * completed from that selection does not notify the action dispatcher in checkComplete.
     */
    private boolean ready;

    /**
     * Wraps each class in a TypeObjectFilter, so slot i accepts objects matching filters[i].
     */
    protected BaseActionController(String name, Class[] filters, String[] messagesIds, String[] cursors, String toolName) {
        super(name);
        IBooleanObjectFilter[] filters1 = new IBooleanObjectFilter[filters.length];
        for (int i = 0; i < filters.length; i++) {
            Class filter = filters[i];
            filters1[i] = new TypeObjectFilter(filter);
        }
        reinitialize(filters1, messagesIds, cursors, toolName);
    }

    protected BaseActionController(String name, IBooleanObjectFilter[] filters, String[] messagesIds, String[] cursors, String toolName) {
        super(name);
        reinitialize(filters, messagesIds, cursors, toolName);
    }

    /**
     * Resets any collected state and installs a new slot layout. On the first call from a
     * constructor clear does nothing because foundTypes is still null. filters and messagesIds
     * must have equal length; otherwise IllegalArgumentException is thrown after toolName, cursors
     * and filters have already been replaced.
     */
    protected void reinitialize(IBooleanObjectFilter[] filters, String[] messagesIds, String[] cursors, String toolName) {
        // clear
        clear();
        // set new
        this.toolName = SketchpadResources.getString(toolName);
        this.cursors = cursors;
        this.filters = filters;
        if (this.filters.length == messagesIds.length) {
            this.messagesIds = messagesIds;
            // The three per-slot arrays are reallocated at the new length, dropping everything
            // from the previous layout.
            foundObjects = new ICanvasObject[this.filters.length];
            foundTypes = new BitSet(this.filters.length);
            points = new Vector2D[this.filters.length];
        } else {
            throw new IllegalArgumentException("Length of 'filters' and 'msgIds' arrays should be the same!");
        }
    }

    /**
     * Consumes the current selection as the first slot candidates: it is copied and emptied, then
     * each object goes through checkObject, which re-adds accepted objects to the selection. If an
     * entry is not an ICanvasObject, is rejected, or the objects fill only some of the slots, the
     * undo entries pushed since the start are undone and execute runs again. Example: a two-slot
     * tool with one matching object selected fills slot 0 only, leaving cardinality 1, which
     * triggers the undo and the rerun.
     */
    @Override
    public void execute(ActionControllerEvent event) {
        super.execute(event);
        ISheet sheet = getActiveSheet();
        IViewCanvas viewCanvas = getViewCanvas();
        ISelection selection = sheet.getSelection();
        UndoManager undoManager = sheet.getUndoManager();
        int undoHistorySize = undoManager.getUndoHistory().size();
        // check selected
        boolean wrongSelection = false;
        // The copy is needed because the selection is cleared on the next line and checkObject
        // adds to it while the loop runs.
        List selectionList = new ArrayList(selection.list());
        selection.clear();
        viewCanvas.clearHighlighted();
        ready = false;
        for (Object aSelectionList : selectionList) {
            try {
                ICanvasObject canvasObject = (ICanvasObject) aSelectionList;
                if (!checkObject(canvasObject, null)) {
                    wrongSelection = true;
                    break;
                }
            } catch (ClassCastException e) {
                wrongSelection = true;
                break;
            }
        }

        // A selection that filled every slot has already been passed to complete and cleared by
        // checkComplete, so any bit still set means only part of the slots were filled.
        if (foundTypes.cardinality() != 0) {
            wrongSelection = true;
        }

        if (wrongSelection) {
            // check undo history
            int undoHistorySizeNew = undoManager.getUndoHistory().size();
            // The difference is the number of entries recorded while the selection was processed;
            // for example 5 before and 7 after gives undo(2).
            if ((undoHistorySizeNew - undoHistorySize) > 0) {
                undoManager.undo(undoHistorySizeNew - undoHistorySize);
            }
            // recursive call
            execute(event);
            return;
        }

        ready = true;
        getViewCanvas().setCursor(cursors[0]);
        getApplication().getViewManager().showStatus(SketchpadResources.getString(messagesIds[0]));
    }

    @Override
    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        if (EventUtils.isLeftButton(e)) {
            // find object by selected with mouse
            Vector2D vector2D = getViewCanvas().getSpaceTransformer().toLogical(e.getPoint());
            // find object
            foundPressedObject(vector2D);
        }
        time = System.currentTimeMillis();
    }

    /**
     * Returns the value stored by the latest mousePressed for any button, or zero before the first
     * press.
     */
    protected long whenLeftButtonPressed() {
        return time;
    }

    /**
     * Gathers every object near the point that passes the filter for the next free slot. No
     * candidate, or a single one that checkObject rejects, ends in onNextBlank; several candidates
     * go to mousePressedMultiObjects.
     */
    public void foundPressedObject(Vector2D vector2D) {
        // collect candidates for the next expected type under the cursor
        CollectAllInSpotVisitor allVisitor = createAllVisitor(foundTypes.nextClearBit(0), vector2D);
        ModelHelpers.visit(allVisitor, getActiveSheet());
        List objectList1 = allVisitor.getResult();
        if (objectList1.size() == 0) {
            mousePressedNoneObjects(vector2D);
        } else if (objectList1.size() == 1) {
            ICanvasObject obj = (ICanvasObject) objectList1.get(0);
            if (obj != null && checkObject(obj, vector2D)) {
                // great
            } else {
                onNextBlank(foundObjects, points, vector2D);
            }
        } else if (objectList1.size() > 1) {
            mousePressedMultiObjects(objectList1, vector2D);
        }
    }

    /**
     * Hook for a press over empty space; by default it resets the cursor through onNextBlank.
     */
    protected void mousePressedNoneObjects(Vector2D vector2D) {
        onNextBlank(foundObjects, points, vector2D);
    }

    /**
     * Lets the user choose among overlapping candidates, with the first one offered as the
     * dialog's default. A null result or a rejected object ends in onNextBlank. On acceptance
     * checkComplete runs a second time, after the call inside checkObject, refreshing cursor,
     * status and highlighting.
     */
    protected void mousePressedMultiObjects(List objectList, Vector2D vector2D) {
        Object dialogResult = objectList.get(0);
        ICanvasObject obj = (ICanvasObject) ViewHelpers.showSelectionDialog(objectList, dialogResult);
        if (obj != null && checkObject(obj, vector2D)) {
            // great
            checkComplete();
        } else {
            onNextBlank(foundObjects, points, vector2D);
        }
    }

    /**
     * Shows rollover and tooltip for the first candidate for the next slot under the pointer,
     * provided it is selectable or editable on the active sheet; if it is neither, the previous
     * rollover is left as it was. With no candidates, rollover and tooltip are cleared and
     * onRollOverBlank runs.
     */
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        Point p = e.getPoint();
        int nextClearBit = foundTypes.nextClearBit(0);
        Vector2D vector2D = getViewCanvas().getSpaceTransformer().toLogical(e.getPoint());
        ISheet activeSheet = getActiveSheet();
        CollectAllInSpotVisitor allVisitor = createAllVisitor(nextClearBit, vector2D);
        ModelHelpers.visit(allVisitor, activeSheet);
        List result = allVisitor.getResult();
        if (result.size() > 0) {
            ICanvasObject obj = (ICanvasObject) result.get(0);
            if (obj != null && (ModelHelpers.isSelectable(obj, activeSheet) || ModelHelpers.isEditable(obj, activeSheet))) {
                getViewCanvas().setRolloverObject(obj);
                getViewCanvas().showToolTip(p, obj.getController().getTooltip());
                onRollOverObject(obj, vector2D);
                multiRollover(result, vector2D);
            }
        } else {
            getViewCanvas().clearRollover();
            getViewCanvas().hideToolTip();
            onRollOverBlank(vector2D);
        }
    }

    /**
     * Hook that receives every candidate under the pointer, called after onRollOverObject; empty
     * by default.
     */
    protected void multiRollover(List result, Vector2D vector2D) {
    }

    protected void onRollOverObject(ICanvasObject obj, Vector2D vector2D) {
    }

    protected void onRollOverBlank(Vector2D vector2D) {
    }

    public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        super.mouseWheelMoved(e);
    }

    /**
     * Drops collected slots and rolls back temporary sheet objects through clear, then blanks the
     * status line.
     */
    public void operationCancelled() {
        super.operationCancelled();
        clear();
        getApplication().getViewManager().showStatus("");
    }

    /**
     * Compares with equals against every slot, including empty ones, whereas checkObject's first
     * loop compares identity with the earlier slots only.
     */
    private boolean wasPreviouslySelected(ICanvasObject obj) {
        for (int i = 0; i < foundObjects.length; i++) {
            if (obj.equals(foundObjects[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries obj as the filler of the next free slot. It is rejected if it already fills a slot or
     * fails that slot's filter wrapped in SelectableObjectFilter with the current mode settings,
     * and a rejected object is removed from the selection. On acceptance the object, point and bit
     * are stored, the object is selected and checkComplete runs; onNextFound follows only while
     * slots remain. Example: with slots 0 and 1 filled, curIndex is 2, so filters[2] decides.
     */
    protected boolean checkObject(ICanvasObject obj, Vector2D vector2D) {
        int curIndex = foundTypes.nextClearBit(0);
        if (curIndex >= 0) {
            for (int i = 0; i < curIndex; i++) {
                if (foundObjects[i] == obj) {
                    return false;
                }
            }
        }
        ModeSettings modeSettings = getApplication().getModeSettings();
        if (curIndex >= 0 && new SelectableObjectFilter(filters[curIndex], modeSettings).evaluate(obj) && !wasPreviouslySelected(obj)) {
            foundTypes.set(curIndex);
            foundObjects[curIndex] = obj;
            points[curIndex] = vector2D;
            getActiveSheet().getSelection().add(obj);
            if (!checkComplete()) {
                onNextFound(foundObjects, points, foundTypes, curIndex);
            }
            return true;
        }
        getActiveSheet().getSelection().remove(obj);
        return false;
    }

    /**
     * Hook after a slot is filled without completing the construction; typePosition is the index
     * just filled.
     */
    protected void onNextFound(ICanvasObject[] objects, Vector2D[] points, BitSet typeSet, int typePosition) {
    }

    /**
     * Called when a press yields no accepted object; restores the first cursor but keeps the slots
     * already filled.
     */
    protected void onNextBlank(ICanvasObject[] objects, Vector2D[] points, Vector2D point) {
        getViewCanvas().setCursor(SketchpadResources.getCursorByName(cursors[0]));
    }

    /**
     * Calls complete and clears the state once every slot is filled, and returns true only in that
     * case. Cursor and status then come from fromEnd, one past the last non-null slot: with three
     * slots and slots 0 and 1 filled, fromEnd is 2 and messagesIds[2] is shown; after a completion
     * every slot is null, so fromEnd is 0.
     */
    protected boolean checkComplete() {
        boolean res = false;
        if (foundTypes.cardinality() == foundObjects.length) {
            // ok, all objects are here
            complete(foundObjects, points);
            // reset collected state
            clear();
            res = true;
        }

        // show status
        int fromEnd = 0;
        for (int i = foundObjects.length; i > 0; i--) {
            if (foundObjects[i - 1] != null) {
                fromEnd = i;
                break;
            }
        }

        IViewCanvas viewCanvas = getViewCanvas();
        viewCanvas.setCursor(cursors[fromEnd]);
        getApplication().getViewManager().showStatus(SketchpadResources.getString(messagesIds[fromEnd]));

        int nextClearBit = foundTypes.nextClearBit(0);

        // highlight the remaining candidates for the next step
        List objectList = ModelHelpers.findObjects(getActiveSheet().getObjects(), createObjectFilter(nextClearBit));
        viewCanvas.clearHighlighted();
        for (Object object : objectList) {
            if (!getActiveSheet().getSelection().contains((ICanvasObject) object)) {
                viewCanvas.addHighlightedObject((ICanvasObject) object);
            }
        }
        viewCanvas.showHighlighted(IViewCanvas.HIGHLIGHT_SHOW);
        // The highlight is shown now and hidden when the event queue reaches this task, so the
        // candidates flash briefly.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                viewCanvas.showHighlighted(IViewCanvas.HIGHLIGHT_HIDE);

            }
        });

        // Only completions driven by the user reach the dispatcher; during execute's pass over the
        // selection ready is false.
        if (res && ready)
            getActionDispatcher().constructionComplete(null);
        return res;
    }

    /**
     * Receives the filled slots in filter order, and points entries are null for objects taken
     * from the selection. clear nulls these same arrays right after this returns, so an
     * implementation must copy them to keep them.
     */
    protected abstract void complete(ICanvasObject[] objects, Vector2D[] points);

    /**
     * Holding 'p' shows the candidate highlighting; releasing any key hides it again.
     */
    public void keyPressed(KeyEvent e) {
        super.keyPressed(e);
        if (e.getKeyChar() == 'p') {
            getViewCanvas().showHighlighted(IViewCanvas.HIGHLIGHT_SHOW);
        }
    }

    public void keyReleased(KeyEvent e) {
        super.keyReleased(e);
        getViewCanvas().showHighlighted(IViewCanvas.HIGHLIGHT_HIDE);
    }

    /**
     * Candidate filter for a slot: the slot's filter under the mode settings, combined with a
     * visibility filter whose first flag is the inverse of the sheet's show-hidden setting.
     */
    protected IBooleanObjectFilter createObjectFilter(int typePosition) {
        return new AndObjectFilter(
                new SelectableObjectFilter(filters[typePosition], getApplication().getModeSettings()),
                new OnlyVisibleObjectFilter(!getActiveSheet().getSettings().isShowHidden(), false)
        );
    }

    /**
     * Both visitor factories search around the point with the selection spot size from the
     * construction defaults and the slot's candidate filter.
     */
    protected CollectAllInSpotVisitor createAllVisitor(int typePosition, Vector2D vector2D) {
        return new CollectAllInSpotVisitor(getActiveSheet(), getViewCanvas(),
                createObjectFilter(typePosition),
                vector2D, getApplication().getConstructionDefaults().getSelectionSpot());
    }

    protected CollectTopInSpotVisitor createTopVisitor(int typePosition, Vector2D vector2D) {
        return new CollectTopInSpotVisitor(getActiveSheet(), getViewCanvas(),
                createObjectFilter(typePosition),
                vector2D, getApplication().getConstructionDefaults().getSelectionSpot());
    }

    public void focusLost() {
        super.focusLost();
        getViewCanvas().clearHighlighted();
    }

    /**
     * foundTypes is null only during the first reinitialize from a constructor, when nothing needs
     * resetting. Otherwise this empties the selection, bits and per-slot arrays, restores the
     * first cursor and rolls back temporary sheet objects.
     */
    protected void clear() {
        if (foundTypes != null) {
            getActiveSheet().getSelection().clear();
            foundTypes.clear();
            Arrays.fill(foundObjects, null);
            Arrays.fill(points, null);
            getViewCanvas().setCursor(cursors[0]);
            getActiveSheet().rollbackTemporary();
        }
    }
}
