/*
 * A label whose visibility is its own setting alone, not limited by the parent's visibility as in
 * LabelObject; construction is unchanged.
 */
package rus.sketchpad.model.impl.decorative.labels;

import rus.sketchpad.model.Visibility;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.styles.LabelStyle;

public class VisibleLabelObject extends LabelObject {
    public VisibleLabelObject(LabelFactory factory,
        String uid, LabelStyle style, 
        IModelRestriction mr) {
        super(factory, uid, style, mr);
    }

    public VisibleLabelObject(LabelFactory factory,
        ILoadNode node) throws StorageException {
        super(factory, node);
    }

    /**
     * Skips the Visibility.min with the parent.
     */
    public Visibility getVisibility() {
        return visibility;
    }

}
