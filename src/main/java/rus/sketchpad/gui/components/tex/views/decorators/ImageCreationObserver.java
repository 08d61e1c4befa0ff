/*
 * Tracks loading for the images a Decorator's constructor waits on. It removes each image from the
 * shared pending collection once that image is fully loaded, aborted or in error, and wakes the
 * constructor when none remain.
 */
package rus.sketchpad.gui.components.tex.views.decorators;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.util.Collection;

class ImageCreationObserver implements ImageObserver {

    private final Decorator decoration;

    private Collection pending;

    public ImageCreationObserver(Decorator decoration, Collection imageList) {
        this.decoration = decoration;
        pending = imageList;
    }

    public boolean imageUpdate(Image image, int flags, int col, int row,
                               int width, int height) {
        if (null == image)
            return false;

        boolean failed = 0 != (flags & ImageObserver.ERROR)
                || 0 != (flags & ImageObserver.ABORT);
        // Removal and notify happen under the decorator's monitor, which the constructor holds
        // while waiting, so the emptiness check and the wake-up cannot interleave with it.
        if (failed || 0 != (flags & ImageObserver.ALLBITS)) {
            synchronized (decoration) {
                while (pending.contains(image)) {
                    pending.remove(image);
                }
                if (pending.isEmpty()) {
                    decoration.notify();
                }
            }
        }
        // The failed image is removed and the waiter notified before throwing, so the constructor
        // is not left blocked; the exception is raised in the thread that delivered the update.
        if (failed) {
            throw new RuntimeException("There was an error loading TeX decoration images.");
        }

        // Returns true, asking for more updates, until ALLBITS arrives.
        return (flags & ImageObserver.ALLBITS) == 0;
    }
}
