/*
 * Exposes an object's Swing editor pane and its origin vector.
 */
package rus.sketchpad.model;

import javax.swing.JEditorPane;

public interface ITextObject {
    public JEditorPane getTextComponent();

    public Vector2D getOrigin();
}
