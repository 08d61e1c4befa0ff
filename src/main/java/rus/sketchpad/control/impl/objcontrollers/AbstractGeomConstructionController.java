package rus.sketchpad.control.impl.objcontrollers;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.filters.TypesOrObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;
import rus.sketchpad.model.impl.geom.points.PointObject;

/**
 * Abstract controlller in a wizard with 2..n steps. On every next found value
 * a point should be created in the last step of the wizard and the operation
 * is performed over objects from the previous step. If you miss an objects 
 * in some of the steps this type of controller cannot help.
 */
public abstract class AbstractGeomConstructionController extends AbstractGeomController {
    protected PointObject lastPoint;
    private int filterCount;
    private boolean armed;
    private boolean cancelled;
    
    /**
     * Defaults to 200 ms. The AWT desktop property replaces it once, at class load, when present.
     */
    protected static long MULTICLICK_INTERVAL = 200;

    static {
    	Object desktopProperty = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
    	if (desktopProperty != null)
			MULTICLICK_INTERVAL = ((Number)desktopProperty).longValue();
    	else
			MULTICLICK_INTERVAL = 200;
    }
	
	public AbstractGeomConstructionController(String name, TypesOrObjectFilter[] foundObjectTypes, String[] prompts,
				String[] hints, String helpLink) {
		super(name, foundObjectTypes, prompts, hints, helpLink);
		// Every filter must accept both points and parametric curves, otherwise construction is
		// rejected here.
		filterCount = foundObjectTypes.length;
		//we expect that all filters contains IPointObject && IParametricCurveObject classes
		for (int i = 0; i < filterCount; i++)
			if (!foundObjectTypes[i].containsClass(
					IPointObject.class)
					|| !foundObjectTypes[i].containsClass(
					IParametricCurveObject.class))
				throw new IllegalArgumentException("filters should evalute both IPointObject and IParametricCurveObject");
		armed = false;
		cancelled = false;
		lastPoint = null;
	}
	
	/**
	 * Create a preview point at <code>positions[index]</code> and construct over the found objects.
	 * Ignores attempts to construct when positions[index] == null
	 */
	protected void onNextFound(ICanvasObject[] constructedObjects, Vector2D[] positions, BitSet foundTypes, int index) {
		//ignore this call until the controller is armed
		if (!armed) return;
		
		// Only steps before the last build a preview; the final step is left to complete.
		if (index < filterCount - 1)
		{
			if (positions[index] == null)
				return;
			// Free preview point that mouseMoved drags with the cursor.
			lastPoint = (PointObject)createPoint(positions[index], null);
			lastPoint.setGlue(new EmptyPointGlue());
			getActiveSheet().addTemporaryObject(lastPoint);
			// Found objects 0..index, followed by the preview point.
			List list = new ArrayList();
			for (int j = 0; j <= index; j++)
				list.add((IPointObject)foundObjects[j]);
			list.add(lastPoint);
			try {
				doConstructionWork(list, index);
			} catch (OpCancelledException ex) {
				// The flag makes later doConstructionWork calls bail out until execute resets it.
				cancelled = true;
				getActiveSheet().rollbackTemporary();
				operationCancelled();
			}
		}
	}
	
	/**
	 * Create a point at <code>logicalPoint</code> and a preview point, then construct over the found objects.
	 */
	protected void onNextBlank(ICanvasObject[] constructedObjects, Vector2D[] positions, Vector2D logicalPoint) {
		super.onNextBlank(constructedObjects, positions, logicalPoint);
		// Arms the controller so that later onNextFound calls build previews.
		armed = true;
		int j = 0;
		// j is one past the last filled slot. For example, slots [A, B, null] give j = 2, and j =
		// 0 when nothing is found.
		for (int i = foundObjects.length; i > 0; i--)
			if (foundObjects[i-1] != null)
			{
				j = i;
				break;
			}
		if (j < filterCount - 1)
		{
			IPointObject pt = createPoint(logicalPoint, null);
			pt.setGlue(new EmptyPointGlue());
			getActiveSheet().addTemporaryObject(pt);
			checkObject(pt, logicalPoint);
			lastPoint = (PointObject)createPoint(logicalPoint, null);
			lastPoint.setGlue(new EmptyPointGlue());
			getActiveSheet().addTemporaryObject(lastPoint);
			List list = new ArrayList();
			// Includes slot j, which may be null. Nulls are not put on the sheet but are still
			// passed to construct.
			for (int i = 0; i <= j; i++)
				list.add(foundObjects[i]);
			list.add(lastPoint);
			try {
				doConstructionWork(list, j);
			} catch (OpCancelledException ex) {
				cancelled = true;
				getActiveSheet().rollbackTemporary();
				operationCancelled();
				return;
			}
		}
		else if (j == filterCount - 1)
		{
			// With all but the last slot filled, previews are dropped and only a plain point is
			// placed.
			getActiveSheet().rollbackTemporary();
			IPointObject pt = createPoint(logicalPoint, null);
			pt.setGlue(new EmptyPointGlue());
			getActiveSheet().addTemporaryObject(pt);
			checkObject(pt, logicalPoint);
		}
	}
	
	/**
	 * Follow a mouse anyway
	 */
	public void mouseMoved(MouseEvent e) {
		super.mouseMoved(e);
		if (lastPoint != null)
		{
			Vector2D logicalPoint = getViewCanvas().getSpaceTransformer().toLogical(e.getPoint());
			lastPoint.setVector(logicalPoint);
		}
	}
	
	/**
	 * Clear a last saved preview point (<code>lastPoint</code>)
	 */
	protected void clear() {
		super.clear();
		lastPoint = null;
	}
	
	/**
	 * Construct from all <code>constructedObjects</code>
	 */
	public void complete(ICanvasObject[] constructedObjects, Vector2D[] positions) {
		List list = new ArrayList();
		// Only the first filterCount objects are used. A cancel here sets the flag without rolling
		// back.
		for (int i = 0; i < filterCount; i++)
			list.add(constructedObjects[i]);
		try {
			doConstructionWork(list, filterCount - 1);
		} catch (OpCancelledException ex) {
			cancelled = true;
		}
	}
	
	/**
	 * Begin construction
	 */
	public void execute(ActionControllerEvent event) {
		super.execute(event);
		// Armed at start only when nothing is pre-found; otherwise the first blank click arms it.
		if (foundObjects[0] == null)
			armed = true;
		else
			armed = false;
		cancelled = false;
	}
	
	/**
	 * Do common work for onNextFound, onNextBlank && complete methods
	 */
	private void doConstructionWork(List points, int lastFilter) throws OpCancelledException 
	{
		ISheet sheet = getActiveSheet();
		// Once cancelled, this returns without constructing and without throwing.
		if (cancelled) {
			operationCancelled();
			return;
		}
		
		// Each pass starts from an empty selection and temporary layer. Points already on the
		// sheet are not re-added.
		sheet.getSelection().remove(sheet.getSelection().list());
		sheet.rollbackTemporary();
		Iterator iter = points.iterator();
		while (iter.hasNext())
		{
			IPointObject pt = (IPointObject)iter.next();
			if (!sheet.getObjects().contains(pt))
				if (pt != null)
					sheet.addTemporaryObject(pt);
		}
		construct(points, lastFilter);
	}
	
	/**
	 * Construct from <code>points</code> - common method for <code>complete</code> and
	 * <code>preview</code>
	 */
	protected abstract void construct(List points, int lastFilter);
	
	/**
	 * If a construction is cancelled, clear a temporaries from canvas map
	 */
	public void operationCancelled() {
		super.operationCancelled();
		// Drops all temporaries and the preview point.
		getActiveSheet().rollbackTemporary();
		clear();
	}

	/**
	 * <code>Exception</code> признак для обозначения отмены работы
	 * <code>AbstractGeomConstructionController.construct</code>
	 */
	public static class OpCancelledException extends Exception {
		/**
		 * The controller that began the cancelled operation.
		 */
		private final AbstractGeomConstructionController controller;

		/**
		 * @param controller контроллер, начавший работу над операцией
		 * @param msg сообщение для debug-вывода
		 */
		public OpCancelledException(AbstractGeomConstructionController controller, String msg) {
			super(msg);
			this.controller = controller;
		}
	}
}
