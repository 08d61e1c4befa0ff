package rus.sketchpad.helpers.scripting.events.impl;

import java.awt.Point;
import java.awt.event.MouseEvent;

import rus.sketchpad.helpers.scripting.events.IEventTarget;
import rus.sketchpad.model.Vector2D;

/**
 * Mouse event fired during interaction with diagram canvas.
 */
public class UIMouseEvent extends UIInputEvent
{

    /**
     * Used when no button is involved. It lines up with AWT NOBUTTON after the minus-one shift in
     * createByAWTEvent.
     */
    public static final short BUTTON_NONE = -1;

    public static short BUTTON_LEFT = (short) 0;

    public static final short BUTTON_MIDDLE = (short) 1;

    public static final short BUTTON_RIGHT = (short) 2;

    /**
     * Logical cursor position - coordinates in diagram coordinate space.
     */
    protected Vector2D logicalLocation;

    /**
     * Physical cursor position - coordinates in AWT coordinate space.
     */
    protected Point physicalLocation;

    /**
     * Button code.
     */
    protected short button;

    /**
     * Additional target.
     */
    protected IEventTarget relatedTarget;

    public static final String MOUSE_DRAG = "mouseDrag";

    public static final String MOUSE_OUT = "mouseOut";

    public static final String MOUSE_OVER = "mouseOver";

    public static final String MOUSE_MOVE = "mouseMove";

    public static final String MOUSE_UP = "mouseUp";

    public static final String MOUSE_DOWN = "mouseDown";

    public static final String MOUSE_CLICK = "click";

    /**
     * Creates mouse event.
     *
     * @param type            one of {@link #MOUSE_CLICK}, {@link #MOUSE_DOWN}, {@link #MOUSE_UP},
     *                        {@link #MOUSE_MOVE}, {@link #MOUSE_OVER}, {@link #MOUSE_OUT}, {@link #MOUSE_DRAG}
     * @param originalTarget  target of user action (source on Java AWT level), not NULL normally
     * @param relatedTarget   target of opposite of user action (used with {@link #MOUSE_OUT})
     * @param button          pressed button ({@link #BUTTON_NONE}, {@link #BUTTON_LEFT}, {@link #BUTTON_MIDDLE},
     *                        {@link #BUTTON_RIGHT})
     * @param logicalLocation logical position of the cursor in diagram coordinate space
     * @param physicalLocation physical cursor position - AWT coordinate space
     * @param bubble          enable/disable bubbling
     */
    public UIMouseEvent(final String type, final IEventTarget originalTarget, final IEventTarget relatedTarget,
                        final int modifiers, final short button, final Vector2D logicalLocation, final Point physicalLocation,
                        final boolean bubble)
    {
        super(type, originalTarget, bubble, modifiers);
        // The location objects are kept as given, not copied. The coordinate getters dereference
        // them, so a null location fails only when read.
        this.relatedTarget = relatedTarget;
        this.logicalLocation = logicalLocation;
        this.physicalLocation = physicalLocation;
        this.button = button;
    }

    public int getPhysicalX()
    {
        return physicalLocation.x;
    }

    public int getPhysicalY()
    {
        return physicalLocation.y;
    }

    public double getLogicalX()
    {
        return logicalLocation.x;
    }

    public double getLogicalY()
    {
        return logicalLocation.y;
    }

    public short getButton()
    {
        return button;
    }

    public IEventTarget getRelatedTarget()
    {
        return relatedTarget;
    }

    /**
     * Maps an AWT mouse event id to this class's type string. Any other id, for example
     * MOUSE_WHEEL, throws IllegalArgumentException.
     */
    public static String getEventType(final MouseEvent awtMouseEvent)
    {
        switch (awtMouseEvent.getID())
        {
            case java.awt.event.MouseEvent.MOUSE_PRESSED:
                return MOUSE_DOWN;
            case java.awt.event.MouseEvent.MOUSE_RELEASED:
                return MOUSE_UP;
            case java.awt.event.MouseEvent.MOUSE_MOVED:
                return MOUSE_MOVE;
            case java.awt.event.MouseEvent.MOUSE_DRAGGED:
                return MOUSE_DRAG;
            case java.awt.event.MouseEvent.MOUSE_CLICKED:
                return MOUSE_CLICK;
            case java.awt.event.MouseEvent.MOUSE_ENTERED:
                return MOUSE_OVER;
            case java.awt.event.MouseEvent.MOUSE_EXITED:
                return MOUSE_OUT;
            default:
                throw new IllegalArgumentException("Can't recognize mouse event type:" + awtMouseEvent.getID());
        }
    }

	public static UIMouseEvent createByAWTEvent(String type, IEventTarget target, IEventTarget relatedTarget, Vector2D logicalLocation, MouseEvent event)
	{
		int modifiers = translateModifiers(event);
		// AWT numbers buttons from NOBUTTON = 0 up to BUTTON3 = 3, so subtracting one gives 0 ->
		// BUTTON_NONE (-1), 1 -> BUTTON_LEFT (0), 2 -> BUTTON_MIDDLE (1) and 3 -> BUTTON_RIGHT
		// (2).
		short button = (short) (event.getButton() - 1);
		// Events built from AWT input never bubble, and the point comes from the AWT event itself.
		return new UIMouseEvent(type, target, relatedTarget, modifiers, button, logicalLocation, event.getPoint(), false);
	}
}
