/*
 * An editable text component on the canvas, built either from explicit text, position and style or
 * from a stored node, under the text input field type id and name.
 */
package rus.sketchpad.model.impl.decorative.components;

import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.styles.ComponentStyle;

public class TextInputField extends BaseTextObject {
    public TextInputField(TextObjectFactory factory, String text, Vector2D position, ComponentStyle style, IModelRestriction restriction) {
        super(factory, TextObjectFactory.TEXT_INPUT_FIELD_TYPE_ID, TextObjectFactory.TEXT_INPUT_FIELD_NAME, 
                text, position, style, restriction);
    }

    public TextInputField(TextObjectFactory factory, ILoadNode loadNode) throws StorageException {
        super(factory, TextObjectFactory.TEXT_INPUT_FIELD_TYPE_ID, TextObjectFactory.TEXT_INPUT_FIELD_NAME, loadNode);
    }

    /**
     * Puts the field into a blank state for typing: the style is switched to basic text mode and
     * the text is emptied. The style is cast to ComponentStyle, so it must be one.
     */
    public void prepareForEditing() {
        ComponentStyle style = (ComponentStyle)getStyle();
        style.setTextMode(TextMode.BASIC);
        setText("");
    }
}
