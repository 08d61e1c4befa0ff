/*
 * A point whose only state beyond the base geometry object is its location, saved under "location"
 * and read back by the node constructor. Glues move it through setVector, and a null location
 * marks the point invalid.
 */
package rus.sketchpad.model.impl.geom.points;

import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.AbstractGeomObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.styles.PointStyle;

public final class PointObject extends AbstractGeomObject implements IPointObject {

    private Vector2D location;

    public PointObject(PointFactory factory, String uid, String label, Vector2D location, PointStyle style, IModelRestriction mr) {
        super(factory, PointFactory.POINT_TYPE_ID, PointFactory.POINT_NAME, uid, label, style, mr);
        this.location = location;
    }

    public PointObject(ICanvasObjectFactory factory, ILoadNode node) throws StorageException {
        super(factory, PointFactory.POINT_TYPE_ID, PointFactory.POINT_NAME, node);
        location = (Vector2D) node.subNode("location").getObject();
    }

    public void setVector(Vector2D location) {
        this.location = location;
        if (this.location == null) markInvalid();
        invalidate();
    }

    public Vector2D getVector() {
        // validate runs before the field is read. Glues in this package recompute the position by
        // calling setVector from their own validate.
        validate();
        return location;
    }

    public void stickLabel(ILabelObject label, Vector2D to, double distance) {
        // The label is attached through a PointLabelGlue whose angle points from this point toward
        // to.
        label.setGlue(new PointLabelGlue(this, to, distance));
    }

    public void save(IStoreNode node) throws StorageException {
        super.save(node);
        node.subNode("location").put(location);
    }
}
