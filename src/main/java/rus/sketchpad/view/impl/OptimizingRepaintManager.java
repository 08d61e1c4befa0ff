/*
 * Tracks which parts of a sketchpad canvas need repainting and paints only that region on the
 * Swing event thread. Callers report dirty objects or areas, which collect in a shared dirty set
 * and dirty rectangle, and a single repaint task is posted with invokeLater until it runs. The
 * task widens the dirty set by visual dependencies and compares each dirty object's recorded
 * bounds with its current ones to grow the dirty rectangle. It then paints the clipped rectangle
 * immediately, refreshes the recorded bounds of every sheet object and clears the dirty state.
 * Requests only take effect after attach; detach drops all recorded state.
 */
package rus.sketchpad.view.impl;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.gui.SketchpadCanvas;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.IViewCanvas;

public class OptimizingRepaintManager implements IRepaintManager {
  private final static Log LOG = LogFactory.getLog(OptimizingRepaintManager.class);

  /**
   * Painter's bounding + visual dependencies map
   */
  private final Map repaintInfos = new HashMap();
  /**
   * Objects marked as dirty
   */
  private final Set dirtyObjects = new HashSet();

  private final ISheet sheet;
  private final IViewCanvas canvas;
  /**
   * The component, that this manager serves
   */
  private SketchpadCanvas sketchpadCanvas;
  /**
   * Dirty area.
   */
  private final Rectangle2D dirtyRegion = new Rectangle2D.Double(0, 0, 0, 0);
  /**
   * Is true then painter's thread task is posted against EDT.
   */
  private boolean repaintQueued = false;
  /**
   * Is true then actual painting process is in progress right now.
   * 
   */
  private boolean repainting = false;
  /**
   * Painter's thread task.
   * 
   */
  private final Runnable repaintTask = new Runnable() {
    public void run() {
      repaint();
    }
  };

  /**
   * Snapshot of how an object was last painted: status 2 means not painted, 1 means painted with a
   * bounding rectangle and dependency list, and 0 means the renderer gave no bounds. A missing or
   * status-0 snapshot makes the next repaint cover the whole canvas.
   */
  public static final class RepaintInfo {
    public static final int NOT_PAINTED = 2;
    public static final int PAINTED = 1;
    public static int UNKNOWN = 0;

    private int status;
    private Rectangle2D boundingRect2D;
    private List visualDependencies = Collections.EMPTY_LIST;

    private RepaintInfo(int status) {
      this.status = status;
      this.boundingRect2D = null;
    }

    private RepaintInfo setup(int status, Rectangle2D boundingRect2D, List dependencies) {
      this.status = status;
      this.boundingRect2D = boundingRect2D;
      this.visualDependencies = dependencies;
      return this;
    }

    /**
     * Leaves visualDependencies as it was, so a reused snapshot that becomes not painted keeps its
     * earlier dependency list.
     */
    private RepaintInfo setup(int status) {
      this.status = status;
      this.boundingRect2D = null;
      return this;
    }

    public int getStatus() {
      return status;
    }

    public Rectangle2D getBoundingRect2D() {
      return boundingRect2D;
    }

    public List getVisualDependencies() {
      return visualDependencies;
    }

    public static RepaintInfo describe(ICanvasObject obj, ISheet sheet, IViewCanvas canvas) {
      // status 0: unknown
      return describe(obj, sheet, canvas, new RepaintInfo(0));
    }


    /**
     * Fills the given snapshot in place; afterRepaint uses this to update the object already
     * stored in repaintInfos instead of creating a new one.
     */
    public static RepaintInfo describe(ICanvasObject obj, ISheet sheet, IViewCanvas canvas,
        RepaintInfo repaintInfo) {
      final ISheetSettings settings = sheet.getSettings();

      // Objects removed from the sheet, invalid, or hidden under the current show-hidden setting
      // count as not painted, so the area they used to cover gets cleared.
      if (!sheet.getObjects().contains(obj)
          || !obj.isValid()
          || !obj.getVisibility().isActuallyVisible(settings.isShowHidden())) {
        return repaintInfo.setup(NOT_PAINTED);
      } else {
        Rectangle2D r = obj.getFactory().getRenderer(obj).getBoundRectangle(obj, sheet, canvas);
        if (r == null) {
          // unknown area render
          return repaintInfo.setup(0);
        } else if (r.isEmpty()) {
          // no render now
          return repaintInfo.setup(NOT_PAINTED);
        } else {
          // Infinite bounds are logged but still recorded as painted; repaint clips the dirty
          // region to the canvas size before painting.
          if (Utils.isRectangleInfinite(r)) {
            LOG.error("Borders are infinite:" + r + ", ob=" + obj);
          }
          return repaintInfo.setup(PAINTED, r, obj.getFactory().getRenderer(obj).getVisualDependencies(obj,
              sheet, canvas));
        }
      }
    }
  }

  private RepaintInfo getPreviousRepaintInfo(ICanvasObject obj) {
    final RepaintInfo repaintInfo = (RepaintInfo) repaintInfos.get(obj);
    return repaintInfo;
  }

  /**
   * Painter's thread task.
   * 
   */
  private synchronized void repaint() {
    try {
      if (isAttached()) {
        repainting = true;
        try {
          // Runs first so that objects which depend on a dirty object are dirty themselves before
          // bounds are compared.
          appendVisualDependencies();

          for (Iterator it = dirtyObjects.iterator(); it.hasNext();) {
            final Object o = it.next();

        		final ICanvasObject obj = (ICanvasObject) o;
            final RepaintInfo newRepaintInfo = RepaintInfo.describe(obj, sheet, canvas);
            final RepaintInfo previousRepaintInfo = getPreviousRepaintInfo(obj);
            // status 0: unknown
            if (previousRepaintInfo == null || previousRepaintInfo.getStatus() == 0
                || newRepaintInfo.getStatus() == 0) {
              LOG.error(new StringBuffer().append("No repaint info:").append(obj).toString());
              // Without a reliable old or new area the change can't be bounded, so the whole
              // canvas is marked dirty and the remaining objects are not compared. afterRepaint
              // still refreshes every sheet object's snapshot.
              dirtyRegion.setFrame(0, 0, sketchpadCanvas.getWidth(), sketchpadCanvas.getHeight());
              break;
            } else if (previousRepaintInfo.getStatus() == RepaintInfo.PAINTED
                && newRepaintInfo.getStatus() == RepaintInfo.NOT_PAINTED) {
              // Painted to not painted clears the old area, and not painted to painted draws the
              // new one. Painted both times covers both areas: a shape moved from (0,0,10,10) to
              // (50,0,10,10) dirties (0,0,60,10). Not painted both times adds nothing.
              Utils.union(previousRepaintInfo.getBoundingRect2D(), dirtyRegion, dirtyRegion);
            } else if (previousRepaintInfo.getStatus() == RepaintInfo.NOT_PAINTED
                && newRepaintInfo.getStatus() == RepaintInfo.PAINTED) {
              Utils.union(newRepaintInfo.getBoundingRect2D(), dirtyRegion, dirtyRegion);
            } else if (previousRepaintInfo.getStatus() == RepaintInfo.PAINTED
                && newRepaintInfo.getStatus() == RepaintInfo.PAINTED) {
              // repaint old and new
              Utils.union(newRepaintInfo.getBoundingRect2D(), dirtyRegion, dirtyRegion);
              Utils.union(previousRepaintInfo.getBoundingRect2D(), dirtyRegion, dirtyRegion);
            }
            repaintInfos.put(obj, newRepaintInfo);
          }
        } finally {
          // Cleared before painting so that afterRepaint, which calls checkStatus, does not throw.
          repainting = false;
        }

        // repaint dirty region
        Rectangle bounds = dirtyRegion.createIntersection(new Rectangle(0, 0, sketchpadCanvas.getWidth(),
            sketchpadCanvas.getHeight())).getBounds();
        // The dirty region is clipped to the canvas size and rounded out to whole pixels; nothing
        // is painted when it lies entirely outside the canvas.
        if (!bounds.isEmpty()) {
          sketchpadCanvas.putClientProperty("called-by-sketchpad-repaint-manager", Boolean.TRUE);
          sketchpadCanvas.paintImmediately(bounds);
        }

        // afterRepaint is what clears dirtyObjects and dirtyRegion here; when only a region was
        // queued and no object is dirty, this method leaves the region as it is.
        if (!dirtyObjects.isEmpty()) {
					afterRepaint();
        }
      }
      assert dirtyObjects.isEmpty() : "Dirty objects does not cleared:" + dirtyObjects.size();
    } finally {
      // let queue more repaints
      repaintQueued = false;
    }
  }

  public OptimizingRepaintManager(ISheet sheet, IViewCanvas canvas) {
    this.sheet = sheet;
    this.canvas = canvas;
  }

  public synchronized void attach(SketchpadCanvas c) {
    this.sketchpadCanvas = c;
    // Requests a full-canvas repaint; a canvas with zero width or height yields an empty region,
    // so nothing is queued.
    queueFullRepaint();
  }

  public synchronized void queueFullRepaint() {
    if (isAttached()) {
      queueRepaint(new Rectangle2D.Double(0, 0, sketchpadCanvas.getWidth(), sketchpadCanvas.getHeight()));
    }
  }

  public synchronized void queueRepaint(Rectangle2D dirtyRegion) {
    if (isAttached()) {
      // A region already covered is ignored. An empty current region is replaced rather than
      // unioned, since a union with the (0,0,0,0) frame stretches to the origin: adding
      // (100,100,10,10) would give (0,0,110,110).
      if (!this.dirtyRegion.contains(dirtyRegion)) {
        if (this.dirtyRegion.isEmpty()) {
          this.dirtyRegion.setFrame(dirtyRegion);
        } else {
          Rectangle2D.union(this.dirtyRegion, dirtyRegion, this.dirtyRegion);
        }
        if (!this.dirtyRegion.isEmpty()) {
          ensureRepaintQueued();
        }
      }
    }
  }

  private void ensureRepaintQueued() {
    // Any number of requests made before the task runs share one posted task; repaint resets the
    // flag in its finally block.
    if (!repaintQueued) {
      // Calls made off the event thread are logged but still posted.
      if (!SwingUtilities.isEventDispatchThread()) {
        LOG.warn("Repaint shouldn't be called from outside of EDT:" + Thread.currentThread());
      }
      SwingUtilities.invokeLater(repaintTask);
      repaintQueued = true;
    }
  }

  public synchronized void detach() {
    checkStatus();
    sketchpadCanvas = null;
    repaintInfos.clear();
    dirtyObjects.clear();
    // A task already posted still runs, but it finds no canvas and only resets the flag.
    repaintQueued = false;
    dirtyRegion.setFrame(0, 0, 0, 0);
  }

  public synchronized void addDirtyObject(ICanvasObject obj) {
    if (isAttached()) {
      if (!dirtyObjects.contains(obj)) {
        // Only checked when the set would change, so marking an object that is already dirty
        // during a repaint does not throw.
        checkStatus();
        dirtyObjects.add(obj);
        ensureRepaintQueued();
      }
    }
  }

  /**
   * Marks dirty every valid sheet object with a recorded snapshot whose current or previous
   * dependencies include a dirty object. For example, A used to depend on B and C and now depends
   * on C and D; if B is dirty, A is marked because B is among the dropped dependencies. Objects
   * without a snapshot are skipped.
   */
  private void appendVisualDependencies() {
    final Set newDirtyObjects = new HashSet();

    for (Iterator it = sheet.getObjects().iterator(); it.hasNext();) {
      final ICanvasObject obj = (ICanvasObject) it.next();
      if (obj.isValid()) {

        final List allDepend = obj.getFactory().getRenderer(obj).getVisualDependencies(obj, sheet, canvas);
        // compare old and current
        final RepaintInfo previousRepaintInfo = getPreviousRepaintInfo(obj);
        if (previousRepaintInfo != null) {
          final List oldVisualDependencies = previousRepaintInfo.getVisualDependencies();

          for (Iterator iterator = allDepend.iterator(); iterator.hasNext();) {
            ICanvasObject depend = (ICanvasObject) iterator.next();
            if (dirtyObjects.contains(depend)) {
              newDirtyObjects.add(obj);
              break;
            }
          }
          // Removes the dependencies that are still current from the stored list itself, leaving
          // only those dropped since the last snapshot.
          oldVisualDependencies.removeAll(allDepend);

          for (Iterator iterator = oldVisualDependencies.iterator(); iterator.hasNext();) {
            ICanvasObject depend = (ICanvasObject) iterator.next();
            if (dirtyObjects.contains(depend)) {
              newDirtyObjects.add(obj);
              break;
            }
          }
        }
      }
    }

    // Added after the loop so each pass follows only one level of dependency and the result does
    // not depend on sheet iteration order.
    dirtyObjects.addAll(newDirtyObjects);
  }

  /**
   * Records a fresh snapshot for every sheet object, reusing existing snapshot objects, so the
   * next repaint compares against what was just painted. It then resets the dirty region and the
   * dirty set, and throws if repainting is still set.
   */
  public void afterRepaint() {
    for (Iterator it = sheet.getObjects().iterator(); it.hasNext();) {
      final Object o = it.next();

      final ICanvasObject obj = (ICanvasObject) o;
      final RepaintInfo prevInfo = (RepaintInfo) repaintInfos.get(obj);
      final RepaintInfo newRepaintInfo;
      if (prevInfo != null) {
        newRepaintInfo = RepaintInfo.describe(obj, sheet, canvas, prevInfo);
      } else {
        newRepaintInfo = RepaintInfo.describe(obj, sheet, canvas);
      }
      repaintInfos.put(obj, newRepaintInfo);
    }
    checkStatus();
    dirtyRegion.setFrame(0, 0, 0, 0);
    dirtyObjects.clear();
  }


  public boolean isAttached() {
    return sketchpadCanvas != null;
  }

  private void checkStatus() {
    if (repainting) {
      throw new IllegalStateException("Can't modify dirty regions during repaint in progress");
    }
  }
}
