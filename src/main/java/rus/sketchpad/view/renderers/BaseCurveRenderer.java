/*
 * Holds the drawing setup shared by curve renderers. configureGraphPrimary prepares the color and
 * stroke for the curve itself. configureGraphSlave then switches to the selection color and a
 * normal stroke for the selection lines drawn after it. By default a renderer reports no bounds
 * and no visual dependencies.
 */
package rus.sketchpad.view.renderers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.IObjectRenderer;
import rus.sketchpad.view.IView;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.RenderHints;
import rus.sketchpad.view.styles.CurveStyle;

abstract public class BaseCurveRenderer implements IObjectRenderer {

   protected void configureGraphPrimary(RenderHints rh, CurveStyle cs, Graphics2D g) {
      final Color color = rh.getColor( cs.getColor() );
      final LineType lt = cs.getLineType();
      // A selected curve keeps the style's raw color. An unselected curve gets the color that
      // RenderHints derives from it.
      if (rh.isSelected())
         g.setColor(cs.getColor());
      else
         g.setColor(color);
      PaintUtils.setStroke(lt, g);
   }

   /**
    * Configures the graphics for drawing the selection lines.
    */
   protected void configureGraphSlave(RenderHints rh, CurveStyle cs, Graphics2D g) { 

      g.setColor(rh.getSelectedColor());	      
      g.setStroke(PaintUtils.STROKE_NORMAL);
   }

   /**
    * Null means no bounding rectangle is known.
    */
   public Rectangle2D getBoundRectangle(ICanvasObject obj, ISheet sheet, IView view) {
      return null;
   }
   
   
   public List getVisualDependencies(ICanvasObject obj, ISheet sheet, IView view) {
      return Collections.EMPTY_LIST;
   }
}
