/*
 * Drives autoscrolling of a viewport from a transparent glass pane. While the pane is shown, a
 * repeating 100 ms Swing timer shifts the view by a quarter of the pointer's offset from the press
 * origin, and a circle with four arrows is painted at the origin. Moves and drags update the
 * current point. Any press or click ends the gesture: it stops the timer, restores the previous
 * glass pane and re-registers the shared ScrollGestureRecognizer, which the constructor
 * unregistered.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ScrollIconGlassPane extends JPanel implements ActionListener, MouseListener, MouseMotionListener {
   private static final Log LOG = LogFactory.getLog(ScrollIconGlassPane.class);

   private final Component originalGlassPane;
   private final Timer timer;

   private final Point origin;
   private Point current;

   private final JViewport viewport;

   public ScrollIconGlassPane(Component originalGlassPane, JViewport viewport, Point origin) {
       super();
       this.originalGlassPane = originalGlassPane;
       this.origin = origin;
       // Current starts at the origin, so the first ticks scroll by zero until the pointer moves.
       current = origin;
       this.viewport = viewport;
       setOpaque(false);
       addMouseListener(this);
       addMouseMotionListener(this);
       ScrollGestureRecognizer.getInstance().stopListen();
       // The Swing timer fires on the event dispatch thread, calling actionPerformed every 100 ms
       // until stop.
       timer = new Timer(100, this);
       timer.setRepeats(true);
       timer.start();
   }

   @Override protected void paintComponent(Graphics graphics) {
       final int x = origin.x;
       final int y = origin.y;
       Graphics2D g = (Graphics2D) graphics;
       //set anti-aliasing on
       g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
       g.setColor(Color.GRAY);
       // The ring has diameter 29 around the origin, and the arrow tips reach 13 pixels out on
       // each side.
       g.drawOval(x - 15, y - 15, 29, 29);
       g.setColor(Color.BLACK);
       g.fillOval(x - 3, y - 3, 6, 6);
       g.fillPolygon(new int[]{x + 7, x + 7, x + 13},
               new int[]{y + 6, y - 6, y}, 3);
       g.fillPolygon(new int[]{x - 7, x - 7, x - 13},
               new int[]{y + 6, y - 6, y}, 3);
       g.fillPolygon(new int[]{x + 6, x - 6, x},
               new int[]{y - 7, y - 7, y - 13}, 3);
       g.fillPolygon(new int[]{x + 6, x - 6, x},
               new int[]{y + 7, y + 7, y + 13}, 3);
   }


   //scrolls the viewport by a quarter of the mouse offset from the origin, clamped to the view bounds
   public void actionPerformed(ActionEvent event) {
       int x = current.x - origin.x;
       int y = current.y - origin.y;
       Point p = viewport.getViewPosition();
       // A pointer 40 px right of and 10 px above the origin moves the view by (10, -2), since
       // integer division truncates toward zero, so offsets under 4 px do not scroll.
       p.translate(x / 4, y / 4);
       if (p.x < 0) {
           p.x = 0;
       }
       else if (p.x > viewport.getView().getWidth() - viewport.getWidth()) {
           // The upper bound is the view size minus the viewport size, which lines up the view's
           // far edge with the viewport's edge.
           p.x = viewport.getView().getWidth() - viewport.getWidth();
       }
       if (p.y < 0) {
           p.y = 0;
       }
       else if (p.y > viewport.getView().getHeight() - viewport.getHeight()) {
           p.y = viewport.getView().getHeight() - viewport.getHeight();
       }
       viewport.setViewPosition(p);
   }

   private void stop() {
       // The timer is stopped first so no tick runs after the pane is taken out; getRootPane(this)
       // needs the pane still installed.
       timer.stop();
       setVisible(false);
       SwingUtilities.getRootPane(this).setGlassPane(originalGlassPane);
       ScrollGestureRecognizer.getInstance().startListen();
   }

   public void mouseClicked(MouseEvent event) {
       stop();
   }

   public void mousePressed(MouseEvent event) {
       stop();
   }

   public void mouseReleased(MouseEvent event) {
   }

   public void mouseEntered(MouseEvent event) {
   }

   public void mouseExited(MouseEvent event) {
   }

   public void mouseDragged(MouseEvent event) {
       // Drags are tracked too, so moving with a button held still steers the scroll speed and
       // direction.
       current = event.getPoint();
   }

   public void mouseMoved(MouseEvent event) {
       current = event.getPoint();
   }
}
