/*
 * Runs a macro from the workbook's macro library as an interactive construction: the user picks
 * one object per macro argument, then the macro builds new objects that are committed to the
 * active sheet as one undoable step. execute chooses the macro from a dialog, from an IMacro hint
 * or from the command's macro-id property, and reconfigures the base controller's steps from the
 * macro's arguments before handing over. complete applies the chosen macro, held in a field
 * between the two calls. Clicks on empty canvas create temporary points that can serve as
 * arguments, and cancelling rolls temporary objects back.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.HintChangeListener;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.BaseActionController;
import rus.sketchpad.control.impl.commands.SelectableActionCommand;
import rus.sketchpad.control.impl.commands.SimpleActionCommand;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.dialogs.EditMacroDialog;
import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.helpers.filters.SelectableObjectFilter;
import rus.sketchpad.helpers.macro.IMacro;
import rus.sketchpad.helpers.macro.IMacroArgument;
import rus.sketchpad.helpers.macro.IMacroLibrary;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;
import rus.sketchpad.view.ViewHelpers;

/**
 * Контроллер запуска макросов.
 */
public class RunMacroController extends BaseActionController {
    private static final Log log = LogFactory.getLog(RunMacroController.class);
    public static final String TYPE_ID = "run-macro";
    /**
     * Main command followed by the numbered commands run-macro-1 to run-macro-7; updateUI sets the
     * enabled state of all of them.
     */
    private List commands;

    public RunMacroController() {
        // Seven identical cursor keys serve until execute calls reinitialize with one cursor per
        // argument of the chosen macro.
        super(TYPE_ID, new Class[0], new String[0], new String[] {
            "cursors.run-macro",
            "cursors.run-macro",
            "cursors.run-macro",
            "cursors.run-macro",
            "cursors.run-macro",
            "cursors.run-macro",
            "cursors.run-macro"
        }, "controllers.run-macro.name");
    }

    /**
     * Macro chosen by the last execute; complete applies it, and it stays null until a macro has
     * been chosen.
     */
    private IMacro macro = null;

    public void initialize(IApplicationGlobal application) {
        super.initialize(application);
    }

    protected void initializeActionCommand() {
        commands = new ArrayList(32);
        ActionCommand mainCommand = SimpleActionCommand.createCommand(getActionDispatcher(), getTypeID());
        // A hint change on the main command re-evaluates the enabled state of every command in the
        // list.
        mainCommand.addHintChangeListener(new HintChangeListener() {
            public void hintChanged(Object source, Object key, Object value) {
                updateUI();
            }
        });
        commands.add(mainCommand);

        for (int i = 0; i < 7; i++) {
            String id = "run-macro-" + (i + 1);            
            // The hint is the command's own id string, which execute treats as the library case
            // and resolves through the command's macro-id property.
            commands.add(SelectableActionCommand.createCommand(getActionDispatcher(), id, TYPE_ID, id));
        }
    }

    /** Updates the enabled state of all the action commands.
     */
    protected void updateUI() {
        // The suppression flag is read once; each command is then disabled if it has its own
        // block-action-command hint or if invocation is suppressed.
        boolean suppress = getActionDispatcher().isControllerInvocationSuppressed();
        
        for (Iterator it = commands.iterator(); it.hasNext();) {
            ActionCommand c = (ActionCommand)it.next();
            Object block = c.getHint("block-action-command");
            log.info("block hint:" + (block != null) + " suppress:" + suppress);
            c.setEnabled(block == null && !suppress);
        }

    }

    protected void onNextBlank(ICanvasObject[] objects, Vector2D[] points, Vector2D pendingPoint) {
        super.onNextBlank(objects, points, pendingPoint);
        // Index of the first argument not yet found, the lowest clear bit of foundTypes. For
        // example, with arguments 0 and 2 found, nextClearBit(0) is 1, so filters[1] decides
        // whether the point is acceptable.
        int index = foundTypes.nextClearBit(0);
        IBooleanObjectFilter f = new SelectableObjectFilter(filters[index], getApplication().getModeSettings());
        IPointObject object = createPoint(pendingPoint, null);

        // The new point gets an empty glue, so it stays at the click location.
        object.setGlue(new EmptyPointGlue()); // use empty glue to disable glueing

        // The point joins the sheet as a temporary object and counts as an argument only if it
        // passes that argument's filter under the current mode settings.
        if (f.evaluate(object)) {
            getActiveSheet().addTemporaryObject(object);
            checkObject(object, pendingPoint);
        }
    }

    protected void complete(ICanvasObject[] objects, Vector2D[] points) {
        try {
            ISheet sheet = getActiveSheet();
            // Objects are passed in pick order, the order of the macro's arguments.
            List constructed = macro.applyMacro(Arrays.asList(objects), getApplication().getGlobalFactory(), sheet.getScriptingContext());

            // resort list to assign uids to the objects
            List finalConstructed = ModelHelpers.sortChildToParent(constructed, constructed);
            // The list from sortChildToParent is reversed, and uids are assigned and objects added
            // to the sheet in that reversed order.
            Collections.reverse(finalConstructed);
            ModelHelpers.updateUids(finalConstructed, sheet);

            // configure all new objects with common model restriction values and place'em to the sheet 
            for (Iterator it = finalConstructed.iterator(); it.hasNext();) {
                ICanvasObject object = (ICanvasObject)it.next();
                // Every constructed object gets a fresh common model restriction from the
                // construction defaults.
                object.setModelRestriction(
                        getApplication().getConstructionDefaults().createMR(ModelRestrictionFor.COMMON_MODEL_RESTRICTION));
                sheet.addTemporaryObject(object);
            }

            // All temporary objects are committed at once under a description naming the macro.
            sheet.commitTemporary(SketchpadResources.formatMessage("undo.run-macro.description", macro.getName()));

        } catch (Exception e) {
            log.error("Error in run macro", e);
            // Failures are logged and also shown to the user in an error dialog.
            ViewHelpers.showErrorDialog(GuiUtils.getRootFrame(),
                    "Error in run macro:" + e.getMessage()
            );
        }
    }

    public void execute(ActionControllerEvent event) {
        try {
            Object hint = event.getHint();
            IMacroLibrary library = getWorkbook().getMacroLibrary();
            // Three sources of the macro: a null hint opens the edit dialog, an IMacro hint is
            // used directly, and any other hint reads the macro-id property of the triggering
            // command. When no macro results, for example because the dialog was closed, nothing
            // else happens.
            if (hint == null) {
                EditMacroDialog dialog = new EditMacroDialog(library, null, true);
                dialog.setVisible(true);
                macro = (IMacro)dialog.getReturnValue();
            } else
            if (hint instanceof IMacro) {
                macro = (IMacro) hint;
            } else {
                String macroId = (String) event.getActionCommand().getProperty("macro-id");
                macro = library.getMacroById(macroId);
            }

            if (macro != null) {
                IMacroArgument[] arguments = macro.getArguments();
                String[] types = new String[arguments.length];
                String[] cursors = new String[arguments.length];

                // Macros from the dialog or an IMacro hint get the generic cursor for every step;
                // library commands read per-step cursors from the properties cursors.step1,
                // cursors.step2 and so on, one per argument.
                if (hint == null || hint instanceof IMacro) {
                    for (int i = 0; i < arguments.length; i++) {
                        types[i] =  arguments[i].getName();
                        cursors[i] =  "cursors.run-macro";
                    }
                } else {
                    for (int i = 0; i < arguments.length; i++) {
                        types[i] =  arguments[i].getName();
                        cursors[i] =  (String) event.getActionCommand().getProperty("cursors.step" + (i + 1));
                    }
                }

                // The selection is saved before reinitialize and restored afterwards, so
                // reconfiguring the steps leaves the user's selection in place.
                ArrayList selection = new ArrayList(getActiveSheet().getSelection().list());
                reinitialize(arguments, types, cursors, macro.getName());
                getActiveSheet().getSelection().replace(selection);
                super.execute(event);
            }
        }
        catch (Exception e) {
            log.error("Error in prepare macro", e);
        }
    }

    public void operationCancelled() {
        super.operationCancelled();
        // Besides the base cancellation, any temporary points or objects added to the sheet are
        // discarded.
        getActiveSheet().rollbackTemporary();
    }

}
