/*
 * Contract for the per-object controller that canvas input is forwarded to. It covers hit testing
 * through intersects and proximity, mouse, wheel and key callbacks, focus changes, popup-menu
 * additions, an edit dialog and a tooltip. Each callback receives the sheet and the view with the
 * event, so an implementation need not keep references to them. The click, press, release, drag
 * and move callbacks get the canvas view, while the wheel and key callbacks get a plain IView.
 */
package rus.sketchpad.control;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JPopupMenu;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.Distance;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.IView;
import rus.sketchpad.view.IViewCanvas;

/**
 * Kontroller ob»ekta na holste.
 */
public interface ICanvasObjectController {

  ICanvasObjectFactory getFactory();

  /**
   * Peresekaetsja li ob»ekt s prjamougol'nikom.
   */
  boolean intersects(ISheet s, IViewCanvas v, Rectangle2D r);

  Distance proximity(ISheet s, IViewCanvas v, Vector2D logicalPoint);
  void mouseClicked(ISheet s, IViewCanvas v, MouseEvent e);
  void mousePressed(ISheet s, IViewCanvas v, MouseEvent e);
  void mouseReleased(ISheet s, IViewCanvas v, MouseEvent e);
  void mouseDragged(ISheet s, IViewCanvas v, MouseEvent e);
  void mouseMoved(ISheet s, IViewCanvas v, MouseEvent e);
  void mouseWheelMoved(ISheet s, IView v, MouseWheelEvent e);
  void keyTyped(ISheet s, IView v, KeyEvent e);
  void keyPressed(ISheet s, IView v, KeyEvent e);
  void keyReleased(ISheet s, IView v, KeyEvent e);
  void focusLost(ISheet s, IViewCanvas v, ICanvasObject o);
  void focusGot(ISheet s, IViewCanvas v, ICanvasObject o);

  /** Dopolnjaet kontekstnoe menju, chastnuju ego chast'. */
  void setupPopupMenu(ISheet sheet, IView view, MouseEvent event, JPopupMenu menu);

  int getProximityClass();

  /**
   * Redaktiruet ob»ekt.
   */
  void showEditDialog(ISheet s, IViewCanvas v);

  String getTooltip();
}
