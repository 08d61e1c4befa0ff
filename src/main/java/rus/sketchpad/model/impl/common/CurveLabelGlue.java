/*
 * Places a label object beside a parametric curve, at the curve point for parameter, pushed out by
 * distance along an offset unit vector derived from the curve tangent. The side flag picks which
 * way along that vector the label goes. The curve is the only parent, at index 0. Setters and move
 * update the fields and invalidate the controlled label, and validate later writes the computed
 * origin and the curve's label text into it. save writes the same sub-node names that the load
 * constructor reads.
 */
package rus.sketchpad.model.impl.common;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.model.impl.decorative.labels.ILabelGlue;
import rus.sketchpad.model.impl.decorative.labels.LabelObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class CurveLabelGlue extends AbstractDependentGlue implements ILabelGlue
{
	private static final Log log = LogFactory.getLog(CurveLabelGlue.class);

	/**
	 * Bounds enforced only by setDistance; neither constructor clamps distance.
	 */
	public static final double DISTANCE_MIN = 0.5;
	public static final double DISTANCE_MAX = 5.0;

	protected IParametricCurveObject curve;
	protected double parameter;
	protected boolean side;
	protected double distance;

	public CurveLabelGlue(IParametricCurveObject curve, double parameter,
			double distance, boolean side)
	{
		super(CommonObjectFactory.CURVE_LABEL_GLUE_TYPE_ID);
		this.curve = curve;
		this.parameter = parameter;
		this.side = side;
		this.distance = distance;
		addParent(curve);
	}

	public CurveLabelGlue(ILoadNode node) throws StorageException
	{
		super(node, CommonObjectFactory.CURVE_LABEL_GLUE_TYPE_ID);
		curve = (IParametricCurveObject)node.subNode("curve").getObject();
		parameter = node.subNode("parameter").getDouble();
		distance = node.subNode("distance").getDouble();
		side = node.subNode("side").getBoolean();
		addParent(curve);
	}

	/**
	 * Shifts the current location by translation, maps the result back onto the curve with
	 * toParametric, and returns the shift that actually took effect; if the new parameter is
	 * rejected the location stays put and the returned shift is the difference between two equal
	 * locations.
	 */
	public Vector2D move(Vector2D translation)
	{
		Vector2D prev = getLocation();
		Vector2D curr = prev.translate(translation);
		setParameter(curve.toParametric(curr));
		getControlledObject().invalidate();
		return getLocation().diff(prev);
	}

	public double getParameter()
	{
		return parameter;
	}

	/**
	 * A parameter the curve rejects is ignored silently, with no invalidation.
	 */
	public void setParameter(double parameter)
	{
		if (curve.isParameterValid(parameter))
		{
			this.parameter = parameter;
			getControlledObject().invalidate();
		}
	}

	public boolean isSide()
	{
		return side;
	}

	public void setSide(boolean side)
	{
		this.side = side;
		getControlledObject().invalidate();
	}

	public double getDistance()
	{
		return distance;
	}

	/**
	 * Clamps to the allowed range, for example 7.0 becomes 5.0, 0.2 becomes 0.5 and 2.0 is kept;
	 * it invalidates even when the stored value does not change.
	 */
	public void setDistance(double distance)
	{
		if (distance > DISTANCE_MAX)
			this.distance = DISTANCE_MAX;
		else if (distance < DISTANCE_MIN)
			this.distance = DISTANCE_MIN;
		else
			this.distance = distance;
		getControlledObject().invalidate();
	}

	public Class getParentType(int index)
	{
		if (index == 0)
			return IParametricCurveObject.class;
		else
			throw new IllegalArgumentException("Index should be 0, but got " + index);
	}

	/**
	 * With no curve point for the parameter, the label is marked invalid and its origin and text
	 * are left untouched.
	 */
	public void validate()
	{
		LabelObject labeled = (LabelObject)getControlledObject();
		Vector2D loc = getLocation();
		if (loc == null)
		{
			labeled.markInvalid();
			return;
		}
		labeled.setOrigin(loc);
		labeled.setLabel(getParent().getLabel());
	}

	protected Vector2D getLocation()
	{
		Vector2D at = curve.toCoordinate(parameter);
		if (at == null)
			return null;
		// Example: at = (3, 4), offset unit vector (0, 1) and distance 2 give (3, 6) when side is
		// true and (3, 2) when it is false.
		Vector2D tangent = curve.tangent(parameter);
		tangent = tangent.perpend().norm();
		// If normalising yields null, a horizontal unit vector is used so that a location can
		// still be produced.
		if (tangent == null)
			tangent = new Vector2D(1, 0);

		if (side)
			return new Vector2D(at.x + tangent.x * distance, at.y + tangent.y
					* distance);
		else
			return new Vector2D(at.x - tangent.x * distance, at.y - tangent.y
					* distance);
	}

	public boolean isDepends(ICanvasObject obj)
	{
		// Dependency is transitive: the glue depends on the curve and on anything the curve
		// depends on.
		return curve == obj || curve.isDepends(obj);
	}

	public boolean isParentsValid()
	{
		return curve.isValid();
	}

	public Vector2D transferMovement(ICanvasObject obj, Vector2D movement)
	{
		return Vector2D.ZERO;
	}

	public boolean substitute(ICanvasObject prev, ICanvasObject curr)
	{
		// The curve field and the hierarchy are updated only after replaceParent succeeds; curr is
		// then cast, so it must be a parametric curve.
		if (!replaceParent(prev, curr))
			return false;
		curve = (IParametricCurveObject)curr;
		getControlledObject().invalidateHierarchy(prev, curr);
		return true;
	}

	public ILabelable getParent()
	{
		return curve;
	}

	public void save(IStoreNode node) throws StorageException
	{
		super.save(node);
		node.subNode("curve").put(curve);
		node.subNode("parameter").put(parameter);
		node.subNode("distance").put(distance);
		node.subNode("side").put(side);
	}
}
