/*
 * The contract for a resize border around a component: sync lays it out from a size and an origin,
 * invalidate asks for a new layout, and the query methods hit-test points and rectangles.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public interface IComponentBorder {

   /**
    * The direction constants are distinct bits, so a corner combines two of them, for example
    * NORTH | WEST = 2 | 4 = 6.
    */
   int NONE = 0;
   int MOVE = 1;
   int NORTH = 1 << 1;
   int WEST = 1 << 2;
   int SOUTH = 1 << 3;
   int EAST = 1 << 4;

   void invalidate();

   void sync(ISizeable sizeable, Point2D origin);

   void drawBorder(Graphics2D g, Color normalColor);

   boolean intersects(Rectangle2D rect);

   boolean contains(Point2D point);

   boolean isInner(Point2D point);

   boolean isInBorder(Point2D point);

   int getResizeDirection(Point2D point);

   Shape getFullBorder();

   Rectangle2D getInnerRectangle();

}
