/*
 * Shows a status message as a translucent rounded box over the owner's window by installing itself
 * as the root pane's glass pane for a while. showMessage swaps this component in, remembers the
 * previous glass pane and starts a 30 ms timer. Each tick advances frame and repaints, and paint
 * draws the text through a renderer pane, fading it as frame grows. After 27 ticks, about 0.8 s,
 * hideMessage puts back the previous glass pane and stops the timer.
 */
package rus.sketchpad.gui.components;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.view.renderers.CellRendererPaneEx;

public class StatusMessagesGlassPane extends JComponent implements
    ActionListener
{
   static private final Log log = LogFactory.getLog(StatusMessagesGlassPane.class);

   private static final Color messageColor = Color.GRAY;
   private final JComponent owner;
   private final JEditorPaneEx messagePane = new JEditorPaneEx();
   private final CellRendererPaneEx rendererPane = new CellRendererPaneEx();
   private Component previousGlassPane;
   private final Timer timer;
   /**
    * True while this component is installed as the glass pane, so the previous pane is restored
    * only once.
    */
   private boolean messageShowing;
   private int frame;
   
   public StatusMessagesGlassPane(JComponent owner)
   {
      messageShowing = false;
      timer = new Timer(30, this);
      frame = 0;
      this.owner = owner;
      messagePane.setOpaque(false);
      messagePane.setEditable(false);
      messagePane.setForeground(Color.WHITE);
      Font f = messagePane.getFont().deriveFont(Font.PLAIN, 25.0f);
      messagePane.setFont(f);
   }
   
   public void hideMessage()
   {
      if (messageShowing)
      {
         timer.stop();
         // The owner must still be inside a root pane when the message is hidden.
         SwingUtilities.getRootPane(owner).setGlassPane(previousGlassPane);
         previousGlassPane = null;
         messageShowing = false;
      }
   }
   
   public void showMessage(String message)
   {
      // Hiding first ensures that previousGlassPane never ends up holding this component itself.
      hideMessage();
      // An empty message just clears any current one.
      if (message.length() > 0)
      {
         messagePane.setText(message);
         JRootPane rootPane = SwingUtilities.getRootPane(owner);
         previousGlassPane = rootPane.getGlassPane();
         rootPane.setGlassPane(this);
         setVisible(true);
         messageShowing = true;
         frame = 0;
         // restart makes the 27-tick lifetime count from this message, even if one was already
         // showing.
         timer.restart();
      }
   }
   
   public void paint(Graphics g)
   {
      Graphics2D g2d = (Graphics2D) g;
      g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
          RenderingHints.VALUE_RENDER_QUALITY);
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
          RenderingHints.VALUE_COLOR_RENDER_QUALITY);
      g2d.setRenderingHint(RenderingHints.KEY_DITHERING,
          RenderingHints.VALUE_DITHER_ENABLE);
      
      // Full opacity for frames 0 to 16, then a linear fade over 11 frames: frame 20 gives 1 -
      // 0.99*4/11 ≈ 0.64, and frame 27 gives 0.01, just before the pane is hidden.
      float alpha = frame <= 16 ? 1.0f
          : (1.0f - 0.99f * (float) (frame - 16) / (float) 11);
      g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
          0.4f * alpha));
      Dimension dim = messagePane.getPreferredSize();
      // The box is centered horizontally with its top at one third of the height, and padded by 10
      // px on each side with 20 px rounded corners.
      int x = (getWidth() - dim.width)/2;
      int y = getHeight()/3;
      g2d.fillRoundRect((int)x-10, (int)y-10, (int)dim.width+20, (int)dim.height+20, 20, 20);
      
      // The text is drawn at 90% of the fade alpha, against 40% for the box behind it.
      g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
          0.9f * alpha));
      g2d.setColor(messageColor);
      // The renderer pane paints at this size, so the editor lays out its text to its preferred
      // size.
      messagePane.setSize(dim);
      rendererPane.paintComponent(g2d, messagePane, this, (int)x, (int)y, (int)dim.width, (int)dim.height, false);
   }

   public void actionPerformed(ActionEvent e)
   {
      frame++;
      repaint();
      // 27 ticks of 30 ms gives about 810 ms on screen.
      if (frame >= 27)
      {
         hideMessage();
      }
   }
}
