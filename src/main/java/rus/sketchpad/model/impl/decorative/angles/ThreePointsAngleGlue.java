/*
 * Binds an angle to three points: the first ray point, the vertex and the second ray point.
 * validate writes the directions of the two rays from the vertex into the AngleObject as start and
 * end. The points are held as parents in that order, and substitute rereads them by index after a
 * replacement. Dependency and validity checks cover all three points, movement passes through
 * unchanged, and the points are saved and loaded under named sub-nodes.
 */
package rus.sketchpad.model.impl.decorative.angles;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.styles.AngleStyle;

public class ThreePointsAngleGlue extends AbstractDependentGlue
{

    private IPointObject first;
    private IPointObject center;
    private IPointObject second;


    public ThreePointsAngleGlue(IPointObject first, IPointObject center, IPointObject second)
    {
        super(AngleFactory.THREE_POINTS_GLUE_TYPE_ID);
        this.first = first;
        this.center = center;
        this.second = second;

        // The order first, center, second must match the indexes substitute rereads and index 1,
        // which AngleObject reads as the vertex.
        addParent(first);
        addParent(center);
        addParent(second);
    }

    public ThreePointsAngleGlue(ILoadNode node) throws StorageException
    {
        super(node, AngleFactory.THREE_POINTS_GLUE_TYPE_ID);
        first = (IPointObject) node.subNode("first-point").getObject();
        center = (IPointObject) node.subNode("center-point").getObject();
        second = (IPointObject) node.subNode("second-point").getObject();
        addParent(first);
        addParent(center);
        addParent(second);
    }

    public Class getParentType(int index)
    {
        if (index < 3)
            return IPointObject.class;
        else
            throw new IllegalArgumentException("Index should be < 3 but got "
                    + index);
    }


    public void validate()
    {
        AngleObject curve = (AngleObject) getControlledObject();

        Vector2D f = first.getVector();
        Vector2D c = center.getVector();
        Vector2D s = second.getVector();
        Vector2D fp = f.diff(c);
        Vector2D sp = s.diff(c);
        double start;
        double end;
        // Without arc choosing, the arc runs from the first ray to the second. With it, the sign
        // of the cross product picks the order that keeps the extent at most π. Both fp (1,0) with
        // sp (0,1) and fp (0,1) with sp (1,0) end up as start 0 and end π/2.
        if (!((AngleStyle)curve.getStyle()).getArcChoose()){
            start = fp.phi();
            end = sp.phi();
        }
        else{
            // sign of the cross product decides the arc orientation
            double product = fp.x * sp.y - fp.y * sp.x;
            if (product >= 0) {
                start = fp.phi();
                end = sp.phi();
            } else {
                start = sp.phi();
                end = fp.phi();
            }
        }
        // Keeps start at or below end: start 3π/2 and end π/2 become start -π/2.
        if (start > end)
            start -= Math.PI * 2;
        curve.setStart(start);
        curve.setEnd(end);
    }


    public boolean isDepends(ICanvasObject dependency)
    {
        // The angle depends on any object that one of its points is or depends on.
        return center == dependency
                || center.isDepends(dependency)
                || first == dependency
                || first.isDepends(dependency)
                || second == dependency
                || second.isDepends(dependency);

    }

    public boolean isParentsValid()
    {
        return center.isValid() && first.isValid() && second.isValid();
    }


    /**
     * Passes the offset on unchanged, whatever object moved.
     */
    public Vector2D transferMovement(ICanvasObject move, Vector2D offset)
    {
        return offset;
    }

    public boolean substitute(ICanvasObject from, ICanvasObject to)
    {
        // Rejects these combinations, each of which would make all three points the same object,
        // with a localized error.
        if ( (first == from) && (center == to) && (second == to) ||
            (first == from) && (center == from) && (second == to) ||
            (first == from) && (center == to) && (second == from) ||
            (first == to)   && (center == from) && (second == to) ||
            (first == from)   && (center == to) && (second == from))
        {
            throw new SubstituteException(SketchpadResources.getString("error.substitute.angle-same-points"));
        }
        // Returns false when from is not a parent. Otherwise the fields are reread from the parent
        // list by index, and a non-point replacement surfaces as a SubstituteException.
        if (!replaceParent(from, to))
            return false;
        try
        {
            first = (IPointObject) getParentsInternal().get(0);
            center = (IPointObject) getParentsInternal().get(1);
            second = (IPointObject) getParentsInternal().get(2);

            getControlledObject().invalidateHierarchy(from, to);
            return true;
        }
        catch (ClassCastException cce)
        {
            throw new SubstituteException((ICanvasObject) this, from, to, cce);
        }
    }

    public Vector2D getCenterCoordinates()
    {
        return center.getVector();
    }

    public void save(IStoreNode node) throws StorageException
    {
        super.save(node);
        node.subNode("first-point").put(first);
        node.subNode("center-point").put(center);
        node.subNode("second-point").put(second);
    }

}
