package rus.sketchpad.model;

import javax.swing.JComponent;

import rus.sketchpad.model.impl.decorative.components.IComponentBorder;

/**
 * Decorative object that wraps a Swing component with a border, origin and text, and can shift its
 * location by a vector.
 */
public interface IComponentObject extends IDecorativeObject {

    JComponent getComponent();

    IComponentBorder getComponentBorder();

    Vector2D getOrigin();

    String getText();

    void shiftLocation(Vector2D movement);
}
