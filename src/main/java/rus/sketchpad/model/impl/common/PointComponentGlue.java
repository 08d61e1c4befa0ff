/*
 * Attaches a component object to a point at a polar offset: distance, and an angle in turns, where
 * 1.0 is a full circle. x uses sin and y uses cos, so angle 0 offsets along +y. The point is the
 * only parent. move turns a dragged origin back into angle and distance, and validate writes the
 * resulting location into the component.
 */
package rus.sketchpad.model.impl.common;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.model.impl.decorative.components.AbstractComponentObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class PointComponentGlue extends AbstractDependentGlue implements
		IMovableGlue
{
	private IPointObject point;
	/**
	 * The default of 0.5 turn with distance 0 puts the component exactly on the point.
	 */
	private double angle = 0.5;
	private double distance = 0;

	public PointComponentGlue(IPointObject point)
	{
		super(CommonObjectFactory.POINT_COMPONENT_GLUE_TYPE_ID);
		addParent(point);
		this.point = point;
	}

	public PointComponentGlue(ILoadNode node) throws StorageException
	{
		super(node, CommonObjectFactory.POINT_COMPONENT_GLUE_TYPE_ID);
		point = (IPointObject)node.subNode("point").getObject();
		addParent(point);
		// The current field values, 0.5 and 0, are passed to getDouble, matching the field
		// defaults.
		angle = node.subNode("angle").getDouble(angle);
		distance = node.subNode("distance").getDouble(distance);
	}

	public IPointObject getPoint()
	{
		return point;
	}

	public void setPoint(IPointObject point)
	{
		// Routed through substitute so that the parent list and the point field change together;
		// if replaceParent refuses, the point stays unchanged.
		substitute(this.point, point);
	}

	public Class getParentType(int index)
	{
		if (index == 0)
			return IPointObject.class;
		else
			throw new IllegalArgumentException("Index can be 0 but got " + index);
	}

	public void validate()
	{
		((AbstractComponentObject)getControlledObject())
				.setOrigin(getLocation());
	}

	private Vector2D getLocation()
	{
		Vector2D vec = point.getVector();
		// Example: point (10, 10), distance 2 and angle 0.25 give sin(π/2) = 1 and cos(π/2) = 0,
		// so the location is (12, 10).
		return new Vector2D(vec.x + distance * Math.sin(angle * 2 * Math.PI),
				vec.y + distance * Math.cos(angle * 2 * Math.PI));
	}

	public boolean isParentsValid()
	{
		return point.isValid();
	}

	public boolean isDepends(ICanvasObject obj)
	{
		return obj == point || point.isDepends(obj);
	}

	public Vector2D transferMovement(ICanvasObject object, Vector2D movement)
	{
		return Vector2D.ZERO;
	}

	public Vector2D move(Vector2D movement)
	{
		AbstractComponentObject controlled = (AbstractComponentObject)getControlledObject();
		Vector2D root = point.getVector();
		Vector2D from = controlled.getOrigin();
		Vector2D to = from.translate(movement);
		// atan2 takes x first to match the sin-for-x convention, and dividing by 2π turns radians
		// into turns in [-0.5, 0.5]; for example to.diff(root) = (0, -3) gives π, so angle 0.5 and
		// distance 3.
		setAngle(Math.atan2(to.diff(root).x, to.diff(root).y) / 2.0 / Math.PI);
		setDistance(to.distance(root));
		// The location is recomputed from the stored angle and distance, so the returned movement
		// is the one actually applied.
		Vector2D clamped = getLocation();
		return clamped.diff(from);
	}

	public boolean substitute(ICanvasObject prev, ICanvasObject curr)
	{
		if (!replaceParent(prev, curr))
			return false;
		// The point is read back from the parent list rather than taken from curr.
		point = (IPointObject)getParentsInternal().get(0);
		getControlledObject().invalidateHierarchy(prev, curr);
		return true;
	}

	public double getAngle()
	{
		return angle;
	}

	public void setAngle(double angle)
	{
		this.angle = angle;
		getControlledObject().invalidate();
	}

	public double getDistance()
	{
		return distance;
	}

	public void setDistance(double distance)
	{
		this.distance = distance;
		getControlledObject().invalidate();
	}

	public void save(IStoreNode node) throws StorageException
	{
		super.save(node);
		node.subNode("point").put(point);
		node.subNode("angle").put(angle);
		node.subNode("distance").put(distance);
	}
}
