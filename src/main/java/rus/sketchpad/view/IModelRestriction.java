package rus.sketchpad.view;

import javax.swing.event.ChangeListener;

import rus.sketchpad.storage.IStorable;

/**
 * Defines object restrictions for model objects when used in canvas. 
 * This should be attached to correspondent view objects.
 * 
 * 
 */
public interface IModelRestriction extends Cloneable, IStorable {

    /**
     * Returns true if object is editable by user.
     * Usual value is true.
     * 
     * @return
     */
    boolean     isEditable();
    /**
     * Setter for isEditable. The selectable and movable flags below follow the same getter and
     * setter pairing.
     */
    void            setEditable(boolean value);

    /**
     * Returns true if object can be selected.
     * Usual value is true.
     * 
     * @return
     */
    boolean     isSelectable();
    void            setSelectable(boolean value);

    /**
     * Returns true if object can be moved using mouse.
     * Usual value is true.
     * 
     * @return
     */
    boolean     isMovable();
    void            setMovable(boolean value);


    void            addChangeListener(ChangeListener listener);
    void            removeChangeListener(ChangeListener listener);

    /**
     * Public here so a restriction can be copied through the interface type without casting to an
     * implementation.
     */
    Object          clone();
}
