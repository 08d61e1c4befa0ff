/*
 * A read-only text component on the canvas, typed with the plain text id and name. It can be built
 * from text, position and style or from a stored node.
 */
package rus.sketchpad.model.impl.decorative.components;

import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;

public class TextObject extends BaseTextObject {
    public TextObject(TextObjectFactory factory, String text, Vector2D position, ComponentStyle style, 
            IModelRestriction restriction) {
        super(factory, TextObjectFactory.TEXT_TYPE_ID, TextObjectFactory.TEXT_NAME, text, position, 
                style, restriction);
        // Each constructor turns off editing after the base class has set up the component, so
        // shown text cannot be typed into.
        component.setEditable(false);
    }

    public TextObject(TextObjectFactory factory, ILoadNode loadNode) throws StorageException {
        super(factory, TextObjectFactory.TEXT_TYPE_ID, TextObjectFactory.TEXT_NAME, loadNode);
        component.setEditable(false);
    }
}
