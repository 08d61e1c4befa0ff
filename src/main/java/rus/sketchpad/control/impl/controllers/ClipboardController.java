/*
 * Provides cut, copy, paste and duplicate for the active sheet's selection. Cut, copy and
 * duplicate gather the selection, its ancestor points and root objects, and any labels found for
 * visited objects into one macro. Copy and cut put that macro on the system clipboard, and cut
 * then removes the selection and its dependents as one undo step. Duplicate pastes the macro
 * straight back, shifted slightly. Paste takes an in-process macro, a serialized macro stream or
 * plain text, in that order. Command enablement is recomputed on each selection or paste-hint
 * change, and the selection listener follows the active sheet.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.HintChangeListener;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.AbstractActionController;
import rus.sketchpad.control.impl.commands.SimpleActionCommand;
import rus.sketchpad.control.impl.objcontrollers.LabelController;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.helpers.Commons;
import rus.sketchpad.helpers.dnd.DND;
import rus.sketchpad.helpers.dnd.MacroClipboardEntry;
import rus.sketchpad.helpers.macro.IMacro;
import rus.sketchpad.helpers.macro.Macro;
import rus.sketchpad.helpers.macro.MacroBuilder;
import rus.sketchpad.helpers.undo.RemoveObjectCommand;
import rus.sketchpad.helpers.undo.UndoManager;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.decorative.components.TextObjectFactory;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.ViewHelpers;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * This controller allows to copy/paste objects
 */
public class ClipboardController extends AbstractActionController implements ClipboardOwner, ChangeListener,
        IWorkbookSheetListener
{
    private static final Log log = LogFactory.getLog(ClipboardController.class);

    /**
     * Duplicate offset in screen pixels, per axis; pasteMacro turns (SHIFT, SHIFT) into logical
     * units through the sheet's space transformer before moving anything.
     */
    public static final int SHIFT = 10; //in pixels

    public static final String TYPE_ID = "clipboard";
    public static final String CUT = "cut";
    public static final String COPY = "copy";
    public static final String PASTE = "paste";
    public static final String DUPLICATE = "duplicate";

    // a pasted macro is read from the system clipboard, whose serialized flavors the JDK reads itself:
    // every such read lets in only this program's and the platform's classes
    static
    {
        // setSerialFilter throws once a process-wide filter exists, so an already configured
        // filter is left in place and this one is skipped.
        if (ObjectInputFilter.Config.getSerialFilter() == null)
            ObjectInputFilter.Config.setSerialFilter(ObjectInputFilter.Config.createFilter("rus.sketchpad.**;java.**;!*"));
    }

    private SimpleActionCommand cutCommand;
    private SimpleActionCommand copyCommand;
    private SimpleActionCommand pasteCommand;
    private SimpleActionCommand duplicateCommand;

    /**
     * Taken once when the controller is built; every copy, cut and paste uses this same clipboard.
     */
    private final Clipboard clipboard = GuiUtils.getClipboard();

    public ClipboardController()
    {
        super(TYPE_ID);
    }

    public void initialize(IApplicationGlobal app)
    {
        super.initialize(app);

        // Only the sheet that is active now is watched here; activeSheetChanged moves this
        // listener when the user switches sheets.
        getActiveSheet().getSelection().addChangeListener(this);
        getWorkbook().addWorkbookSheetsListener(this);
    }

    protected void initializeActionCommand()
    {
        cutCommand = SimpleActionCommand.createCommand(getActionDispatcher(), CUT, getTypeID(), CUT);
        copyCommand = SimpleActionCommand.createCommand(getActionDispatcher(), COPY, getTypeID(), COPY);
        pasteCommand = SimpleActionCommand.createCommand(getActionDispatcher(), PASTE, getTypeID(), PASTE);
        duplicateCommand = SimpleActionCommand.createCommand(getActionDispatcher(), DUPLICATE, getTypeID(), DUPLICATE);

        pasteCommand.addHintChangeListener(new HintChangeListener()
        {
            public void hintChanged(Object source, Object oldHint, Object newHint)
            {
                updateUI();
            }
        });

        // Runs after all four commands exist, because updateUI touches each of them and needs an
        // active sheet with a selection.
        updateUI();
    }

    private boolean isCommandBlocked(ActionCommand command)
    {
        // Any non-null value under this hint blocks the command. An application-wide suppression
        // of controller invocation blocks it too.
        Object hint = command.getHint("block-action-command");
        boolean invocationSuppressed = SketchpadApplication.getApplication().getActionDispatcher().isControllerInvocationSuppressed();
        return null != hint || invocationSuppressed;
    }

    private void updateUI()
    {
        // Paste is deliberately left out of the selection test below: it stays enabled while
        // unblocked even with an empty clipboard, and execute simply does nothing then.
        boolean selected = !getActiveSheet().getSelection().list().isEmpty();
        copyCommand.setEnabled(selected && !isCommandBlocked(copyCommand));
        cutCommand.setEnabled(selected && !isCommandBlocked(cutCommand));
        duplicateCommand.setEnabled(selected && !isCommandBlocked(duplicateCommand));
        pasteCommand.setEnabled(!isCommandBlocked(pasteCommand));
    }

    public void stateChanged(ChangeEvent e)
    {
        updateUI();
    }

    public void sheetListChanged()
    {
    }

    public void activeSheetChanged(ISheet oldSheet, ISheet newSheet)
    {
        if (null != oldSheet)
        {
            oldSheet.getSelection().removeChangeListener(this);
        }
        if (null != newSheet)
        {
            newSheet.getSelection().addChangeListener(this);
        }
    }

    /**
     * No state depends on owning the clipboard, so losing it to another application needs no
     * cleanup.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents)

    {
        //do nothing
    }

    /**
     * Execution of controller placed in command stack
     */
    public void execute(ActionControllerEvent event)
    {
        // Each branch re-checks its command's blocked state. Any other hint, or a known one whose
        // command is blocked, reaches the final IllegalArgumentException.
        Object hint = event.getHint();
        ISheet activeSheet = getActiveSheet();
        if ((CUT.equals(hint) && !isCommandBlocked(cutCommand)) || (COPY.equals(hint) && !isCommandBlocked(copyCommand))
                || (DUPLICATE.equals(hint) && !isCommandBlocked(duplicateCommand)))//here is copy only - a clipboard writter
        {
            //here we prepare from selected objects a macro with all dependencies!
            List selectedObjects = activeSheet.getSelection().list(); //all selected + notification
            // Starts as the selection and is grown by prepareParents; it is the set of objects the
            // macro will recreate.
            Set copiedObjects = new HashSet(selectedObjects); //all copied + notification
            // Holds the plain selection, not its dependents, so the cut undo text names only what
            // the user selected.
            Set removedObjects = new HashSet(selectedObjects); //selected objects, used for the undo description

            prepareParents(activeSheet, selectedObjects, copiedObjects); //copied include parents - no notification
            try
            {
                // Dependents are computed from the selection alone: cutting a point also removes
                // every object built on it, though those objects are not copied.
                List removedObjectsList = ModelHelpers.allDependencies(selectedObjects, activeSheet); //selection with all dependent objects

                // No temporary objects are passed; every copied object becomes a persistent part
                // of the macro.
                List temporary = Collections.EMPTY_LIST;
                List persistent = new ArrayList(copiedObjects);
                Macro macro = new MacroBuilder(temporary, persistent).buildMacro(getApplication().getGlobalFactory());

                if (DUPLICATE.equals(hint))
                {
                    // Duplicate skips the clipboard and pastes at once with the pixel offset, so
                    // the copy does not sit exactly on the original.
                    pasteMacro(macro, true, "undo.duplicate.description");
                } else
                {
                    MacroClipboardEntry clipboardEntry = new MacroClipboardEntry(macro);

                    // Removal happens only after the clipboard write, so a failed write leaves the
                    // sheet untouched.
                    clipboard.setContents(clipboardEntry, this);

                    if (CUT.equals(hint) && !isCommandBlocked(cutCommand))
                    {
                        UndoManager undoManager = activeSheet.getUndoManager();
                        undoManager.doCommand(new RemoveObjectCommand(activeSheet, removedObjectsList));
                        // The breakpoint closes the removal as a single undo step described by the
                        // selected objects.
                        undoManager.addBreakpoint(SketchpadResources.formatUndo("undo.cut.description", removedObjects));
                    }
                }
            } catch (Exception e)
            {
                log.error("Error in copy/cut", e);
                // Only cut gets its own message; copy and duplicate failures both report
                // error.copy.
                if (CUT.equals(hint))
                {
                    ViewHelpers.showErrorDialog(SketchpadResources.formatMessage("error.cut",
                            GuiUtils.getRootCause(e)));

                } else
                {
                    ViewHelpers.showErrorDialog(SketchpadResources.formatMessage("error.copy",
                            GuiUtils.getRootCause(e)));
                }
            }
        } else if (PASTE.equals(hint) && !isCommandBlocked(pasteCommand))
        {
            // Flavors are tried from richest to plainest; content matching none of the three is
            // ignored without any message.
            Transferable contents = clipboard.getContents(null);
            if (null != contents)
                try
                {
                    //take from clipboard data
                    if (contents.isDataFlavorSupported(DND.JVM_LOCAL_MACRO_FLAVOR))
                    {
                        IMacro pasteMacro = (IMacro) contents.getTransferData(DND.JVM_LOCAL_MACRO_FLAVOR);
                        pasteMacro(pasteMacro, false, "undo.paste.description");

                    } else if (contents.isDataFlavorSupported(DND.PERSISTENT_MACRO_FLAVOR))
                    {
                        InputStream is = (InputStream) contents.getTransferData(DND.PERSISTENT_MACRO_FLAVOR);
                        // The stream is read with the JVM-wide filter set in the static
                        // initializer.
                        IMacro pasteMacro = (IMacro) new ObjectInputStream(is).readObject();
                        pasteMacro(pasteMacro, false, "undo.paste.description");
                    } else if (contents.isDataFlavorSupported(DND.TEXT_FLAVOR))
                    {
                        pasteText(contents);
                    }
                } catch (Exception e)
                {
                    log.error("Error in paste", e);
                    ViewHelpers.showErrorDialog(SketchpadResources.formatMessage("error.paste",
                            GuiUtils.getRootCause(e)));
                    // Discards any objects pasteMacro added as temporaries before the failure, so
                    // a half-applied paste never stays on the sheet.
                    activeSheet.rollbackTemporary();
                }
        } else
        {
            throw new IllegalArgumentException("Can't recognize command hint:'" + hint + "'. Only 'cut', 'copy', 'paste' allowed");
        }
    }

    private void pasteText(Transferable contents) throws UnsupportedFlavorException, IOException
    {
        Reader reader = DND.TEXT_FLAVOR.getReaderForText(contents);

        TextObjectFactory objectFactory = (TextObjectFactory) getApplication().getGlobalFactory().getFactory(
                "component-text");
        // Asked before the object exists, so the new text gets a uid not yet used on the active
        // sheet.
        String uid = objectFactory.createNextObjectUid(getActiveSheet());

        ConstructionDefaults constructionDefaults = getApplication().getConstructionDefaults();
        ComponentStyle componentStyle = constructionDefaults.createTextStyle();
        CommonModelRestriction commonMR = constructionDefaults.createMR(ModelRestrictionFor.COMMON_MODEL_RESTRICTION);
        // Placed at a random logical position with each coordinate in [0, 0.5), so repeated text
        // pastes rarely overlap exactly.
        TextObject textObject = new TextObject(objectFactory, uid, new Vector2D(Math.random() * 0.5, Math.random() * 0.5),
                componentStyle, commonMR);
        textObject.setGlue(new EmptyComponentGlue());

        // The whole clipboard text becomes the object's text; adding it in one undoable step lets
        // a single undo remove the pasted text.
        textObject.setText(Commons.readStreamFully(reader));
        ModelHelpers.addObjectUndoable(getActiveSheet(), textObject, SketchpadResources.formatUndo(
                "undo.paste.description", Collections.singletonList(textObject)));
    }

    private void pasteMacro(IMacro macro, boolean offsetPasted, String undoKey) throws StorageException
    {
        ISheet sheet = getActiveSheet();

        List busyUids = Collections.EMPTY_LIST;
        // An empty busy-uid list means the macro is applied without reserving any uids; clashes
        // with the sheet are resolved by updateUids below.
        List pasteObjects = macro.applyMacro(busyUids, getApplication().getGlobalFactory(), sheet.getScriptingContext());

        List sortedPasteObjects = ModelHelpers.sortChildToParent(pasteObjects, pasteObjects);
        // Reversing the child-to-parent order puts parents first, so each object is added after
        // the objects it is built on.
        Collections.reverse(sortedPasteObjects);
        ModelHelpers.updateUids(sortedPasteObjects, sheet);

        for (Iterator i = sortedPasteObjects.iterator(); i.hasNext();)
        {
            sheet.addTemporaryObject((ICanvasObject) i.next());
        }
        // Commits all pasted objects as one undo entry; if any step above throws, the caller's
        // rollbackTemporary drops the uncommitted ones.
        sheet.commitTemporary(SketchpadResources.formatUndo(undoKey, sortedPasteObjects));
        if (offsetPasted)
        {
            Vector2D offset = sheet.getSpaceTransformer().vectorToLogical(SHIFT, SHIFT);
            Map<ICanvasObject, Vector2D> parentWithDeltas = new HashMap<ICanvasObject, Vector2D>(sortedPasteObjects.size());
            // Only the movable parents found here are moved, each by its own delta, and dependent
            // objects follow them. For example SHIFT = 10 gives a (10, 10) pixel offset converted
            // to logical units.
            ModelHelpers.findMovableParents(sortedPasteObjects, parentWithDeltas, sheet, offset);

            for (final Map.Entry<ICanvasObject, Vector2D> entry : parentWithDeltas.entrySet())
            {
                ICanvasObject movable = entry.getKey();
                Vector2D delta = entry.getValue();
                movable.move(delta);
            }
        }

        //select the pasted objects
        sheet.getSelection().replace(sortedPasteObjects);
    }

    /**
     * Adds al objects including parent to selected object.
     */
    private static void prepareParents(ISheet sheet, Collection selectedNotifiedObject, Set copied)
    {
        // Walks each object and then, recursively, its parents. A point or a parentless object is
        // added, but an intermediate derived parent is not, only its ancestors. For a selected
        // midpoint M of segment AB, M is already present, the segment is skipped, and A and B are
        // added.
        for (Iterator i = selectedNotifiedObject.iterator(); i.hasNext();)
        {
            ICanvasObject abstractCanvasObject = (ICanvasObject) i.next();

            if ((abstractCanvasObject instanceof IPointObject || abstractCanvasObject.getParents().isEmpty())
                    && !copied.contains(abstractCanvasObject))
            {
                copied.add(abstractCanvasObject);
            }

            prepareParents(sheet, abstractCanvasObject.getParents(), copied);

            // Labels are looked up for every visited labelable object, parents included, so the
            // labels of copied ancestor points travel with the macro.
            if (abstractCanvasObject instanceof ILabelable)
            {
                ILabelable labelable = (ILabelable) abstractCanvasObject;
                ILabelObject label = LabelController.findLabel(sheet, labelable);
                if (null != label)
                    copied.add(label);
            }
        }
    }
}
