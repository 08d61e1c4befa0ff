/*
 * Base for TeX view decorations drawn from a map of named images. The constructor blocks until
 * every image has loaded, subclasses read image sizes through the width and height helpers, which
 * also block until the size is known, and then paint inside a given rectangle. All waiting uses
 * this object's monitor: the constructor and the helpers call wait() while holding it, and the
 * observer classes notify on the same object. Orientation 0 lays decorations along x and 1 along
 * y, and the alignment places them within the rectangle's spare space.
 */
package rus.sketchpad.gui.components.tex.views.decorators;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public abstract class Decorator {


    public static int HORIZONTAL_DECORATION = 0;

    public static final int VERTICAL_DECORATION = 1;

    private final ImageObserver emptyObserver = new EmptyObserver(this);

    protected Map decorationImages;

    protected int decorationOrientation;

    protected float decorationAlignment;

    protected Decorator(Map decorationImages,
                        int decorationOrientation, float decorationAlignment) {
        // The range check runs only when assertions are enabled; otherwise any int is stored
        // unchecked.
        assert 0 == decorationOrientation || 1 == decorationOrientation :
                "Invalid orientation of decoration image!";

        // Holds a copy of the images still to be loaded; the observer removes entries from this
        // same collection, and the constructor waits until it is empty.
        Collection pending = new ArrayList(decorationImages.values());
        ImageCreationObserver observer = new ImageCreationObserver(
                this, pending);

        Toolkit toolkit = Toolkit.getDefaultToolkit();

        if (!decorationImages.isEmpty()) {
            try { // wait for loading of images
                // Preparation starts while this monitor is held, so a callback from the loading
                // thread blocks on its synchronized block until wait() releases the monitor, and
                // no notify can be missed.
                synchronized (this) {
                    for (Iterator i = decorationImages.values().iterator(); i
                            .hasNext(); ) {
                        Image image = (Image) i.next();


                        // images that are already loaded are not reported to the observer
                        if (toolkit.prepareImage(image, -1, -1, observer)) {
                            // The collection can hold one image more than once if several names
                            // map to it; remove drops one occurrence per call, so the loop clears
                            // them all.
                            while (pending.contains(image)) {
                                pending.remove(image);
                            }
                        }
                    }
                    // Loops to recheck the collection after each wake-up, because wait can return
                    // before the observer has emptied it.
                    while (!pending.isEmpty()) {
                        wait();
                    }
                }
            } catch (InterruptedException e) {
                // Turns the interruption into an unchecked exception, so construction fails
                // instead of returning while images are still loading.
                throw new RuntimeException("Loading of decoration images "
                        + "was interrupted!");
            }
        }

        this.decorationImages = decorationImages;
        this.decorationOrientation = decorationOrientation;
        this.decorationAlignment = decorationAlignment;
    }

    public abstract float getDecorationWidth();

    public abstract float getDecorationHeight();

    public abstract void drawDecoration(Graphics graphics, Rectangle r);

    protected Image getDecorationImage(String name) {
        return (Image) decorationImages.get(name);
    }

    /**
     * Blocks until the width of the named image is known, and the name must be a key of the map.
     * getWidth returns -1 while the width is unknown, and the fresh ImageSizeObserver notifies
     * this object once width and height have both been reported.
     */
    protected int getDecorationImageWidth(String name) {
        int size;

        Image image = getDecorationImage(name);
        try { // wait for images' size
            synchronized (this) {
                size = image.getWidth(new ImageSizeObserver(this));
                while (size < 0) {
                    wait();
                    size = image.getWidth(new ImageSizeObserver(this));
                }
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(
                    "There was an error retrieving size of decoration images!");
        }
        return size;
    }

    protected int getDecorationImageHeight(String name) {
        int size;

        Image image = getDecorationImage(name);
        try { // wait for images' size
            synchronized (this) {
                size = image.getHeight(new ImageSizeObserver(this));
                while (size < 0) {
                    wait();
                    size = image.getHeight(new ImageSizeObserver(this));
                }
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(
                    "There was an error retrieving size of decoration images!");
        }
        return size;
    }

    /**
     * Uses an observer that asks for no further updates, because the constructor has already
     * waited for each image to finish loading.
     */
    protected void drawDecorationImage(String name, Graphics graphics, int x,
                                       int y) {
        graphics.drawImage(getDecorationImage(name), x, y, emptyObserver);
    }


}
