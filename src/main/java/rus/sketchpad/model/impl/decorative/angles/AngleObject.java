/*
 * Models a drawn angle: its glue writes the start and end directions in, and the object stores and
 * saves a label string. toParametric and toCoordinate map between a point near the angle and a
 * fraction along its arc. They use the vertex held by the glue and the radius set by the angle
 * style, and AngleLabelGlue relies on both to place labels. getStart and getEnd call recalculate
 * before reading the fields, while getExtent reads the fields directly.
 */
package rus.sketchpad.model.impl.decorative.angles;

import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractCanvasObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.IStyle;
import rus.sketchpad.view.styles.AngleStyle;

public class AngleObject extends AbstractCanvasObject implements IAngleObject
{

    protected String label;

    /**
     * Arc directions in radians, written through setStart and setEnd. They are transient, and save
     * does not write them.
     */
    private transient double start;
    private transient double end;

    public AngleObject(ICanvasObjectFactory type, String id, String label, IStyle style,
            IModelRestriction restriction)
    {
        super(type, AngleFactory.ANGLE_TYPE_ID, AngleFactory.ANGLE_NAME, id, style, restriction);
        this.label = label;
    }

    public AngleObject(ICanvasObjectFactory factory, ILoadNode node) throws StorageException
    {
        super(factory, AngleFactory.ANGLE_TYPE_ID, AngleFactory.ANGLE_NAME, node);
        label = node.subNode("label").getString(getUid());
    }


    /**
     * Builds an AngleLabelGlue from the point and distance and hands it to the label, so the label
     * is tied to this angle.
     */
    public void stickLabel(ILabelObject label, Vector2D location, double distance)
    {
        AngleLabelGlue glue = new AngleLabelGlue(this, location, distance);
        label.setGlue(glue);
    }

    public double toParametric(Vector2D coordinate)
    {
        double start = getStart();
        double extent = getExtent();
        // Reduces start and extent to [0, 2π) so the arithmetic below works within one turn.
        start -= Math.floor(start / (2 * Math.PI)) * 2 * Math.PI;
        extent -= Math.floor(extent / (2 * Math.PI)) * 2 * Math.PI;
        // center point of the angle
        Vector2D pan = ((IPointObject) getGlue().getParents().get(1)).getVector();
        Vector2D v = new Vector2D(coordinate.x - pan.x, coordinate.y - pan.y);
        double angle = v.phi();
        double angnorm = 2 * Math.PI;
        // bring the angle within half a turn of the middle of the arc
        angle -= Math.floor((angle - start - extent / 2 + Math.PI) / angnorm) * angnorm;
        // A zero-width arc gives the middle fraction and avoids dividing by zero. Otherwise, with
        // start 0 and extent π/2, direction π/4 yields 0.5, direction π wraps to π and clamps to
        // 1, and direction -π/2 clamps to 0.
        if (Math.abs(extent) <= 1e-10)
            return 0.5;

        double angleProportion = (angle - start) / extent;
        if (angleProportion < 0)
            angleProportion = 0;
        if (angleProportion > 1)
            angleProportion = 1;

        return angleProportion;
    }

    public Vector2D toCoordinate(double angleProportion, double labelSize)
    {
        // Adds the label distance to a radius chosen by the angle type. ARC uses the outermost
        // arc, radius plus (arcs - 1) steps: radius 1, three arcs and step 0.2 give 1.4. RIGHT
        // grows from the arc radius at fractions 0 and 1 to √2 times it at 0.5. Any other type
        // uses the arc radius alone.
        AngleType type = ((AngleStyle) getStyle()).getAngleType();
        double start = getStart();
        double extent = getExtent();
        double radius;
        start -= Math.floor(start / (2 * Math.PI)) * 2 * Math.PI;

        if (type == AngleType.ARC)
        {
            radius = labelSize + ((AngleStyle) getStyle()).getArcRadius() + (((AngleStyle) getStyle()).getArcsQuantity() - 1)
                    * ((AngleStyle) getStyle()).getArcStep();
        }
        else if (type == AngleType.RIGHT)
        {
            radius = labelSize + ((AngleStyle) getStyle()).getArcRadius() * (1 + 2 * (Math.sqrt(2) - 1) * (0.5 - Math.abs(angleProportion - 0.5)));
        }
        else
        {
            radius = labelSize + ((AngleStyle) getStyle()).getArcRadius();
        }

        Vector2D center = ((IPointObject) getGlue().getParents().get(1)).getVector();

        // For a RIGHT mark on an arc wider than π, the point is turned a half turn to the opposite
        // side of the center.
        if (type == AngleType.RIGHT && extent > Math.PI)
            return new Vector2D(center.x + radius * Math.cos(angleProportion * extent + start + Math.PI),
                    center.y + radius * Math.sin(angleProportion * extent + start + Math.PI));
        else
            return new Vector2D(center.x + radius * Math.cos(angleProportion * extent + start),
                    center.y + radius * Math.sin(angleProportion * extent + start));

    }

    public Vector2D getCenter()
    {
        ThreePointsAngleGlue glue = (ThreePointsAngleGlue) getGlue();
        return glue.getCenterCoordinates();
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String text)
    {
        label = text;
        invalidate();
    }

    public double getEnd()
    {
        recalculate();
        return end;
    }

    public void setEnd(double e)
    {
        this.end = e;
    }

    public void setStart(double s)
    {
        this.start = s;
    }

    public double getStart()
    {
        recalculate();
        return start;
    }

    /**
     * End minus start reduced to [0, 2π). Start -π/2 and end π/2 give π, and start 3π/2 with end
     * π/2 also gives π.
     */
    public double getExtent()
    {
        return end - start - Math.floor((end - start) / (2 * Math.PI)) * 2 * Math.PI;
    }

    public void save(IStoreNode node) throws StorageException
    {
        super.save(node);
        node.subNode("label").put(label);
    }
}
