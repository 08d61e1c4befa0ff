/*
 * Keeps seven tracing commands (start, stop, switch, stop-all, clear, store and clear-stored) in
 * step with the active sheet, and carries them out when the dispatcher calls execute with one of
 * their hint strings. On initialization and on every active-sheet change, it moves its change
 * listener from the old sheet's selection, settings and tracer to the new sheet's, then recomputes
 * command state. A change from any of those three sources, or a change to a command's
 * block-action-command hint, runs updateUI. updateUI derives each command's enabled state from the
 * selection, the tracer's contents, the canvas view's trace and the stored trace image.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.HintChangeListener;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.AbstractActionController;
import rus.sketchpad.control.impl.commands.SelectableActionCommand;
import rus.sketchpad.control.impl.commands.SimpleActionCommand;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ITracer;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.IViewCanvas;

public class TraceController extends AbstractActionController 
                                implements ChangeListener, IWorkbookSheetListener {
    private final static Log log = LogFactory.getLog(TraceController.class);

    /**
     * Controller type id, passed to the superclass and to every command this controller creates.
     */
    public static final String TYPE_ID = "trace";

    /**
     * Each id below names a command and is also the hint that command carries, so execute tells
     * commands apart by comparing event.getHint() with these strings.
     */
    public static final String START_TRACING_ID = "start-tracing";
    public static final String STOP_TRACING_ID = "stop-tracing";
    public static final String SWITCH_TRACING_ID = "switch-tracing";
    public static final String STOP_ALL_TRACING_ID = "stop-all-tracing";
    public static final String CLEAR_TRACE_ID = "clear-trace";
    public static final String STORE_TRACE_ID = "store-trace";
    public static final String CLEAR_STORED_TRACE_ID = "clear-stored-trace";

    /**
     * Created in initializeActionCommand; switchTracingCommand is the only selectable one, and its
     * selected state shows whether the whole selection is traced.
     */
    private SimpleActionCommand startTracingCommand;
    private SimpleActionCommand stopTracingCommand;
    private SimpleActionCommand stopAllTracingCommand;
    private SelectableActionCommand switchTracingCommand;
    private SimpleActionCommand clearTraceCommand;
    private SimpleActionCommand clearStoredTraceCommand;
    private SimpleActionCommand storeTraceCommand;

    public TraceController() {
        super(TYPE_ID);
    }

    public void initialize(IApplicationGlobal aGlobal) {
        super.initialize(aGlobal);

        // Registering with the workbook makes activeSheetChanged run on each sheet switch, which
        // moves the listeners to the new sheet.
        getWorkbook().addWorkbookSheetsListener(this);

        // initial state
        activeSheetChanged(null, getActiveSheet());
        
        // This must run after the initial activeSheetChanged, whose updateUI may have enabled
        // these two commands. Setting them here leaves both disabled at start, whatever trace
        // already exists.
        storeTraceCommand.setEnabled(false);
        clearTraceCommand.setEnabled(false);
    }

    
    /**
     * Creates each command with its id as both name and hint, then attaches a listener for block
     * hints to every command.
     */
    protected void initializeActionCommand() {

        startTracingCommand = SimpleActionCommand.createCommand(getActionDispatcher(), START_TRACING_ID, TYPE_ID, START_TRACING_ID);
        stopTracingCommand = SimpleActionCommand.createCommand(getActionDispatcher(), STOP_TRACING_ID, TYPE_ID, STOP_TRACING_ID);
        switchTracingCommand = SelectableActionCommand.createCommand(getActionDispatcher(), SWITCH_TRACING_ID, TYPE_ID, SWITCH_TRACING_ID);
        stopAllTracingCommand = SimpleActionCommand.createCommand(getActionDispatcher(), STOP_ALL_TRACING_ID, TYPE_ID, STOP_ALL_TRACING_ID);
        clearTraceCommand = SimpleActionCommand.createCommand(getActionDispatcher(), CLEAR_TRACE_ID, TYPE_ID, CLEAR_TRACE_ID);
        storeTraceCommand = SimpleActionCommand.createCommand(getActionDispatcher(), STORE_TRACE_ID, TYPE_ID,STORE_TRACE_ID);
        clearStoredTraceCommand = SimpleActionCommand.createCommand(getActionDispatcher(), CLEAR_STORED_TRACE_ID, TYPE_ID, CLEAR_STORED_TRACE_ID);

        
        ActionCommand[] commands = new ActionCommand[] { startTracingCommand,
                                                         stopTracingCommand,
                                                         switchTracingCommand,
                                                         stopAllTracingCommand,
                                                         clearTraceCommand,
                                                         storeTraceCommand,
                                                         clearStoredTraceCommand
        };

        for (int i = 0; i < commands.length; i++) {
            commands[i].addHintChangeListener(new HintChangeListener() {
                public void hintChanged(Object aKey, Object aValue, Object aOldValue) {
                    // Only the block-action-command key matters here. When any command is blocked
                    // or unblocked, all seven are re-evaluated, because isBlocked checks every one
                    // of them.
                    if ("block-action-command".equals(aKey)) {
                        updateUI();
                    }
                }
            });
        }
        
    }

    
    
    
    /**
     * Shared callback for selection, settings and tracer changes. The event itself is ignored, and
     * activeSheetChanged calls this with null.
     */
    public void stateChanged(ChangeEvent e) {
        updateUI();
    }

    /**
     * Returns true as soon as one command has a non-null block-action-command hint, so blocking
     * one tracing command disables the whole set; otherwise it defers to the dispatcher's
     * suppression flag.
     */
    private boolean isBlocked() {
        // blocked if any of the commands is blocked

        ActionCommand[] commands = new ActionCommand[] {
                                    startTracingCommand,
                                    stopTracingCommand,
                                    switchTracingCommand,
                                    stopAllTracingCommand,
                                    clearTraceCommand,
                                    storeTraceCommand,
                                    clearStoredTraceCommand
        };

        for (int i = 0; i < commands.length; i++) {
            if(null != commands[i].getHint("block-action-command"))
                return true;
        }

        // and then look for controller
        return getActionDispatcher().isControllerInvocationSuppressed();
    }


    /**
     * Reads all state afresh on each call rather than caching it, so any listener can call it in
     * any order.
     */
    private void updateUI() {

        IViewCanvas tableView = getViewCanvas();

        ISheet activeSheet = getActiveSheet();
        ITracer activeTracer = activeSheet.getTracer();

        boolean viewPresent = (tableView != null);
        // A missing canvas view counts as having no trace, and isTraceExist is only called on a
        // non-null view.
        boolean tableTraceExists = viewPresent && tableView.isTraceExist();
        Collection traceObjects = activeTracer.all();

        // Start, stop and switch all need persistent objects in the selection.
        boolean enableModelTraceCommands = activeSheet.getSelection().hasPersistentObjects();

        boolean blocked = isBlocked();

        startTracingCommand.setEnabled(enableModelTraceCommands && !blocked);

        // Stop also needs a non-empty tracer, but it does not check that the selected objects are
        // the traced ones.
        stopTracingCommand.setEnabled(enableModelTraceCommands
                                      && !traceObjects.isEmpty()
                                      && !blocked);
        stopAllTracingCommand.setEnabled( !traceObjects.isEmpty() 
                                        && !blocked);
        storeTraceCommand.setEnabled(tableTraceExists 
                                     || !traceObjects.isEmpty() 
                                     && !blocked);

        clearTraceCommand.setEnabled(tableTraceExists 
                                     || !traceObjects.isEmpty() 
                                     && !blocked);

        // Clearing the stored trace depends only on whether the sheet settings hold a trace image.
        clearStoredTraceCommand.setEnabled(activeSheet.getSettings().getTraceImage() != null 
                                           && !blocked);


        switchTracingCommand.setEnabled(enableModelTraceCommands && !blocked);
        if (enableModelTraceCommands) {
            boolean allTraced = true;
            // The toggle is selected only if every selected persistent object is already traced.
            // For example, selection {A, B} with tracer {A} leaves it unselected, and executing
            // switch would then add both objects.
            for (Iterator i = activeSheet.getSelection().getPersistentObjects().iterator(); i.hasNext();) {
                ICanvasObject obj = (ICanvasObject) i.next();
                if (!activeTracer.contains(obj)) {
                    allTraced = false;
                }
            }
            switchTracingCommand.setSelected(allTraced && !blocked); 
        } else {
            // With no persistent selection, the toggle is always shown unselected.
            switchTracingCommand.setSelected(false);
        }
    }

    /**
     * A change to the sheet list needs no update, because only the active sheet matters here.
     */
    public void sheetListChanged() {

    }

    /**
     * Unhooks from the old sheet before hooking the new one, so the controller never listens to
     * two sheets at once. Either argument may be null, as in the initial call.
     */
    public void activeSheetChanged(ISheet oldSheet, ISheet newSheet) {
        if (oldSheet != null) {
            oldSheet.getSelection().removeChangeListener(this);
            oldSheet.getSettings().removeChangeListener(this);
            oldSheet.getTracer().removeChangeListener(this);
        }

        if (newSheet != null) {
            newSheet.getSelection().addChangeListener(this);
            newSheet.getSettings().addChangeListener(this);
            newSheet.getTracer().addChangeListener(this);
        }
        // fire event
        stateChanged(null);
    }

    /**
     * Dispatches on the event's hint string, acting on the active sheet's tracer and on the
     * persistent selection, both read once at entry.
     */
    public void execute(ActionControllerEvent event) {

        ISheet sheet = getActiveSheet();
        IViewCanvas tableView = getViewCanvas();

        ITracer tracer = sheet.getTracer();
        Collection selectedObjects = sheet.getSelection().getPersistentObjects();
        if (START_TRACING_ID.equals(event.getHint())) {
            if (!selectedObjects.isEmpty()) {
                for (Iterator i = selectedObjects.iterator(); i.hasNext();) {
                    ICanvasObject obj = (ICanvasObject) i.next();
                    // Objects that are still selected but no longer in the sheet are skipped, so
                    // only objects present in the sheet get traced.
                    if (sheet.getObjects().contains(obj)) {
                        tracer.add(obj);
                    }
                }
            }
        }
        else if (SWITCH_TRACING_ID.equals(event.getHint())) {
            if (!selectedObjects.isEmpty()) {
                boolean allTraced = true;
                //is all selected traced ???
                for (Iterator i = selectedObjects.iterator(); i.hasNext();) {
                ICanvasObject obj = (ICanvasObject) i.next();
                    if (!tracer.contains(obj)) {
                        allTraced = false;
                    }
                }

                // Mirrors the switch command's selected state: it removes all selected objects
                // when each one is traced, and otherwise adds the whole collection, including
                // objects already traced.
                if (allTraced) {
                    tracer.remove(selectedObjects);
                }
                else{
                    tracer.add(selectedObjects);
                }
            }
        }
        else if (CLEAR_TRACE_ID.equals(event.getHint())) {
                tableView.clearTrace();
                // The controller registers no listener on the view, so updateUI is called directly
                // to refresh the store and clear commands.
                updateUI();  // Force update UI !!!
        }
        else if (STOP_TRACING_ID.equals(event.getHint())) {
            if (!selectedObjects.isEmpty()) {
                for (Iterator i = selectedObjects.iterator(); i.hasNext();) {
                    ICanvasObject obj = (ICanvasObject) i.next();
                    tracer.remove(obj);
                }
            }
        }
        else if (STOP_ALL_TRACING_ID.equals(event.getHint())) {
            tracer.clear();
        }
        else if (STORE_TRACE_ID.equals(event.getHint())) {
            // When the canvas has no trace, storing resets the stored image to null instead.
            if (tableView.isTraceExist()) {
                tableView.storeTrace();
            }
            else{
                sheet.getSettings().setTraceImage(null);
            }
        }
        else if (CLEAR_STORED_TRACE_ID.equals(event.getHint())) {
                sheet.getSettings().setTraceImage(null);
        }
        else {
            // Any hint other than the seven ids is rejected.
            throw new IllegalArgumentException("Unrecognized hint:" + event.getHint());
        }
    }


}
