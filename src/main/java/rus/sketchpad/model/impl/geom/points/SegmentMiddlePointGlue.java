/*
 * Keeps a point on a single line at a fixed parameter along it, 0.5 unless set otherwise. validate
 * asks the line for the coordinate at that parameter and writes it into the controlled point.
 * setParameter and setOtrezok change the inputs and trigger recomputation. The line is the only
 * parent and is saved under "otrezok" together with the parameter.
 */
package rus.sketchpad.model.impl.geom.points;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class SegmentMiddlePointGlue extends AbstractDependentGlue implements IMovableGlue {

    private ILineObject segment;
    private double parameter = 0.5;

    public ILineObject getOtrezok() {
        return segment;
    }

    public void setOtrezok(ILineObject segment) {
        // Goes through substitute so the parent list and the field change together. If the current
        // segment is not a parent, nothing changes and the boolean result is dropped.
        substitute(this.segment, segment);
    }

    public SegmentMiddlePointGlue(ILineObject segment, double parameter) {
        super(PointFactory.MIDDLE_GLUE_TYPE_ID);
        this.addParent(segment);
        this.parameter = parameter;
        this.segment = segment;
    }

    public SegmentMiddlePointGlue(ILoadNode node) throws StorageException {
        super(node, PointFactory.MIDDLE_GLUE_TYPE_ID);
        segment = (ILineObject) node.subNode("otrezok").getObject();
        addParent(segment);
        // The field's initial 0.5 is passed as the fallback to getDouble.
        parameter = node.subNode("parameter").getDouble(parameter);
    }

    public Class getParentType(int idx) {
        if (idx == 0) return ILineObject.class;
        else throw new IllegalArgumentException("Index can be 0 but got " + idx);
    }

    public void validate() {
        PointObject point = (PointObject) getControlledObject();
        // Example: with parameter 0.5 the point goes to the line's toCoordinate(0.5). No range
        // check is made on the parameter.
        point.setVector(getOtrezok().toCoordinate(parameter));
    }

    public boolean isParentsValid() {
        return segment.isValid();
    }

    public boolean isDepends(ICanvasObject object) {
        return object == segment || segment.isDepends(object);
    }


    public Vector2D transferMovement(ICanvasObject child, Vector2D movement) {
        return movement;
    }

    public Vector2D move(Vector2D movement) {
        return movement;
    }

    public boolean substitute(ICanvasObject oldObject, ICanvasObject newObject) {
        if (!replaceParent(oldObject, newObject)) return false;
        // Reads slot 0 back instead of using newObject, so the field always equals whatever
        // replaceParent stored.
        segment = (ILineObject) getParentsInternal().get(0);
        hierarchyChanged(getControlledObject(), oldObject, newObject);
        return true;
    }

    public double getParameter() {
        return parameter;
    }

    public void setParameter(double parameter) {
        this.parameter = parameter;
        // Invalidating the controlled point marks it for recomputation with the new parameter.
        getControlledObject().invalidate();
    }

    public void save(IStoreNode node) throws StorageException {
        super.save(node);
        node.subNode("otrezok").put(segment);
        node.subNode("parameter").put(parameter);
    }

}
