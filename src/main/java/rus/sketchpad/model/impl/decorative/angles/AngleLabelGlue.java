/*
 * Keeps a label placed beside an angle. Its position is stored as a fraction along the arc (0 at
 * the start ray, 1 at the end) plus a distance added to the arc radius, and
 * AngleObject.toCoordinate turns that pair into a point. The angle is the only parent; validate
 * places the label at that point and copies the angle's text into it. move recomputes the fraction
 * from the direction of the moved point around the center, and setDistance clamps the distance to
 * a fixed range.
 */
package rus.sketchpad.model.impl.decorative.angles;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.model.impl.decorative.labels.ILabelGlue;
import rus.sketchpad.model.impl.decorative.labels.LabelObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

/**
 * Implements glue which is based on angle itself.
 */
public class AngleLabelGlue extends AbstractDependentGlue implements ILabelGlue
{
    private AngleObject angle;
    /**
     * Fraction along the arc; the default 0.5 puts the label at the middle of the arc.
     */
    private double angleProportion = 0.5;
    private double distance;
    /**
     * Only setDistance applies these bounds; the constructors store the distance as given.
     */
    private double minDistance = 0.5;
    private double maxDistance = 5;

    /**
     * Constructs label glue by specified angle, location and distance from it.
     *
     * @param angle
     * @param location
     * @param distance
     */
    public AngleLabelGlue(AngleObject angle, Vector2D location, double distance)
    {
        super(AngleFactory.ANGLE_LABEL_GLUE_TYPE_ID);
        this.angle = angle;
        // The angle clamps the location's fraction to 0..1, so a point outside the arc lands on
        // one of the end rays.
        angleProportion = angle.toParametric(location);
        this.distance = distance;
        // Registers the angle as the single parent that getParentType and substitute expect at
        // index 0.
        addParent(this.angle);

    }

    public AngleLabelGlue(ILoadNode node) throws StorageException
    {
        super(node, AngleFactory.ANGLE_LABEL_GLUE_TYPE_ID);
        // The "angle" sub-node must resolve to an AngleObject or the cast fails.
        angle = (AngleObject) node.subNode("angle").getObject();
        angleProportion = node.subNode("angleProportion").getDouble();
        distance = node.subNode("distance").getDouble();
        addParent(angle);
    }

    public Vector2D move(Vector2D offset)
    {
        Vector2D old = getVector();
        Vector2D newVector = old.translate(offset);

        double start = angle.getStart();
        double extent = angle.getExtent();
        double end = angle.getEnd();

        // The direction from the angle's center to the moved point sets the new fraction; the
        // distance stays unchanged.
        double offsetPhi = newVector.diff(angle.getCenter()).phi();
        // When start is below end the fraction is clamped to 0..1. For example, start 0, extent
        // π/2 and direction π/4 give 0.5, and direction π gives 1. In the other branch the raw
        // quotient is stored.
        if (start < end)
        {
            if (offsetPhi - start < 0)
                setAngleProportion(0);
            else if (offsetPhi - start > extent)
                setAngleProportion(1);
            else
                setAngleProportion((offsetPhi - start) / extent);
        }
        else
        {
            setAngleProportion((offsetPhi - start) / extent);
        }

        // The returned shift is the change of the computed point. It can differ from the requested
        // offset when the fraction is clamped or the movement is radial.
        getControlledObject().invalidate();
        return getVector().diff(old);
    }

    public void setAngleProportion(double angleProportion)
    {
        this.angleProportion = angleProportion;
    }

    public double getAngleProportion()
    {
        return angleProportion;
    }

    public double getDistance()
    {
        return distance;
    }

    /**
     * Clamps to minDistance..maxDistance, so 7 becomes 5 and 0.2 becomes 0.5, then invalidates the
     * label so it is placed again.
     */
    public void setDistance(double distance)
    {
        if (distance > maxDistance)
        {
            this.distance = maxDistance;
        }
        else if (distance < minDistance)
        {
            this.distance = minDistance;
        }
        else
        {
            this.distance = distance;
        }
        getControlledObject().invalidate();
    }

    public java.lang.Class getParentType(int index)
    {
        if (index == 0)
            return AngleObject.class;
        else
            throw new java.lang.IllegalArgumentException("Index can be 0 only");
    }

    /**
     * Places the label at the computed point and copies the angle's text into it, so renaming the
     * angle renames the label.
     */
    public void validate()
    {
        LabelObject lobject = ((LabelObject) getControlledObject());
       Vector2D cc =  getVector();
        lobject.setOrigin(cc);
        lobject.setLabel(getParent().getLabel());
    }

    public Vector2D getVector()
    {
        return angle.toCoordinate(angleProportion, distance);
    }

    public boolean isDepends(ICanvasObject dependency)
    {
        // Anything the angle depends on, such as its points, is also a dependency of the label.
        return dependency == angle || ( angle.isDepends(dependency) );
    }

    public boolean isParentsValid()
    {
        return angle.isValid();
    }

    /**
     * Returns zero for every input, so no movement is passed on.
     */
    public Vector2D transferMovement(ICanvasObject move, Vector2D offset)
    {
        return Vector2D.ZERO;
    }

    /**
     * Succeeds only if the base class found from among the parents; the cast requires the
     * replacement to be an AngleObject.
     */
    public boolean substitute(ICanvasObject from, ICanvasObject to)
    {
        if (!replaceParent(from, to))
            return false;
        angle = (AngleObject) to;
        getControlledObject().invalidateHierarchy(from, to);
        return true;
    }

    public ILabelable getParent()
    {
        return angle;
    }

    public void save(IStoreNode node) throws StorageException
    {
        super.save(node);
        node.subNode("angle").put(angle);
        node.subNode("distance").put(distance);
        node.subNode("angleProportion").put(angleProportion);
    }

}
