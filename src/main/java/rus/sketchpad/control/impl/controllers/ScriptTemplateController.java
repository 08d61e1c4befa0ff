/*
 * Lets the user place a button on the canvas whose script is generated from the current selection.
 * Each command made in initializeActionCommand carries an ITemplate as its hint, and execute
 * stores the chosen template. A later left mouse press turns the selected persistent objects into
 * script text and adds a button holding that script to the active sheet as an undoable step. The
 * controller follows the active sheet's selection and settings, re-attaching its listeners when
 * the sheet changes. It enables each command only while that command's template accepts the
 * selection and nothing is blocking actions.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.pietschy.command.ActionCommand;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.EventUtils;
import rus.sketchpad.control.impl.commands.SimpleActionCommand;
import rus.sketchpad.control.impl.objcontrollers.AbstractComponentController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.ButtonObjectFactory;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.model.impl.decorative.components.SimpleButtonObject;
import rus.sketchpad.model.impl.decorative.components.TextInputField;
import rus.sketchpad.model.impl.geom.circles.CircleObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;
import rus.sketchpad.view.IViewCanvas;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;

public class ScriptTemplateController extends AbstractComponentController implements IWorkbookSheetListener, ChangeListener {
    public static final String TYPE_ID = "script-template";
    /**
     * Holds every SimpleActionCommand in creation order; updateUI and isBlocked both walk this
     * list.
     */
    private List commands = new ArrayList(10);
    /**
     * Template of the command last executed; mousePressed reads it to build the button's script.
     */
    private ScriptTemplateController$ITemplate template;

    public ScriptTemplateController() {
        super(ScriptTemplateController.TYPE_ID, "controllers.button", "cursors.button");
    }

    protected void initializeActionCommand() {
        // For uids A and B, apply returns "showObjects(  A, B);": one space follows the
        // parenthesis, each uid adds another, and commas go only between items.
        commands.add(SimpleActionCommand.createCommand(getActionDispatcher(), "script-template-show", ScriptTemplateController.TYPE_ID, new ScriptTemplateController$ITemplate() {
            public String getName() {
                return SketchpadResources.getString("controllers.script-template-show.name");
            }

            public String apply(List objects) {
                StringBuffer res = new StringBuffer(200);
                res.append("showObjects( ");
                for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
                    final ICanvasObject object = (ICanvasObject) iterator.next();
                    res.append(" ").append(object.getUid());
                    if (iterator.hasNext()) {
                        res.append(",");
                    }

                }
                res.append(");");
                return res.toString();
            }

            public boolean isApplicable(List objects) {
                return !objects.isEmpty();
            }
        }));
        // Same shape as the show template, with hideObjects as the call; it needs at least one
        // selected object.
        commands.add(SimpleActionCommand.createCommand(getActionDispatcher(), "script-template-hide", ScriptTemplateController.TYPE_ID, new ScriptTemplateController$ITemplate() {

            public String getName() {
                return SketchpadResources.getString("controllers.script-template-hide.name");
            }

            public String apply(List objects) {
                StringBuffer res = new StringBuffer(200);
                res.append("hideObjects( ");
                for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
                    final ICanvasObject object = (ICanvasObject) iterator.next();
                    res.append(" ").append(object.getUid());
                    if (iterator.hasNext()) {
                        res.append(",");
                    }

                }
                res.append(");");
                return res.toString();
            }

            public boolean isApplicable(List objects) {
                return !objects.isEmpty();
            }
        }));

        // Same shape again, with toggleObjectsVisibility as the call.
        commands.add(SimpleActionCommand.createCommand(getActionDispatcher(), "script-template-toggle", ScriptTemplateController.TYPE_ID, new ScriptTemplateController$ITemplate() {

            public String getName() {
                return SketchpadResources.getString("controllers.script-template-toggle.name");
            }

            public String apply(List objects) {
                StringBuffer res = new StringBuffer(200);
                res.append("toggleObjectsVisibility( ");
                for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
                    final ICanvasObject object = (ICanvasObject) iterator.next();
                    res.append(" ").append(object.getUid());
                    if (iterator.hasNext()) {
                        res.append(",");
                    }

                }
                res.append(");");
                return res.toString();
            }

            public boolean isApplicable(List objects) {
                return !objects.isEmpty();
            }
        }));

        // Needs exactly two objects; the first in selection order becomes the first argument, so A
        // then B gives "movePointTo( A, B );".
        commands.add(SimpleActionCommand.createCommand(getActionDispatcher(), "script-template-move", ScriptTemplateController.TYPE_ID, new ScriptTemplateController$ITemplate() {

            public String getName() {
                return SketchpadResources.getString("controllers.script-template-move.name");
            }

            public String apply(List objects) {
                if (objects.size() != 2) {
                    throw new IllegalArgumentException("2 objects required");
                }
                StringBuffer res = new StringBuffer(200);
                res.append("movePointTo( ")
                        .append(((ICanvasObject) objects.get(0)).getUid()).append(", ")
                        .append(((ICanvasObject) objects.get(1)).getUid()).append(" );");
                return res.toString();
            }

            public boolean isApplicable(List objects) {
                return objects.size() == 2;
            }
        }));

        // Like move, but adds a fixed third argument: A then B gives "smoothMovePointTo( A, B,
        // 0.05 );".
        commands.add(SimpleActionCommand.createCommand(getActionDispatcher(), "script-template-smove", ScriptTemplateController.TYPE_ID, new ScriptTemplateController$ITemplate() {

            public String getName() {
                return SketchpadResources.getString("controllers.script-template-smove.name");
            }

            public String apply(List objects) {
                if (objects.size() != 2) {
                    throw new IllegalArgumentException("2 objects required");
                }
                StringBuffer res = new StringBuffer(200);
                res.append("smoothMovePointTo( ")
                        .append(((ICanvasObject) objects.get(0)).getUid()).append(", ")
                        .append(((ICanvasObject) objects.get(1)).getUid()).append(", 0.05 );");
                return res.toString();
            }

            public boolean isApplicable(List objects) {
                return objects.size() == 2;
            }
        }));

        // Ignores the selection and is always applicable, so only blocking can disable this
        // command.
        commands.add(SimpleActionCommand.createCommand(getActionDispatcher(), "script-template-reload", ScriptTemplateController.TYPE_ID, new ScriptTemplateController$ITemplate() {

            public String getName() {
                return SketchpadResources.getString("controllers.script-template-reload.name");
            }

            public String apply(List objects) {
                return "reloadWorkbook();";
            }

            public boolean isApplicable(List objects) {
                return true;
            }
        }));

        // 1000 is inserted only between consecutive uids: A, B gives "presentation(  A, 1000,
        // B);", while A alone gives "presentation(  A);".
        commands.add(SimpleActionCommand.createCommand(getActionDispatcher(), "script-template-presentation", ScriptTemplateController.TYPE_ID, new ScriptTemplateController$ITemplate() {

            public String getName() {
                return SketchpadResources.getString("controllers.script-template-presentation.name");
            }

            public String apply(List objects) {
                if (objects.isEmpty()) {
                    throw new IllegalArgumentException("Should be at least 1 object");
                }
                StringBuffer res = new StringBuffer(200);
                res.append("presentation( ");
                for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
                    final ICanvasObject object = (ICanvasObject) iterator.next();
                    res.append(" ").append(object.getUid());
                    if (iterator.hasNext()) {
                        res.append(", 1000,");
                    }

                }
                res.append(");");
                return res.toString();
            }

            public boolean isApplicable(List objects) {
                return !objects.isEmpty();
            }
        }));

        // Builds one if statement that joins a check per object with && and alerts a message in
        // each branch.
        commands.add(SimpleActionCommand.createCommand(getActionDispatcher(), "script-template-check", ScriptTemplateController.TYPE_ID, new ScriptTemplateController$ITemplate() {

            public String getName() {
                return SketchpadResources.getString("controllers.script-template-check.name");
            }

            public String apply(List objects) {
                StringBuffer buffer = new StringBuffer();
                boolean isNotFirst = false;

                buffer.append("if( ");
                for (Iterator it = objects.iterator(); it.hasNext();) {
                    ICanvasObject object = (ICanvasObject) it.next();
                    // Conditions after the first start on a new line indented by four spaces,
                    // under the first condition.
                    if (isNotFirst) {
                        buffer.append("    ");
                    }

                    // Text input fields are checked against an empty string, and every other
                    // object goes through check on the active sheet. For example, point P then
                    // field T gives "if( check( workbook.activeSheet,P ) &&\n    checkInputField(
                    // T, '' ) ){..." followed by the alert branches.
                    if (object instanceof TextInputField) {
                        buffer.append("checkInputField( ");
                        buffer.append(object.getUid());
                        buffer.append(", '' )");
                    } else {
                        buffer.append("check( workbook.activeSheet,");
                        buffer.append(object.getUid());
                        buffer.append(" )");
                    }

                    if (it.hasNext()) {
                        buffer.append(" &&\n");
                    }
                    isNotFirst = true;
                }
                buffer.append(" ){\n\talert('Правильно');\n}else{\n\talert('Ошибка');\n}");
                return buffer.toString();
            }

            // Accepts points, text input fields, circles, and lines whose variant is SEGMENT or
            // LINE. Any other object, including a line of another variant, rejects the whole
            // selection, and an empty selection is rejected by the final check.
            public boolean isApplicable(List objects) {
                for (Iterator i = objects.iterator(); i.hasNext();) {
                    Object object = i.next();
                    if (!((object instanceof IPointObject) ||
                          (object instanceof TextInputField) ||
                          (object instanceof CircleObject))) {

                        if (object instanceof ILineObject) {
                            final LineVariant lineVariant = ((ILineObject) object).getLineVariant();
                            if (lineVariant.equals(LineVariant.SEGMENT) || lineVariant.equals(LineVariant.LINE)) {
                                continue;
                            }
                        }
                        return false;
                    }
                }
                return !objects.isEmpty();
            }
        }));

        getWorkbook().addWorkbookSheetsListener(this);

        // Watches the selection of the sheet active now, so that changing it re-runs updateUI.
        getActiveSheet().getSelection().addChangeListener(this);

        updateUI();
    }

    public void sheetListChanged() {
    }

    /**
     * Moves both the settings and selection listeners from the old sheet to the new one; each null
     * check covers a missing old or new sheet.
     */
    public void activeSheetChanged(ISheet oldSheet, ISheet newSheet) {
        if (oldSheet != null) {
            oldSheet.getSettings().removeChangeListener(this);
            oldSheet.getSelection().removeChangeListener(this);
        }
        if (newSheet != null) {
            newSheet.getSettings().addChangeListener(this);
            newSheet.getSelection().addChangeListener(this);
        }
        updateUI();
    }

    public void stateChanged(ChangeEvent e) {
        updateUI();
    }

    /**
     * One command with a non-null "block-action-command" hint is enough to block all commands, as
     * is the dispatcher suppressing controller invocation.
     */
    private boolean isBlocked() {
        for (Iterator iterator = commands.iterator(); iterator.hasNext();) {
            ActionCommand command = (ActionCommand) iterator.next();
            if (null != command.getHint("block-action-command")) {
                return true;
            }
        }
        return SketchpadApplication.getApplication().getActionDispatcher().isControllerInvocationSuppressed();
    }

    /**
     * Reads the selection once and lets each command's ITemplate hint decide. With an empty
     * selection and nothing blocking, only reload ends up enabled.
     */
    private void updateUI() {
        final List list = getActiveSheet().getSelection().getPersistentObjects();
        final boolean blocked = isBlocked();
        for (Iterator iterator = commands.iterator(); iterator.hasNext();) {
            SimpleActionCommand command = (SimpleActionCommand) iterator.next();
            command.setEnabled(((ScriptTemplateController$ITemplate) command.getEvent().getHint()).isApplicable(list) && !blocked);
        }
    }

    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        // super.mousePressed runs for every button, but only a left press creates a script button.
        if (EventUtils.isLeftButton(e)) {
            final IViewCanvas viewCanvas = getViewCanvas();
            final ISheet activeSheet = getActiveSheet();
            // Converts the pressed view point to logical coordinates, from which
            // getComponentOrigin places the button.
            final Vector2D point = viewCanvas.getSpaceTransformer().toLogical(e.getPoint());

            final List list = activeSheet.getSelection().getPersistentObjects();
            // This check runs only with assertions enabled; without it, move, smooth move and
            // presentation can still throw IllegalArgumentException from apply.
            assert template.isApplicable(list) : "Objects are not applicable for template '" + template + "'! ";

            final String scriptText = template.apply(list);

            final String actionName = template.getName();

            final ButtonObjectFactory factory = (ButtonObjectFactory) getApplication().getGlobalFactory().getFactory("component-button");
            // The uid comes from the component-button factory for the active sheet, the same
            // factory passed to the new button.
            final String uid = factory.createNextObjectUid(getActiveSheet());

            final ConstructionDefaults constructionDefaults = getApplication().getConstructionDefaults();

            final ComponentStyle style = constructionDefaults.createButtonStyle();
            // Style and model restriction both come from the application's construction defaults
            // for buttons.
            final CommonModelRestriction mr = constructionDefaults.createMR(ConstructionDefaults.ModelRestrictionFor.BUTTON_MODEL_RESTRICTION);

            final SimpleButtonObject object = new SimpleButtonObject(
                    factory,
                    activeSheet.getScriptingContext(),
                    uid,
                    getComponentOrigin(point),
                    style,
                    mr
            );
            // Script, action name and glue are all set before the object is handed to
            // addObjectUndoable.
            object.setScript(scriptText);
            object.setActionName(actionName);
            object.setGlue(new EmptyComponentGlue());
            ModelHelpers.addObjectUndoable(activeSheet, object);
        }
    }

    /**
     * Stores the hint as the template before delegating, so the next mouse press builds its script
     * from the command executed last.
     */
    public void execute(ActionControllerEvent e) {
        assert e.getHint() instanceof ScriptTemplateController$ITemplate :
                "hint's type is not ITemplate. Vot nezadacha...:" + e.getHint();
        this.template = (ScriptTemplateController$ITemplate) e.getHint();
        super.execute(e);
    }
}
