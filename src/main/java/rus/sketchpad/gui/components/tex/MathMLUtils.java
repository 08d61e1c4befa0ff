package rus.sketchpad.gui.components.tex;

import java.awt.font.FontRenderContext;

import rus.sketchpad.gui.components.tex.views.StylizedBoxView;

public class MathMLUtils {
    private static final FontRenderContext FONT_RENDER_CONTEXT = new FontRenderContext(null, true, true);

    /**
     * Returns the height of the math axis (the middle of a minus sign, where fraction bars lie)
     * above the baseline for the font of the view
     */
    public static float getCenterLineAscent(StylizedBoxView view) {
        return -view.getFont().getLineMetrics("-", FONT_RENDER_CONTEXT).getStrikethroughOffset();
    }
}
