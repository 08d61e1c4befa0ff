/*
 * Repaints the whole canvas for every request and ignores the given region or object. A flag set
 * when Swing repaint is requested suppresses further requests until afterRepaint clears it, so
 * requests made before the paint collapse into one.
 */
package rus.sketchpad.view.impl;

import java.awt.geom.Rectangle2D;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.SketchpadCanvas;
import rus.sketchpad.helpers.Commons;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.IViewCanvas;

/**
 * Simple repaint manager implementation.
 * 
 */
public class SimpleRepaintManager implements IRepaintManager {
  private final static Log LOG = LogFactory.getLog(SimpleRepaintManager.class);

  private final ISheet sheet;
  private final IViewCanvas canvas;

  /**
   * The component, that this manager serves
   */
  private SketchpadCanvas sketchpadCanvas;

  private boolean fullRepaintQueued = false;

  public SimpleRepaintManager(ISheet sheet, IViewCanvas canvas) {
    this.sheet = sheet;
    this.canvas = canvas;
  }

  /**
   * Attaching immediately requests a full repaint of the new canvas.
   */
  public void attach(SketchpadCanvas c) {
    this.sketchpadCanvas = c;
    queueFullRepaint();
  }

  public void queueFullRepaint() {
    if (isAttached() && !fullRepaintQueued) {
      fullRepaintQueued = true;
      sketchpadCanvas.repaint();
      LOG.info("full repaint queried:" + Commons.hierarchyLog());
    }
  }

  public void queueRepaint(Rectangle2D dirtyRegion) {
    if (isAttached()) {
      queueFullRepaint();
    }
  }

  /**
   * Leaves fullRepaintQueued unchanged; if it is still set, a later attach requests no repaint
   * until afterRepaint runs.
   */
  public void detach() {
    sketchpadCanvas = null;
  }

  public void addDirtyObject(ICanvasObject obj) {
    if (isAttached()) {
      queueFullRepaint();
    }
  }

  public void afterRepaint() {
    fullRepaintQueued = false;
  }

  public boolean isAttached() {
    return sketchpadCanvas != null;
  }

}
