/*
 * Shared decoration that takes no space and draws nothing; its empty image map lets the base
 * constructor return at once without waiting for any images.
 */
package rus.sketchpad.gui.components.tex.views.decorators;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.HashMap;

public class EmptyDecorator extends Decorator {
    private static final EmptyDecorator INSTANCE = new EmptyDecorator();

    private EmptyDecorator() {
        super(new HashMap(), 0, 0);
    }

    public static EmptyDecorator createEmptyDecorator() {
        return INSTANCE;
    }

    public float getDecorationWidth() {
        return 0;
    }

    public float getDecorationHeight() {
        return 0;
    }

    public void drawDecoration(Graphics graphics, Rectangle r) {
        // do nothing
    }

}
