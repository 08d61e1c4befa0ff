/*
 * Decoration made of one image, stored under a fixed name in an immutable single-entry map. Its
 * size is the image size, and drawing shifts the image along the orientation axis by the alignment
 * fraction of the space left in the target rectangle.
 */
package rus.sketchpad.gui.components.tex.views.decorators;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.Map;

public class SimpleDecorator extends Decorator {
    private SimpleDecorator(Map decorationImages,
                            int decorationOrientation, float decorationAlignment) {
        super(decorationImages, decorationOrientation, decorationAlignment);
    }

    public static SimpleDecorator createSimpleDecorator(Image decorationImage,
                                                        int decorationOrientation, float decorationAlignment) {

        Map decorationMap = Collections.singletonMap("simple-decoration-image",
                decorationImage);
        return new SimpleDecorator(decorationMap, decorationOrientation,
                decorationAlignment);
    }

    public float getDecorationWidth() {
        return getDecorationImageWidth("simple-decoration-image");
    }

    public float getDecorationHeight() {
        return getDecorationImageHeight("simple-decoration-image");
    }

    public void drawDecoration(Graphics graphics, Rectangle r) {
        int x = r.x, y = r.y;

        // Unlike the iterated decorator, this applies the offset even when the image is larger
        // than the rectangle. Example: width 10, image width 14 and alignment 0.5 give (int)(-2.0)
        // = -2, so x moves 2 left of r.x; alignment 0 keeps r.x.
        if (0 == decorationOrientation) {
            x += (int) (decorationAlignment
                    * (r.width - getDecorationImageWidth("simple-decoration-image")));
        } else {
            y += (int) (decorationAlignment
                    * (r.height - getDecorationImageHeight("simple-decoration-image")));
        }

        drawDecorationImage("simple-decoration-image", graphics, x, y);
    }

}
