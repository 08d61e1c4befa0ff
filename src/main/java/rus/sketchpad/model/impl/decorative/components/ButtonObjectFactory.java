/*
 * Creates button-family units and their controllers. On load, the stored "type" attribute picks
 * one of four concrete classes, and the same four type ids form the allowed-type set passed to the
 * base factory. Every object gets a ButtonObjectController. Checkboxes alone also get a custom
 * script wrapper, so scripts can read their selected state.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.util.HashSet;
import java.util.Set;

import org.mozilla.javascript.Scriptable;

import rus.sketchpad.control.ICanvasObjectController;
import rus.sketchpad.control.impl.canvascontrollers.ButtonObjectController;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;

/**
 * <p/>
 * Factory of buttons. Button units created by this factory.
 */
public class ButtonObjectFactory extends AbstractComponentFactory
{
	public static final String BUTTON_NAME = "Button";
	public static final String CHECKBOX_NAME = "Checkbox";

	public static final String FACTORY_TYPE_ID = "component-button";

	public static final String BUTTON_TYPE_ID = "button";
    public static final String CHECKBOX_TYPE_ID = "checkbox";
    public static final String SIMPLE_BUTTON_TYPE_ID = "simple-button";
    public static final String ANIMATE_BUTTON_TYPE_ID = "animate-button";

    /**
     * Filled by the static block below, before any constructor can pass it to the superclass.
     */
    private static final Set TYPE_IDS = new HashSet(10);

    static
    {
        TYPE_IDS.add( BUTTON_TYPE_ID );
        TYPE_IDS.add( CHECKBOX_TYPE_ID );
        TYPE_IDS.add( SIMPLE_BUTTON_TYPE_ID );
        TYPE_IDS.add( ANIMATE_BUTTON_TYPE_ID );
    }

	//creation of ButtonObjectFactory
	public ButtonObjectFactory()
	{
		super( BUTTON_NAME, FACTORY_TYPE_ID, TYPE_IDS);
	}

	public ICanvasObjectController createController(ICanvasObject canvasObject)
	{
		// The cast requires the object to implement IButtonObject.
		return new ButtonObjectController(this, (IButtonObject)canvasObject);
	}

	public Object load(ILoadNode loadNode)
		throws StorageException
	{
		// A missing attribute matches no branch and ends in the exception below, for example
		// "Unknown type 'null'".
		String type = loadNode.getAttribute("type");

		if ( BUTTON_TYPE_ID.equals(type))
		{
			return new ButtonObject(this, loadNode);
		}
		else if ( CHECKBOX_TYPE_ID.equals(type))
		{
			return new CheckboxObject(this, loadNode);
		}
        else if ( SIMPLE_BUTTON_TYPE_ID.equals(type))
        {
            return new SimpleButtonObject(this, loadNode);
        }
        else if ( ANIMATE_BUTTON_TYPE_ID.equals(type))
        {
            return new AnimateButtonObject(this, loadNode);
        }

        // Thrown for any type id other than the four handled above.
        throw new IllegalArgumentException( new StringBuffer()
            .append("Unknown type '").append(type).append("'").toString() );
	}


    public boolean isCustomizeScriptableWrapper(ICanvasObject canvasObject)
    {
        if (canvasObject instanceof CheckboxObject)
        {
            // Only checkboxes get a custom wrapper. Everything else uses the superclass's answer.
            return true;
        }

        return super.isCustomizeScriptableWrapper(canvasObject);
    }

    public Scriptable createScriptableWrapper(ICanvasObject canvasObject, Scriptable stubContext)
    {
        if ( canvasObject instanceof CheckboxObject )
        {
            return new ButtonObjectFactoryWrapper(stubContext, (CheckboxObject) canvasObject);
        }

        return super.createScriptableWrapper( canvasObject, stubContext );
    }
}
