/*
 * Places a text input field at a left-click point and opens its edit dialog. The flow matches the
 * plain text tool, but with the input-field style forced to an etched border and the input-field
 * model restriction. The field is built with the factory registered as "component-text", which
 * also supplies its uid, even though this controller's own type id is
 * "component-text-input-field". It reuses the text tool's hint and cursor keys.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.event.MouseEvent;

import rus.sketchpad.control.EventUtils;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.model.impl.decorative.components.TextInputField;
import rus.sketchpad.model.impl.decorative.components.TextObjectFactory;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.EnumBorder;

public class TextInputFieldController
    extends AbstractComponentController
{

/*=========================================================================================*\
|* Init
\*=========================================================================================*/

    public TextInputFieldController() {
        super("component-text-input-field", "controllers.text", "cursors.text");
    }

/*=========================================================================================*\
|* Обработка мыши
\*=========================================================================================*/

    public void mousePressed(MouseEvent e) {
        // The base handler runs first for every button; creation below happens for the left button
        // only.
        super.mousePressed(e);
        if (EventUtils.isLeftButton(e)) {
            // The screen point is converted to logical sheet coordinates before it is used as a
            // position.
            Vector2D mousePoint = getViewCanvas().getSpaceTransformer().toLogical(e.getPoint());
            // The factory and uid sequence are the same ones the plain text tool uses.
            TextObjectFactory f = (TextObjectFactory) getApplication().getGlobalFactory().getFactory("component-text");
            String uid = f.createNextObjectUid(getActiveSheet());
            ConstructionDefaults defaults = getApplication().getConstructionDefaults();
            ComponentStyle style = defaults.createInputFieldStyle();
            // This overrides whatever border the default input-field style carries, before the
            // style is handed to the field.
            style.setEnumBorder(EnumBorder.ETCHED);
            CommonModelRestriction mr = defaults.createMR(ConstructionDefaults.ModelRestrictionFor.INPUT_FIELD_MODEL_RESTRICTION);
            // The origin is derived from the click point by `getComponentOrigin`.
            TextInputField obj = new TextInputField(f, uid, getComponentOrigin(mousePoint), style, mr);
            obj.setGlue(new EmptyComponentGlue());
            // The field is added undoably first and edited afterwards, so the dialog acts on an
            // object already on the sheet.
            ModelHelpers.addObjectUndoable(getActiveSheet(), obj);
            obj.getController().showEditDialog(getActiveSheet(), getViewCanvas());
        }
    }

}
