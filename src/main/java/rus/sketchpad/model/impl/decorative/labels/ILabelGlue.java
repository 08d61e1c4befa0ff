/*
 * Glue contract for labels: a movable glue that also reports the labelled parent and carries a
 * distance value.
 */
package rus.sketchpad.model.impl.decorative.labels;

import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IMovableGlue;

public interface ILabelGlue extends IMovableGlue {
    public double getDistance();

    public void setDistance(double distance);

    public ILabelable getParent();
}
