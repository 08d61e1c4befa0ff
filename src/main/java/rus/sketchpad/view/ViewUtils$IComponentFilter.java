package rus.sketchpad.view;

import rus.sketchpad.model.impl.decorative.components.AbstractComponentObject;

public interface ViewUtils$IComponentFilter {

    boolean filter (AbstractComponentObject objectToPlace);

}
