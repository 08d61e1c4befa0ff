/*
 * Holds a sheet's display options (background colour and image, trace image, grid visibility and
 * step, hidden-object visibility, auto-resize) and tells registered ChangeListeners whenever one
 * of them is set. Values come either from the five-argument constructor or from a storage node,
 * and save writes them back under the same subnode names the loading constructor reads, with both
 * images encoded as PNG bytes. Every notifying setter fires through the shared listeners list with
 * one reused event whose only content is this object as source, so listeners learn what changed by
 * querying the getters.
 */
package rus.sketchpad.model.impl;

import java.awt.Color;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.helpers.CLList;
import rus.sketchpad.helpers.Commons;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

//--------------------------------------------------------------------------
public class Sheet$SheetSettings implements ISheetSettings {
    //----------------------------------------------------------------------
    // Fields
    private Image backgroundImage;
    private Image traceImage;
    private Color backgroundColor;
    private boolean showGrid;
    private boolean autoresize;
    private double gridStep;
    private boolean showHidden;
    /**
     * Registered ChangeListeners; add and remove go straight to it, and every setter that notifies
     * fires through it.
     */
    private final CLList listeners = new CLList(5);
    /**
     * Created once and passed to every notification, so its source is always this settings object.
     */
    private final ChangeEvent changeEvent = new ChangeEvent(this);

    //----------------------------------------------------------------------
    // Construction
    public Sheet$SheetSettings(Color backgroundColor, boolean showGrid, double gridStep, boolean showHidden, boolean autoresize) {
        this.backgroundColor = backgroundColor;
        this.showGrid = showGrid;
        this.gridStep = gridStep;
        this.showHidden = showHidden;
        this.autoresize = autoresize;
    }

    //----------------------------------------------------------------------
    public Sheet$SheetSettings(ILoadNode node) throws StorageException {
        // Each value is read from a named subnode that must match the names save writes; the
        // colour is cast from a stored object, so a subnode holding another type fails with
        // ClassCastException.
        backgroundColor = (Color) node.subNode("background-color").getObject();
        showGrid = node.subNode("show-grid").getBoolean();
        gridStep = node.subNode("grid-step").getDouble();
        showHidden = node.subNode("show-hidden").getBoolean();
        // Unlike the other flags, auto-resize is read with false supplied as its fallback.
        autoresize = node.subNode("auto-resize").getBoolean(false);

        // A null result leaves the image unset; otherwise the bytes are decoded with ImageIO,
        // which returns null rather than throwing when no installed reader recognises the format.
        byte[] bb = (byte[]) node.subNode("background-image").getObject(null);
        if (bb == null) {
            backgroundImage = null;
        } else {
            try {
                backgroundImage = ImageIO.read(new ByteArrayInputStream(bb));
            } catch (IOException ee) {
                throw new StorageException("Can't load backgroundImage", ee);
            }
        }
        // The trace image follows the same rules as the background image, reusing the byte-array
        // variable.
        bb = (byte[]) node.subNode("trace-image").getObject(null);
        if (bb == null) {
            traceImage = null;
        } else {
            try {
                traceImage = ImageIO.read(new ByteArrayInputStream(bb));
            } catch (IOException ee) {
                throw new StorageException("Can't load traceImage", ee);
            }
        }
    }

    //----------------------------------------------------------------------
    public String getTypeID() {
        return SheetFactory.SHEET_SETTINGS_TYPE_ID;
    }

    //----------------------------------------------------------------------
    // Properties
    public Image getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * The image setters have no equality check, so they notify on every call, even when the same
     * image is passed again.
     */
    public void setBackgroundImage(Image backgroundImage) {
        this.backgroundImage = backgroundImage;
        listeners.fireStateChange(changeEvent);
    }

    public Image getTraceImage() {
        return traceImage;
    }

    public void setTraceImage(Image traceImage) {
        this.traceImage = traceImage;
        listeners.fireStateChange(changeEvent);
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * An equal colour returns without notifying, since Color.equals compares the packed RGBA
     * value; the comparison is made on the current colour, so that colour must be non-null here.
     */
    public void setBackgroundColor(Color backgroundColor) {
        if (this.backgroundColor.equals(backgroundColor)) {
            return;
        }
        this.backgroundColor = backgroundColor;
        listeners.fireStateChange(changeEvent);
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setShowGrid(boolean showGrid) {
        if (this.showGrid == showGrid) {
            return;
        }
        this.showGrid = showGrid;
        listeners.fireStateChange(changeEvent);
    }

    public double getGridStep() {
        return gridStep;
    }

    /**
     * Exact double comparison: setting 10.0 when the step is 10.0 does nothing, while 10.000001
     * stores the value and fires.
     */
    public void setGridStep(double gridStep) {
        if (this.gridStep == gridStep) {
            return;
        }
        this.gridStep = gridStep;
        listeners.fireStateChange(changeEvent);
    }

    public boolean isShowHidden() {
        return showHidden;
    }

    public void setShowHidden(boolean showHidden) {
        if (this.showHidden == showHidden) {
            return;
        }
        this.showHidden = showHidden;
        listeners.fireStateChange(changeEvent);
    }


    public boolean isAutoresize() {
        return autoresize;
    }

    public void setAutoresize(boolean autoresize) {
        if(this.autoresize == autoresize)
           return;
        this.autoresize = autoresize;
        listeners.fireStateChange(changeEvent);
    }

    //----------------------------------------------------------------------
    public void save(IStoreNode node) throws StorageException {
        node.subNode("background-color").put(backgroundColor);
        node.subNode("grid-step").put(gridStep);
        node.subNode("show-grid").put(showGrid);
        node.subNode("show-hidden").put(showHidden);
        node.subNode("auto-resize").put(autoresize);
        byte[] bb = null;
        try {
            // An IOException while encoding or storing either image is wrapped in a
            // StorageException naming that image; the background image goes first, so a failure
            // there leaves the trace image unwritten.
            bb = Commons.writeImage(backgroundImage, "png");
            node.subNode("background-image").put(bb);
        } catch (IOException ee) {
            throw new StorageException("Can't write backgroundImage", ee);
        }
        try {
            bb = Commons.writeImage(traceImage, "png");
            node.subNode("trace-image").put(bb);
        } catch (IOException ee) {
            throw new StorageException("Can't write traceImage", ee);
        }
    }

    //----------------------------------------------------------------------
    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(l);
    }
}
