/*
 * Places a checkbox at a left mouse press, following the same steps as the button controller. The
 * differences are an EMPTY border and no scripting context. The uid and the factory still come
 * from the "component-button" factory. The checkbox is added as an undoable step, and then its
 * edit dialog opens.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.event.MouseEvent;

import rus.sketchpad.control.EventUtils;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.ButtonObjectFactory;
import rus.sketchpad.model.impl.decorative.components.CheckboxObject;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.IViewCanvas;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.EnumBorder;

public class CheckboxController extends AbstractComponentController {
    /**
     * Used as the controller's type id only; the object factory below is looked up by a different
     * key.
     */
    public static final String TYPE_ID = "component-checkbox";

    public CheckboxController() {
        super(TYPE_ID, "controllers.checkbox", "cursors.checkbox");
    }

    public void mousePressed(MouseEvent mouseEvent) {
        // The base handler runs for every press; creation happens only for the left button.
        super.mousePressed(mouseEvent);
        if (EventUtils.isLeftButton(mouseEvent)) {
            IViewCanvas viewCanvas = getViewCanvas();
            ISheet sheet = getActiveSheet();

            // Click position in screen pixels is mapped to logical sheet coordinates.
            Vector2D logicalPoint = viewCanvas.getSpaceTransformer().toLogical(mouseEvent.getPoint());

            // The "component-button" factory supplies the uid and serves as the checkbox's
            // factory, so checkboxes and buttons share one uid sequence on a sheet.
            ButtonObjectFactory buttonObjectFactory = (ButtonObjectFactory)getApplication().getGlobalFactory().getFactory("component-button");
            String uid = buttonObjectFactory.createNextObjectUid(sheet);
            ConstructionDefaults defaults = getApplication().getConstructionDefaults();

            ComponentStyle style = defaults.createButtonStyle();
            // EMPTY border replaces whatever border the default button style had.
            style.setEnumBorder(EnumBorder.EMPTY);
            CommonModelRestriction commonRestriction = defaults.createMR(ConstructionDefaults.ModelRestrictionFor.BUTTON_MODEL_RESTRICTION);

            // Unlike the button, no scripting context is passed to the checkbox.
            CheckboxObject checkbox = new CheckboxObject(buttonObjectFactory, uid, getComponentOrigin(logicalPoint), style, commonRestriction);
            checkbox.setGlue(new EmptyComponentGlue());

            // Added undoably before the edit dialog opens, so the dialog acts on an object already
            // on the sheet.
            ModelHelpers.addObjectUndoable(sheet, checkbox);

            checkbox.getController().showEditDialog(getActiveSheet(), getViewCanvas());
        }
    }
}
