/*
 * Base for factories of Swing-backed component units. The constructor hands the allowed type ids,
 * name and type id up to the canvas object factory along with a new ComponentRenderer, and each
 * controller this factory creates is a ComponentObjectController.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.util.Set;

import rus.sketchpad.control.ICanvasObjectController;
import rus.sketchpad.control.impl.canvascontrollers.ComponentObjectController;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.AbstractCanvasObjectFactory;
import rus.sketchpad.view.renderers.ComponentRenderer;

/**
 * <p>
 * <code>AbstractComponentFactory</code> is base class for all Component unit factories.
 * 
 */
public abstract class AbstractComponentFactory extends AbstractCanvasObjectFactory
{
	public AbstractComponentFactory( String name, String typeId, Set allowedTypes )
	{
		// The superclass takes the allowed type set first, so the arguments are reordered here.
		super( allowedTypes, name, typeId, new ComponentRenderer() );
	}

	public ICanvasObjectController createController(ICanvasObject canvasObject)
	{
		// The cast throws ClassCastException for any object that does not extend
		// AbstractComponentObject.
		return new ComponentObjectController( this, (AbstractComponentObject)canvasObject);
	}

}
