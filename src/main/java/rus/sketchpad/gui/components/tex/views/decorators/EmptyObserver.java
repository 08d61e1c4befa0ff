/*
 * Observer that ignores every update and returns false, which tells the image producer that draw
 * calls using it need no further notifications.
 */
package rus.sketchpad.gui.components.tex.views.decorators;

import java.awt.Image;
import java.awt.image.ImageObserver;

class EmptyObserver implements ImageObserver {

    private final Decorator decoration;

    EmptyObserver(Decorator decoration) {
        this.decoration = decoration;
    }

    public boolean imageUpdate(Image image, int flags, int x, int y, int w, int h) {
        return false;
    }
}
