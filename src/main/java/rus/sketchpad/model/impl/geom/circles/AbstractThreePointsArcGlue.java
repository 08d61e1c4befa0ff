/*
 * Base for glues that tie their controlled object to three point objects, held both as fields and
 * as an ordered parent list. The parents are added first, second, third, and substitute relies on
 * that order to refresh the fields from list indices 0, 1 and 2. Dependency and validity checks
 * consult all three points, and the points are saved and loaded under matching keys.
 */
package rus.sketchpad.model.impl.geom.circles;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public abstract class AbstractThreePointsArcGlue extends AbstractDependentGlue {
    protected IPointObject firstPoint;
    protected IPointObject secondPoint;
    protected IPointObject thirdPoint;

    protected AbstractThreePointsArcGlue(IPointObject firstPoint, IPointObject secondPoint, IPointObject thirdPoint, String typeId) {
        super(typeId);
        this.firstPoint = firstPoint;
        this.secondPoint = secondPoint;
        this.thirdPoint = thirdPoint;
        // These calls fix parent indices 0, 1 and 2, which substitute and getParentType rely on.
        this.addParent(this.firstPoint);
        this.addParent(this.secondPoint);
        this.addParent(this.thirdPoint);
    }

    protected AbstractThreePointsArcGlue(ILoadNode loadNode, String typeId) throws StorageException {
        super(loadNode, typeId);
        this.firstPoint = (IPointObject)loadNode.subNode("first-point").getObject();
        this.secondPoint = (IPointObject)loadNode.subNode("second-point").getObject();
        this.thirdPoint = (IPointObject)loadNode.subNode("third-point").getObject();
        this.addParent(this.firstPoint);
        this.addParent(this.secondPoint);
        this.addParent(this.thirdPoint);
    }

    public Class getParentType(int index) {
        // Indices 0 to 2 each take a point; 3 or higher throws.
        if (index < 3) {
            return IPointObject.class;
        } else {
            throw new IllegalArgumentException("Index should be < 3 but got " + index);
        }
    }

    public boolean isDepends(ICanvasObject other) {
        // True if other is one of the three points or anything they depend on, found through each
        // point's isDepends.
        return this.firstPoint == other || this.secondPoint == other || this.thirdPoint == other || this.firstPoint.isDepends(other) || this.secondPoint.isDepends(other) || this.thirdPoint.isDepends(other);
    }

    public boolean isParentsValid() {
        return this.firstPoint.isValid() && this.secondPoint.isValid() && this.thirdPoint.isValid();
    }

    public Vector2D transferMovement(ICanvasObject o, Vector2D vector) {
        // The movement vector is returned as given, whatever object is passed.
        return vector;
    }

    public boolean substitute(ICanvasObject got, ICanvasObject with) {
        if (this.replaceParent(got, with)) {
            // A replacement that is not a point object raises ClassCastException here, and it is
            // not caught.
            this.firstPoint = (IPointObject)this.getParentsInternal().get(0);
            this.secondPoint = (IPointObject)this.getParentsInternal().get(1);
            this.thirdPoint = (IPointObject)this.getParentsInternal().get(2);
            this.getControlledObject().invalidateHierarchy(got, with);
            return true;
        } else {
            return false;
        }
    }

    public void save(IStoreNode saveNode) throws StorageException {
        super.save(saveNode);
        saveNode.subNode("first-point").put(this.firstPoint);
        saveNode.subNode("second-point").put(this.secondPoint);
        saveNode.subNode("third-point").put(this.thirdPoint);
    }
}
