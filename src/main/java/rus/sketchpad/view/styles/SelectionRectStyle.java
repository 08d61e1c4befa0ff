package rus.sketchpad.view.styles;

import java.awt.Color;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Style for the selection rectangle.
 */
public class SelectionRectStyle extends AbstractStyle
{
    private static final Log log = LogFactory.getLog(SelectionRectStyle.class);

    // Constants ==========

    /**
     * Hold single style instance.
     */
    private static final SelectionRectStyle instance = new SelectionRectStyle();

    /**
     * Type id.
     */
    public static final String TYPE_ID = "selection-rect-style";

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Constructors
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Prevents the direct creating operator from using. This class is singleton.
     */
    private SelectionRectStyle() {
        // Built once, with DARK_GRAY as its only color.
        super(TYPE_ID, Color.DARK_GRAY);
    }

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Public methods
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Get single instance.
     *
     * @return Single instance of this class.
     */
    public static SelectionRectStyle getInstance() {
        // Every caller gets the same object. A color change affects every selection rectangle, and
        // listeners added to it are kept by this single instance.
        return instance;
    }
}
