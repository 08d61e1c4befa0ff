/*
 * Wakes a thread waiting in a Decorator size helper once an image has reported both its width and
 * its height, which may come in separate updates. A new instance is created for each query, so
 * both flags start false each time.
 */
package rus.sketchpad.gui.components.tex.views.decorators;

import java.awt.Image;
import java.awt.image.ImageObserver;

class ImageSizeObserver implements ImageObserver {

    private boolean widthKnown, heightKnown;

    private final Decorator decoration;

    public ImageSizeObserver(Decorator decoration) {
        this.decoration = decoration;
        widthKnown = false;
        heightKnown = false;
    }

    public boolean imageUpdate(Image image, int flags, int x, int y, int width, int height) {
        if (0 != (flags & ImageObserver.WIDTH)) {
            widthKnown = true;
        }
        if (0 != (flags & ImageObserver.HEIGHT)) {
            heightKnown = true;
        }
        if (widthKnown && heightKnown) {
            synchronized (decoration) {
                decoration.notify();
            }
        }
        // Returns false to stop further updates once both sizes are known.
        return !widthKnown || !heightKnown;
    }

}
