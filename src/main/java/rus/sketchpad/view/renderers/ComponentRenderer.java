/*
 * Draws a Swing component held by a canvas object at the screen position of the object's origin.
 * Painting goes through one static CellRendererPaneEx shared by every instance. When the render
 * hints supply a decoration color, a border is drawn around the component. Bounds come from the
 * same border, synced to the component and its screen corner, then extended by BORDER_WIDTH. The
 * renderer reports no visual dependencies.
 */
package rus.sketchpad.view.renderers;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.AbstractComponentObject;
import rus.sketchpad.model.impl.decorative.components.IComponentBorder;
import rus.sketchpad.model.impl.decorative.components.SizeableComponent;
import rus.sketchpad.view.IObjectRenderer;
import rus.sketchpad.view.ISpaceTransformer;
import rus.sketchpad.view.IView;
import rus.sketchpad.view.RenderHints;

/**
 * <tt>IObjectRenderer</tt> implementation for the 
 * <tt>AbstractComponentObject</tt>.
 */
public class ComponentRenderer implements IObjectRenderer {

   private static final Log log = LogFactory.getLog(ComponentRenderer.class);
   
   public static final int BORDER_WIDTH = 1;
   
   // shared pane through which all components are painted
   protected static final CellRendererPaneEx renderPane = new CellRendererPaneEx();

   {
      // This instance initializer runs on every construction and resets the shared static pane.
      // render overwrites the background with the sheet's color anyway.
      renderPane.setBackground(Color.GRAY);
   }
   
   public void render(ISheet sheet, ICanvasObject obj, Graphics2D g, RenderHints rh, IView view) {
      final AbstractComponentObject cObj = (AbstractComponentObject) obj;
      final JComponent comp = cObj.getComponent();
      final ISpaceTransformer st = sheet.getSpaceTransformer();
      final Point2D scam = st.toScreen(cObj.getOrigin());
      final Dimension d = comp.getSize();
      // A zero dimension is raised to 5 so the pane's positive-size assertions hold. For example,
      // a size of 0x30 becomes 5x30.
      if (d.width == 0) {
         d.width = 5;
         comp.setSize(d);
      }
      if (d.height == 0) {
         d.height = 5;
         comp.setSize(d);         
      }
      g.setStroke(PaintUtils.STROKE_NORMAL);
      renderPane.setBackground(sheet.getSettings().getBackgroundColor());
      // The screen origin is truncated to whole pixels. Without validation, the component is
      // painted with its current layout.
      renderPane.paintComponent(g, comp, view.getComponent(), (int) scam.getX(),
                                (int) scam.getY(), d.width, d.height, false);
      final Color highlightColor = rh.getComponentDecorationColor();
      // Without a decoration color, only the component itself is drawn.
      if (null!=highlightColor) {
         final IComponentBorder borderDecor =
            cObj.getComponentBorder();
         // Syncing first makes the border follow the component's current size and screen corner
         // before it is drawn.
         borderDecor.sync(new SizeableComponent(comp), scam);
         borderDecor.drawBorder(g, highlightColor);
      }
   }


   public Rectangle2D getBoundRectangle(ICanvasObject obj, ISheet sheet, IView view) {
      final AbstractComponentObject des = (AbstractComponentObject) obj;
      final ISpaceTransformer st = sheet.getSpaceTransformer();
      final Point2D screenCorner = st.toScreen(des.getOrigin());
      final JComponent comp = des.getComponent();
      final IComponentBorder borderDecor = des.getComponentBorder();
      borderDecor.sync(new SizeableComponent(comp), screenCorner);
      // The full border's bounds are passed through Utils.extendRect with BORDER_WIDTH.
      return Utils.extendRect(borderDecor.getFullBorder().getBounds2D(),BORDER_WIDTH);
   }
   
   public List getVisualDependencies(ICanvasObject obj, ISheet sheet, IView view) {
      return Collections.EMPTY_LIST;
   }

}
