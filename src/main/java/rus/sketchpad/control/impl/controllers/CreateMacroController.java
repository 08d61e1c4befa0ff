/*
 * Keeps the "create-macro" command enabled only while the active sheet has a selection and the
 * command is not blocked, and on execution turns the selection, plus the labels of its target
 * objects, into a macro. It also rebuilds the "run-macro-menuitem" command group from the
 * workbook's macro library whenever the library or its system or local group reports a change.
 * Each macro gets one anonymous run command. initialize must run first: it fetches the command and
 * wires every listener, and later sheet switches move the selection listener to the new sheet.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.CommandManager;
import org.pietschy.command.Face;
import org.pietschy.command.HintChangeListener;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.AbstractActionController;
import rus.sketchpad.control.impl.commands.SelectableActionCommand;
import rus.sketchpad.control.impl.objcontrollers.LabelController;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.dialogs.EditMacroDialog;
import rus.sketchpad.helpers.macro.IMacro;
import rus.sketchpad.helpers.macro.IMacroGroup;
import rus.sketchpad.helpers.macro.IMacroLibrary;
import rus.sketchpad.helpers.macro.MacroBuilder;
import rus.sketchpad.helpers.macro.MacroException;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.view.ViewHelpers;

/**
 * Контроллер на создание макроса
 */
public class CreateMacroController extends AbstractActionController implements ChangeListener, IWorkbookSheetListener{
    private final static Log log = LogFactory.getLog(CreateMacroController.class);

    public static final String TYPE_ID = "create-macro";

    public final static String GROUP_ID = "run-macro-menuitem";

    private ActionCommand command;
    /**
     * One listener instance is shared by the library and both top-level groups, so a change in any
     * of them triggers a full menu rebuild.
     */
    private final ChangeListener groupListener = new GroupContentListener(this);

    public CreateMacroController() {
        super(TYPE_ID);
    }

    @Override
    public void initialize(IApplicationGlobal global) {
        super.initialize(global);
        // The rest of the setup depends on this command, because updateUI and the hint listener
        // both read it.
        command = getApplication().getViewManager().getCommandManager().getCommand(TYPE_ID);
        getWorkbook().addWorkbookSheetsListener(this);

        IMacroLibrary lib = getWorkbook().getMacroLibrary();
        lib.addChangeListener(groupListener);
        lib.getSystemGroup().addChangeListener(groupListener);
        lib.getLocalGroup().addChangeListener(groupListener);
        // Builds the menu once now, since the listeners only react to later changes.
        updateGroupContent();

        getActiveSheet().getSelection().addChangeListener(this);
        // Sets the initial enabled state without waiting for a selection event.
        stateChanged(null);

        // A change of any hint, such as "block-action-command", can change the result of
        // isBlocked, so the enabled state is recomputed.
        command.addHintChangeListener(new HintChangeListener() {
            public void hintChanged(Object source, Object oldValue, Object newValue) {
                updateUI();
            }
        });

    }

    /**
     * Does nothing when no command group with GROUP_ID is registered. Otherwise it clears the
     * group and adds two freshly built subgroups, system first and then local, so repeated calls
     * do not pile up entries.
     */
    protected void updateGroupContent() {
        CommandManager commandManager = getApplication().getViewManager().getCommandManager();
        if (commandManager.isGroup(GROUP_ID)) {
            CommandGroup group = commandManager.getGroup(GROUP_ID);
            group.reset();
            IMacroLibrary lib = getWorkbook().getMacroLibrary();

            IMacroGroup sysGroup = lib.getSystemGroup();
            CommandGroup sysGroupCommands = new CommandGroup(commandManager);
            setupGroupUI(sysGroup, sysGroupCommands);
            group.add(sysGroupCommands);


            IMacroGroup localGroup = lib.getLocalGroup();
            CommandGroup localGroupCommands = new CommandGroup(commandManager);
            setupGroupUI(localGroup, localGroupCommands);
            group.add(localGroupCommands);
        }
    }

    /**
     * Recursively mirrors a macro group. The command group gets the group's name and the play
     * icon, then one nested command group per subgroup, followed by one command per macro. For
     * example, a group with subgroup A and macros m1 and m2 yields [A, m1, m2]. A group with
     * neither subgroups nor macros stays empty and is disabled.
     */
    private void setupGroupUI(IMacroGroup model, CommandGroup commands) {
        ImageIcon icon = SketchpadResources.getIcon("/rus/sketchpad/gui/icons/button-macroplay.gif");
        Face f = commands.getDefaultFace(true);
        f.setText(model.getName());
        f.setIcon(icon);

        CommandManager commandManager = getApplication().getViewManager().getCommandManager();
        // если в группе ничего нет и нет подгрупп,то запрещаем доступ к группе
        if (!model.getGroups().isEmpty() || !model.getMacros().isEmpty()) {
            for (IMacroGroup subGroup : (List<IMacroGroup>) model.getGroups()) {
                CommandGroup cgroup = new CommandGroup(commandManager);
                setupGroupUI(subGroup, cgroup);
                commands.add(cgroup);
            }

            for (IMacro macro : (List<IMacro>) model.getMacros()) {
                // The macro travels with the "run-macro" id, so the dispatched command tells its
                // handler which macro to run.
                SelectableActionCommand command = SelectableActionCommand.createAnonymousCommand(getActionDispatcher(), "run-macro", macro);
                Face f1  = command.getDefaultFace(true);
                f1.setText(macro.getName());
                f1.setDescription(macro.getDescription());
                f1.setIcon(icon);
                commands.add(command);
            }

        } else commands.setEnabled(false);
    }

    public void stateChanged(ChangeEvent e) {
        updateUI();
    }

    /**
     * Blocked when the command carries a "block-action-command" hint of any non-null value, or
     * when the dispatcher suppresses controller invocation.
     */
    private boolean isBlocked() {
        Object hint = command.getHint("block-action-command");
        boolean controllerInvocationSuppressed = SketchpadApplication.getApplication().getActionDispatcher().isControllerInvocationSuppressed();
        return null != hint || controllerInvocationSuppressed;
    }

    private void updateUI() {
        // Does nothing until initialize has fetched the command.
        if (command != null) {
            command.setEnabled(!getActiveSheet().getSelection().list().isEmpty() && !isBlocked());
        }
    }

    public void sheetListChanged() {

    }

    /**
     * Moves the selection listener from the old sheet to the new one so that only the active
     * sheet's selection drives the enabled state, then refreshes that state for the new selection.
     */
    public void activeSheetChanged(ISheet oldSheet, ISheet newSheet) {
        if (oldSheet != null) {
            oldSheet.getSelection().removeChangeListener(this);
        }
        if (newSheet != null) {
            newSheet.getSelection().addChangeListener(this);
        }

        stateChanged(null);
    }

    public void execute(ActionControllerEvent event) {
        ISheet sheet = getActiveSheet();
        List<ICanvasObject> selection = sheet.getSelection().list();
        try {
            // An empty selection does nothing here.
            if (!selection.isEmpty()) {
                MacroBuilder builder = new MacroBuilder(selection);
                // The first builder only identifies target objects; labels are appended to this
                // separate list rather than to the list returned by the selection.
                List<ICanvasObject> extSelection = new ArrayList<ICanvasObject>(selection);
                // Example: selecting two objects, one of them labelable with a label L that exists
                // but is not selected, gives an extended list of three. A label already in the
                // list is not added twice.
                for (Object object : builder.getTargetObjects()) {
                    // захватываем связанные метки
                    if (object instanceof ILabelable) {
                        ICanvasObject label = LabelController.findLabel(sheet, (ILabelable)object);
                        if (label != null && !extSelection.contains(label)) {
                            extSelection.add(label);
                        }
                    }
                }

                // Rebuilt on the extended list so that the labels are part of the macro. If any
                // free objects remain, the error names only the first one and no macro is built.
                builder = new MacroBuilder(extSelection);
                if (!builder.getFreeObjects().isEmpty()) {
                    throw new MacroException(SketchpadResources.formatMessage("macro.error.free-objects", builder.getFreeObjects().get(0)));
                }
                IMacro macro = builder.buildMacro(getApplication().getGlobalFactory());
                macro.setName(SketchpadResources.getString("macro.library.default.name"));
                macro.setDescription(SketchpadResources.getString("macro.library.default.description"));

                IMacroLibrary lib = getWorkbook().getMacroLibrary();
                // по умолчанию добавляем в системную группу
                lib.getSystemGroup().addMacro(macro);
                // диалог на редактирование параметров; при отмене макрос удаляется
                EditMacroDialog dlg = new EditMacroDialog(lib, macro, false);
                dlg.setVisible(true);
                // Cancelling undoes the earlier addMacro, so the library keeps the macro only when
                // OK was pressed.
                if (!dlg.isOkPressed()) {
                    lib.getSystemGroup().removeMacro(macro);
                }
            }
        } catch (Exception e) {
            // Any failure, including the free-objects MacroException, is logged and shown to the
            // user with its message, and is not rethrown.
            log.error("Error in create macro", e);
            ViewHelpers.showErrorDialog(GuiUtils.getRootFrame(), e.getMessage());
        }

    }
}
