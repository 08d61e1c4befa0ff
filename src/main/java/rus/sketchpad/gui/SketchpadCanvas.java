/*
 * A Swing panel that hands painting and sizing to an attached IViewCanvas. Its minimum, preferred
 * and maximum sizes are all the logical rectangle scaled by the current zoom, so scroll panes see
 * one fixed size. paintComponent reads a client property set by the repaint manager, uses it once
 * and clears it, and tells the view canvas whether that manager requested the paint.
 */
package rus.sketchpad.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.view.IViewCanvas;

/**
 * Класс реализует Swing-холст
 */
public class SketchpadCanvas extends JPanel {
  private static final Log log = LogFactory.getLog(SketchpadCanvas.class);

  public static final String CALLED_BY_SKETCHPAD_REPAINT_MANAGER = "called-by-sketchpad-repaint-manager";

  private IViewCanvas viewCanvas;

  public SketchpadCanvas() {
    setAutoscrolls(true);
  }

  /**
   * Setting the same instance is a no-op; a new one, including null, detaches the previous canvas
   * first and triggers relayout for the new size.
   */
  public void setViewCanvas(final IViewCanvas viewCanvas) {
    if (this.viewCanvas != viewCanvas) {
      if (this.viewCanvas != null) {
        this.viewCanvas.detach();
      }
      this.viewCanvas = viewCanvas;
      revalidate();
    }
  }

  /**
   * Requires viewCanvas to be set before the first paint. Synchronized on the panel, so concurrent
   * paints through this method are serialized.
   */
  synchronized protected void paintComponent(final Graphics g) {
    // клиентское свойство, выставленное менеджером перерисовки, читается один раз и сбрасывается
    Boolean flag = (Boolean) getClientProperty(CALLED_BY_SKETCHPAD_REPAINT_MANAGER);
    putClientProperty(CALLED_BY_SKETCHPAD_REPAINT_MANAGER, null);

    // A missing property counts as false, so ordinary Swing repaints pass false.
    boolean calledByRepaintManager = null == flag ? false : flag.booleanValue();

    viewCanvas.paint(g, calledByRepaintManager);
  }

  public Dimension getMinimumSize() {
    if (viewCanvas != null) {
      final double zoom = viewCanvas.getSpaceTransformer().getZoom();
      Rectangle2D r2d = viewCanvas.getSpaceTransformer().getLogicalRect();
      // Width and height are zoom times the logical size, truncated; for example zoom 1.5 on a 301
      // by 200 rectangle gives 451 by 300.
      return new Dimension((int) (zoom * r2d.getWidth()), (int) (zoom * r2d.getHeight()));
    }
    else {
      // Fallback size used until a view canvas is attached.
      return new Dimension(400, 400);
    }
  }

  public Dimension getPreferredSize() {
    return getMinimumSize();
  }

  public Dimension getMaximumSize() {
    return getMinimumSize();
  }

  /**
   * The point is not used; Swing places the tooltip itself.
   */
  public void showToolTip(String text, Point p) {
    setToolTipText(text);
  }

  public void hideToolTip() {
    setToolTipText(null);
  }

  public String toString() {
    return "SketchpadCanvas";
  }


}
