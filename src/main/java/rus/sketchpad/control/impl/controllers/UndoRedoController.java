/*
 * Drives undo and redo for the active sheet. Each direction has a front command that steps once,
 * plus a list group filled with one command per history entry. Every command carries a Hint
 * holding its direction and depth, and execute passes that depth to the active sheet's
 * UndoManager. A listener on the UndoManager rebuilds the matching group whenever a stack changes,
 * and activeSheetChanged moves that listener to the new sheet and rebuilds both groups. Commands
 * are disabled while either front command carries a block-action-command hint or the dispatcher
 * suppresses controller invocation.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.Face;
import org.pietschy.command.HintChangeListener;
import org.pietschy.command.SpecialCommandGroup;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.AbstractActionController;
import rus.sketchpad.control.impl.ActionDispatcher;
import rus.sketchpad.control.impl.commands.SimpleActionCommand;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.commands.ListCommandGroup;
import rus.sketchpad.helpers.AutoResizer;
import rus.sketchpad.helpers.undo.IUndoManagerListener;
import rus.sketchpad.helpers.undo.UndoManager;

public class UndoRedoController extends AbstractActionController implements IWorkbookSheetListener {
    private final static Log log = LogFactory.getLog(UndoRedoController.class);

    /**
     * Type id shared by all commands this controller creates, including the anonymous history
     * entries.
     */
    public static final String TYPE_ID = "undo-redo";
    public static final String UNDO_ID = "undo-last";
    /**
     * Ids used to look up the undo and redo list groups in the command manager.
     */
    public static final String UNDO_GROUP_ID = "undo-list";

    public static final String REDO_ID = "redo-last";
    public static final String REDO_GROUP_ID = "redo-list";

    private SimpleActionCommand undoCommand;
    /**
     * Group whose front command is undoCommand and whose entries are rebuilt from the undo
     * history.
     */
    private ListCommandGroup undoGroup;

    private SimpleActionCommand redoCommand;
    private ListCommandGroup redoGroup;

    /**
     * Rebuilds only the group whose stack changed, reading whichever sheet is active at that
     * moment.
     */
    private IUndoManagerListener undoListener = new IUndoManagerListener() {
        public void undoStackChanged() {
            UndoManager undoManager = getActiveSheet().getUndoManager();
            List undoHistory = undoManager.getUndoHistory();

            UndoRedoController.this.rebuildGroup(undoGroup, undoCommand, undoHistory, Hint.UNDO);
        }

        public void redoStackChanged() {
            UndoManager undoManager = getActiveSheet().getUndoManager();
            List redoHistory = undoManager.getRedoHistory();

            UndoRedoController.this.rebuildGroup(redoGroup, redoCommand, redoHistory, Hint.REDO);
        }
    };

    public UndoRedoController() {
        super(TYPE_ID);
    }

    public void initialize(IApplicationGlobal aGlobal) {
        super.initialize(aGlobal);
        // listen to the opening sheet and subscribe for sheet changes

        getActiveSheet().getUndoManager().addChangeListener(undoListener);
        // From here on, activeSheetChanged moves undoListener to each newly active sheet.
        getWorkbook().addWorkbookSheetsListener(this);

        // initial state
        updateUI();
    }
    
    /**
     * Front commands start with depth 1 and no description, and are installed as the fronts of the
     * groups looked up by id. Those groups must be ListCommandGroup instances for the casts to
     * succeed.
     */
    protected void initializeActionCommand () {
        
         undoCommand = SimpleActionCommand.createCommand(getActionDispatcher(), 
                                                         UNDO_ID, 
                                                         TYPE_ID,
                                                         Hint.undo(1, null));
         undoGroup = (ListCommandGroup) getApplication()
             .getViewManager()
                 .getCommandManager().getGroup(UNDO_GROUP_ID);
         undoGroup.setFrontCommand( undoCommand );
             
         redoCommand = SimpleActionCommand.createCommand(getActionDispatcher(), 
                                                         REDO_ID, 
                                                         TYPE_ID,
                                                         Hint.redo(1, null));
         redoGroup = (ListCommandGroup) getApplication()
             .getViewManager()
                 .getCommandManager().getGroup(REDO_GROUP_ID);
         redoGroup.setFrontCommand( redoCommand );
         
         // A change to any hint on a front command, not only block-action-command, refreshes the
         // enabled states without rebuilding the lists.
         undoCommand.addHintChangeListener(new HintChangeListener() {
            public void hintChanged(Object aKey, Object aValue, Object aOldValue) {
                stateChanged();
            }
        });
         redoCommand.addHintChangeListener(new HintChangeListener() {
            public void hintChanged(Object aKey, Object aValue, Object aOldValue) {
                stateChanged();
            }
        });
    }
    
    public void sheetListChanged() {

    }

    /**
     * Removing the listener from the old manager first keeps it on one UndoManager at a time; the
     * rebuild then shows the new sheet's histories.
     */
    public void activeSheetChanged(ISheet oldSheet, ISheet newSheet) {

        if (oldSheet != null) 
            oldSheet.getUndoManager().removeChangeListener(undoListener);
        
        if (newSheet != null )
            newSheet.getUndoManager().addChangeListener(undoListener);

        // fire event
        updateUI();
    }

    /**
     * Cancels the operation of the listener returned by peekUserActionListener before the history
     * is touched. The cast requires the application's dispatcher to be an ActionDispatcher.
     */
    public void execute(ActionControllerEvent event) {

        // cancel the current user operation before undo/redo
        ((ActionDispatcher)SketchpadApplication.getApplication().getActionDispatcher())
                .peekUserActionListener().operationCancelled();


        UndoManager undoManager = getActiveSheet().getUndoManager();
        // Every command this controller creates carries a Hint, so the cast holds. Depth 1 comes
        // from a front command or the first list entry, and depth n comes from the n-th entry.
        Hint actionHint = (Hint) event.getHint();
        if (actionHint.getType() == Hint.UNDO) {

            int depth = actionHint.getDepth();
            // A depth the manager rejects is ignored without any error.
            if (undoManager.canUndo(depth)) {
                undoManager.undo(depth);
            }
        } else if (actionHint.getType() == Hint.REDO) {

            int depth = actionHint.getDepth();
            if (undoManager.canRedo(depth)) {
                undoManager.redo(depth);
            }

        }

        // Runs after either direction, even when no step was taken.
        AutoResizer.queueCheck();

    }

    /**
     * Only the two front commands are checked for block hints; the anonymous list entries are not.
     */
    private boolean isBlocked(){
        // blocked if either command or the controller is blocked
        Object blockUndo = undoCommand.getHint("block-action-command");
        Object blockRedo = redoCommand.getHint("block-action-command");

        boolean blockController = SketchpadApplication.getApplication().getActionDispatcher()
                                                                       .isControllerInvocationSuppressed();

        return null != blockUndo || null != blockRedo || blockController;

    }
    
    
    /**
     * Refreshes enabled flags from canUndo and canRedo only, leaving the group contents as they
     * are.
     */
    private void stateChanged(){
        boolean enabled = !isBlocked();
        UndoManager undoManager = getActiveSheet().getUndoManager();

        undoGroup.setEnabled(enabled && undoManager.canUndo());
        redoGroup.setEnabled(enabled && undoManager.canRedo());

        undoCommand.setEnabled(enabled && undoManager.canUndo());
        redoCommand.setEnabled(enabled && undoManager.canRedo());
    }

    /**
     * Rebuilds both groups. It is used at start and after a sheet switch, when both histories may
     * have changed.
     */
    private void updateUI() {

        UndoManager undoManager = getActiveSheet().getUndoManager();

        List undoHistory = undoManager.getUndoHistory();
        rebuildGroup(undoGroup, undoCommand, undoHistory, Hint.UNDO);

        List redoHistory = undoManager.getRedoHistory();
        rebuildGroup(redoGroup, redoCommand, redoHistory, Hint.REDO);

    }

    /**
     * Replaces the group's entries with one command per history item and renames the front command
     * after the first item.
     */
    private void rebuildGroup(SpecialCommandGroup group,
                              SimpleActionCommand groupCommand, 
                              List items, int hintType) {

        boolean hasItems = !items.isEmpty();
        // The group and its front command always share the same enabled state.
        group.setEnabled(hasItems && !isBlocked());
        groupCommand.setEnabled(hasItems && !isBlocked());

        // Old entries are dropped first, so each rebuild starts from an empty group.
        group.reset(false);

        if (hasItems) {

            // Depth counts from 1, so the n-th history item gets a hint of depth n. For example,
            // choosing the third undo entry passes depth 3 to canUndo and undo.
            int depth = 1;
            for (Iterator i = items.iterator(); i.hasNext();) {
                final UndoManager.IDescriptable descriptable = (UndoManager.IDescriptable) i.next();
                SimpleActionCommand command = SimpleActionCommand.createAnonymousCommand(getActionDispatcher(),
                                                                                    TYPE_ID,
                                                                                    Hint.create(depth, hintType, descriptable));
                Face face = command.getDefaultFace(true);
                // escape the underscore so it is not taken as a mnemonic marker
                face.setText(UndoRedoController.quoteUnderscores((descriptable.getDescription())));
                // Mnemonics are cleared so the description text is shown exactly as given.
                face.setMnemonicIndex(null); 
                face.setMnemonic(null); 

                group.add(command, false);
                depth++;
            }

                // Only reached with a non-empty list, so items.get(0) exists. Its description is
                // formatted into the undo.last.name or redo.last.name message.
                Face face = groupCommand.getDefaultFace();
                face.setText(UndoRedoController.quoteUnderscores(SketchpadResources.formatMessage( (hintType == Hint.UNDO) ? 
                        "undo.last.name" : "redo.last.name", 
                                                                                    ((UndoManager.IDescriptable) items.get(0) ) .getDescription()) ));
                face.setMnemonic(null); 
                face.setMnemonicIndex(null); //no mnemonic indeces

           
        }
        
        // Called even when the list is empty, so an emptied history shows an empty, disabled
        // group.
        group.rebuildGui();
    }

    /**
     * replaceFirst takes a regex, and '_' matches itself literally. Only the first underscore is
     * doubled, so "a_b" becomes "a__b".
     */
    private static String quoteUnderscores(String str){
        return str.replaceFirst("_", "__");
    }
    
    //--------------------------------------------------------------------------------------------------------
    // special attribute 
    //--------------------------------------------------------------------------------------------------------


    public final static Integer DISABLE_MNEMONIC = new Integer(-1);

    /**
     * Command hint naming a direction (UNDO or REDO), a depth of at least 1, and the history item
     * it describes, which is null for the front commands.
     */
    static class Hint {
        public static int UNDO = 0;
        public static final int REDO = 1;

        public static Hint undo(int depth, UndoManager.IDescriptable descriptable) {
            return new Hint(UNDO, depth, descriptable);
        }

        public static Hint redo(int depth, UndoManager.IDescriptable descriptable) {
            return new Hint(REDO, depth, descriptable);
        }

        /**
         * Chooses the factory by type; the assertion is checked only when assertions are enabled.
         */
        public static Hint create(int aDepth, int type, UndoManager.IDescriptable descriptable) {
            assert type == UNDO || type == REDO : "Can't recognize type:" + type;
            return type == UNDO ? undo(aDepth, descriptable) : redo(aDepth, descriptable);
        }

        private final int type;
        private final UndoManager.IDescriptable descriptable;

        /**
         * Not final, unlike type, because setDepth can change it.
         */
        private int depth;

        private Hint(int type, int depth, UndoManager.IDescriptable descriptable) {
            assert type == UNDO || type == REDO : "Only UNDO/REDO types allowed, but got " + type;
            // A depth of 0 or less is rejected only when assertions are on.
            assert depth > 0 : "depth should be " + " > 0, but got " + depth;

            this.type = type;
            this.depth = depth;
            this.descriptable = descriptable;
        }

        public int getType() {
            return type;
        }

        public int getDepth() {
            return depth;
        }

        public void setDepth(int depth) {
            this.depth = depth;
        }
    }

}
