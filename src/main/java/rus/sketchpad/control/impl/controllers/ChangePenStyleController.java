/*
 * Sets the line type of curve objects as undoable changes. The constructor registers a filter that
 * accepts only curve-styled objects. initializeActionCommand fills a required command group with
 * one selectable command per line type, each carrying its LineType as hint. execute stores that
 * hint, then either restyles the curves already selected or, if there are none, registers itself
 * for the user's next pick, which complete restyles. Rollover handlers set the canvas cursor to
 * match the hovered curve's line type.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.CommandManager;
import org.pietschy.command.Face;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.control.impl.BaseActionController;
import rus.sketchpad.control.impl.commands.SelectableActionCommand;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.helpers.undo.SetPropertyCommand;
import rus.sketchpad.helpers.undo.UndoManager;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.IStyle;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.styles.CurveStyle;

/**
 * Changes the pen (line) style of curve objects
 */
public class ChangePenStyleController extends BaseActionController
{
    public static final String TYPE_ID = "circle-pen-style";
    public static final String PEN_TYPES_GROUP_ID = "pen-styles-group";

    /**
     * Shared by every instance and also used in execute, so the selection path and the picking
     * path agree on what counts as a curve.
     */
    private static final ChangePenStyleController$CurveObjectFilter curveObjectFilter = new ChangePenStyleController$CurveObjectFilter();

    private CommandGroup stylesGroup;
    /**
     * When null, changePenStyle advances each curve to the next line type instead of applying a
     * fixed one.
     */
    private LineType selectedLineType = null;

    public ChangePenStyleController()
    {
        super(TYPE_ID, new IBooleanObjectFilter[] { curveObjectFilter }, new String[] { "controllers.circle-pen-style.step-1" },
                new String[] { "cursors.change-pen-style-neutral" }, "controllers.circle-pen-style.name");
    }

    protected void initializeActionCommand()
    {
        super.initializeActionCommand();

        IActionDispatcher dispatcher = getActionDispatcher();
        CommandManager commandManager = getApplication().getViewManager().getCommandManager();

        // The group must already exist in the command manager; otherwise initialization stops with
        // IllegalStateException.
        if (commandManager.isGroup(PEN_TYPES_GROUP_ID))
        {
            stylesGroup = commandManager.getGroup(PEN_TYPES_GROUP_ID);
            fillStylesGroup(dispatcher);
        } else
        {
            throw new IllegalStateException("Can't work without group '" + PEN_TYPES_GROUP_ID + "'");
        }

    }

    /**
     * Fills with stylesGroup with pen types
     */
    private List fillStylesGroup(IActionDispatcher dispatcher)
    {
        // The group's own icon is read before the reset and serves only as the size template for
        // the dropdown-front faces.
        Icon sizeMasterFaceIcon = stylesGroup.getDefaultFace().getIcon();

        List types = LineType.getLineTypes();

        stylesGroup.reset(true);
        List styleCommands = new ArrayList(types.size());
        for (Iterator i = types.iterator(); i.hasNext();)
        {
            LineType type = (LineType) i.next();

            ActionCommand command = createStyleCommand(dispatcher, sizeMasterFaceIcon, type);

            styleCommands.add(command);

            stylesGroup.add(command, true);
        }
        return styleCommands;
    }

    private static ActionCommand createStyleCommand(IActionDispatcher dispatcher, Icon sizeMasterFaceIcon, LineType type)
    {
        // The LineType itself is the hint, which execute casts back to LineType.
        ActionCommand command = SelectableActionCommand.createAnonymousCommand(dispatcher, TYPE_ID, type);

        String caption = type.toString();
        Face defaultFace = command.getDefaultFace(true);
        // The default and dropdown faces show an 80x20 sample. The dropdown-front face copies the
        // size of the group's icon so it fits where that icon was shown.
        defaultFace.setIcon(new ChangePenStyleController$PenStyleIcon(type, 80, 20));
        defaultFace.setDescription(caption);

        Face dropdownFace = command.getFace("dropdown", true);
        // Both extra faces extend the default face, so properties they don't set, such as the
        // description, come from it.
        dropdownFace.setExtendsId(defaultFace.getId());
        dropdownFace.setIcon(new ChangePenStyleController$PenStyleIcon(type, 80, 20));

        Face dropDownFrontFace = command.getFace("dropdown-front", true);
        dropDownFrontFace.setExtendsId(defaultFace.getId());
        dropDownFrontFace.setIcon(new ChangePenStyleController$PenStyleIcon(type, sizeMasterFaceIcon.getIconWidth(), sizeMasterFaceIcon.getIconHeight()));

        return command;
    }

    public void execute(ActionControllerEvent event)
    {
        ISheet activeSheet = getActiveSheet();
        List selectedCurves = ModelHelpers.findObjects(activeSheet.getSelection().getPersistentObjects(), curveObjectFilter);

        // Stored before the branch so that both the immediate path and a later complete call use
        // the chosen type.
        selectedLineType = (LineType) event.getHint();
        if (!selectedCurves.isEmpty())
        {
            changePenStyle(activeSheet, selectedCurves);
        } else
        {
            // With no curve selected, the controller takes over user input and marks this style's
            // command as selected; the curve the user then picks arrives in complete.
            this.getActionDispatcher().setUserActionListener(this);
            selectCommand(event.getActionCommand());

            checkComplete();
        }
    }

    protected void complete(ICanvasObject[] specifiedObjects, Vector2D[] specifiedPoints)
    {
        // Only the first specified object is used, matching the single step given in the
        // constructor; the filter guarantees it has a CurveStyle.
        ICanvasObject object = specifiedObjects[0];
        ISheet activeSheet = getActiveSheet();

        changePenStyle(activeSheet, Collections.singletonList(object));

        setAppropriateCursor(object);
    }

    private void changePenStyle(ISheet sheet, List objects)
    {
        UndoManager undoManager = sheet.getUndoManager();
        for (Iterator i = objects.iterator(); i.hasNext();)
        {
            ICanvasObject object = (ICanvasObject) i.next();

            // The cast relies on every object having passed the curve filter.
            CurveStyle style = (CurveStyle) object.getStyle();
            // Chosen per object, so in cycling mode curves of different types each advance from
            // their own type.
            LineType newType;
            if (null == selectedLineType)
                newType = style.getLineType().next(); //rotating functionality, if on of the specific types was not selected
            else
                newType = selectedLineType;

            // Each change is a separate undo command on the style's lineType; the single
            // breakpoint below groups them into one undo step named after the objects.
            undoManager.doCommand(new SetPropertyCommand(sheet, object, "style.lineType", newType));
        }
        undoManager.addBreakpoint(SketchpadResources.formatUndo("undo.penstyle", objects));
    }

    protected void setAppropriateCursor(ICanvasObject object)
    {
        IStyle style = object.getStyle();
        // Objects without a CurveStyle leave the cursor as it is.
        if (!(style instanceof CurveStyle))
            return;

        LineType lineType = ((CurveStyle) style).getLineType();
        // The cursor name is built from the line type number, e.g. number 2 gives
        // cursors.change-pen-style-2. It is also stored as the cursor for the first step.
        String cursorName = "cursors.change-pen-style-" + lineType.getNumber();
        getViewCanvas().setCursor(SketchpadResources.getCursorByName(cursorName));
        cursors[0] = cursorName;
    }

    protected void onRollOverObject(ICanvasObject object, Vector2D point)
    {
        setAppropriateCursor(object);
    }

    protected void onRollOverBlank(Vector2D point)
    {
        // Over empty canvas the neutral cursor, the one given in the constructor, is restored.
        String cursorName = "cursors.change-pen-style-neutral";
        getViewCanvas().setCursor(SketchpadResources.getCursorByName(cursorName));
        cursors[0] = cursorName;
    }

}
