/*
 * Base for geometry objects that carries a text label. The label is stored and loaded under the
 * key "label" next to the state that AbstractCanvasObject saves, and changing it invalidates the
 * object.
 */
package rus.sketchpad.model.impl.geom;

import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.impl.AbstractCanvasObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.IStyle;

public abstract class AbstractGeomObject extends AbstractCanvasObject implements IGeomObject, ILabelable {
    protected String label;

    public AbstractGeomObject(ICanvasObjectFactory factory, String type, String prot, String uid, String label, IStyle style, IModelRestriction modelRestriction) {
        super(factory, type, prot, uid, style, modelRestriction);
        this.label = label;
    }

    public AbstractGeomObject(ICanvasObjectFactory factory, String type, String prot, ILoadNode loadNode) throws StorageException {
        super(factory, type, prot, loadNode);
        // Without a stored label the field keeps the value it holds after the superclass
        // constructor, which is null unless that constructor assigned one.
        this.label = loadNode.subNode("label").getString(this.label);
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
        this.invalidate();
    }

    public void save(IStoreNode saveNode) throws StorageException {
        super.save(saveNode);
        saveNode.subNode("label").put(this.label);
    }
}
