package rus.sketchpad.view;

import rus.sketchpad.model.impl.decorative.components.AbstractComponentObject;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;

public final class ViewUtils$ExpressionFilter implements ViewUtils$IComponentFilter {

    private final static ViewUtils$ExpressionFilter INSTANCE = new ViewUtils$ExpressionFilter();

    private ViewUtils$ExpressionFilter () {
        super();
    }

    public static ViewUtils$IComponentFilter getInstance () {
        return INSTANCE;
    }

    public boolean filter (AbstractComponentObject objectToPlace) {
        return objectToPlace instanceof TextObject && objectToPlace.getGlue() instanceof ExpressionGlue;
    }

}
