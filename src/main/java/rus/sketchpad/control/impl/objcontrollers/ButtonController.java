/*
 * Places a button on the sheet where the left mouse button is pressed. On a left press the point
 * is converted to logical coordinates and a uid is taken from the "component-button" factory. The
 * default button style gets a BUTTON border, and the button restriction is applied. The button is
 * added as an undoable step, and its edit dialog opens afterwards. Other mouse buttons only reach
 * the base handler.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.event.MouseEvent;

import rus.sketchpad.control.EventUtils;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.ButtonObject;
import rus.sketchpad.model.impl.decorative.components.ButtonObjectFactory;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.model.impl.decorative.components.SimpleButtonObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.IViewCanvas;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.EnumBorder;

/**
 * Контроллер кнопки
 */
public class ButtonController extends AbstractComponentController {
    /**
     * Конструктор
     */
    public ButtonController() {
        // Type id plus the prompt and cursor resource keys for the base controller.
        super("component-button", "controllers.button", "cursors.button");
    }

    /**
     * На нажатие левой кнопкой мыши добавляет кнопку на поле рисования
     * @param mouseEvent - параметры события
     */
    public void mousePressed(MouseEvent mouseEvent) {
        // The base handler runs for every press, not just left ones.
        super.mousePressed(mouseEvent);
        if (EventUtils.isLeftButton(mouseEvent)) {
            IViewCanvas viewCanvas = getViewCanvas();
            ISheet sheet = getActiveSheet();

            // Converts screen pixels to logical sheet coordinates through the view's current
            // transform, so placement matches what the user sees.
            Vector2D logicalPoint = viewCanvas.getSpaceTransformer().toLogical(mouseEvent.getPoint());

            ButtonObjectFactory buttonObjectFactory = (ButtonObjectFactory)getApplication().getGlobalFactory().getFactory("component-button");
            String uid = buttonObjectFactory.createNextObjectUid(sheet);
            ConstructionDefaults defaults = getApplication().getConstructionDefaults();

            ComponentStyle style = defaults.createButtonStyle();
            // The border is forced to BUTTON here, whatever the default style carries.
            style.setEnumBorder(EnumBorder.BUTTON);
            CommonModelRestriction commonRestriction = defaults.createMR(ConstructionDefaults.ModelRestrictionFor.BUTTON_MODEL_RESTRICTION);

            // The button gets the sheet's scripting context, and its origin is derived from the
            // click by getComponentOrigin.
            ButtonObject button = new SimpleButtonObject(buttonObjectFactory, sheet.getScriptingContext(), uid, getComponentOrigin(logicalPoint), style, commonRestriction);
            button.setGlue(new EmptyComponentGlue());

            // Added to the sheet before the dialog opens, so the dialog edits an object that is
            // already on the sheet.
            ModelHelpers.addObjectUndoable(sheet, button);

            button.getController().showEditDialog(getActiveSheet(), getViewCanvas());
        }
    }
}
