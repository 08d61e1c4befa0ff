/*
 * Declares how a sketchpad canvas is told what to repaint: attach a canvas, report dirty areas or
 * objects, and get told when painting has finished.
 */
package rus.sketchpad.view.impl;

import java.awt.geom.Rectangle2D;

import rus.sketchpad.gui.SketchpadCanvas;
import rus.sketchpad.model.ICanvasObject;

/**
 * Sketchpad repaint manager.
 * 
 */
public interface IRepaintManager {
  void attach(SketchpadCanvas canvas);

  void queueFullRepaint();

  void queueRepaint(Rectangle2D dirtyRegion);

  void detach();

  void addDirtyObject(ICanvasObject object);

  /**
   * Notification after actual painting does finished.
   * 
   */
  void afterRepaint();
}
