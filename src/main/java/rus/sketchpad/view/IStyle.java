package rus.sketchpad.view;

import java.awt.Color;

import javax.swing.event.ChangeListener;

import rus.sketchpad.storage.IStorable;

/**
 * Any visual object can have a style. Styles can be applied to multiple objects at once.
 *  <br>Structure of styles mimic style of IModelRestriction interface.
 *
 * 
 */
public interface IStyle extends Cloneable, IStorable {
    void    setColor(Color color);

    Color   getColor();

    /**
     * The palette color is held apart from the drawing color set by setColor.
     */
    void setPaletteColor(Color color);

    Color getPaletteColor();

    void    addChangeListener(ChangeListener listener);

    void    removeChangeListener(ChangeListener listener);

}
