package rus.sketchpad.view.styles;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.EnumType;

/**
 * Enumeration of standard components borders.
 */
public class EnumBorder extends EnumType
{
    private static final Log log = LogFactory.getLog(EnumBorder.class);

    // Constants ==========

    /**
     * Gets empty border.
     */
    public static final EnumBorder EMPTY = new EnumBorder("enumborder.empty");

    /**
     * Gets etched border.
     */
    public static final EnumBorder ETCHED = new EnumBorder("enumborder.etched");

    /**
     * Gets lowered bevel border.
     */
    public static final EnumBorder LOWERED_BEVEL = new EnumBorder("enumborder.lowered-bevel");

    /**
     * Gets raised bevel border.
     */
    public static final EnumBorder RAISED_BEVEL = new EnumBorder("enumborder.raised-bevel");

    /**
     * Gets button border of the current look and feel.
     */
    public static final EnumBorder BUTTON = new EnumBorder("enumborder.button");

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Constructors
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Creates a new instance with the given name key.
     * 
     * @param name Property name key.
     */
    private EnumBorder(String name) {
        // Private, so the five constants are the only instances. That is why createBorder can
        // compare them by identity.
        super(name);
    }

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Public methods
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Creates border corresponding to enumeration value.
     */
    public Border createBorder() {
        // A new constant needs its own branch here. Without one, createBorder throws the exception
        // below.
        if (this == EMPTY)
            return BorderFactory.createEmptyBorder();
        if (this == ETCHED)
            return BorderFactory.createEtchedBorder();
        if (this == RAISED_BEVEL)
            return BorderFactory.createRaisedBevelBorder();
        if (this == LOWERED_BEVEL)
            return BorderFactory.createLoweredBevelBorder();
        // Taken from the current look and feel. UIManager returns null if that look and feel
        // defines no such border.
        if (this == BUTTON)
            return UIManager.getBorder("Button.border");
        throw new IllegalArgumentException("Can't recognize border type:'" + getName() + "'");
    }
}
