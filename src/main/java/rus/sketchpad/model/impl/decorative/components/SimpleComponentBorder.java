/*
 * Lays out and hit-tests a rectangular resize frame around a component. When the border is dirty,
 * sync builds the inner rectangle from the size and origin, an outer rectangle 6 units larger on
 * every side, the ring between them as an Area, and eight 6×6 handles on that ring. drawBorder and
 * most of the queries use this cached geometry and throw IllegalStateException while the border is
 * dirty. invalidate only sets the flag, so sync must run again before the next query.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.Utils;

public class SimpleComponentBorder implements IComponentBorder {

   private static final Log log = LogFactory.getLog(SimpleComponentBorder.class);

   /**
    * A light gray with alpha 100 of 255, so the ring fill is translucent.
    */
   private static final Color borderPaint = new Color(200, 200, 200, 100);

   /**
    * Starts true, so every query except the handle tests and getInnerRectangle throws until the
    * first sync.
    */
   private boolean dirty = true;

   private final Rectangle2D innerRect = new Rectangle2D.Double(0, 0, 0, 0);
   private final Rectangle2D outerRect = new Rectangle2D.Double(0, 0, 0, 0);
   private Area border = null;
   /**
    * These rectangles are reused and repositioned on every sync. The 6×6 size matches the ring
    * width.
    */
   private final Rectangle2D nwHandle = new Rectangle2D.Double(0, 0, 6, 6);
   private final Rectangle2D neHandle = new Rectangle2D.Double(0, 0, 6, 6);
   private final Rectangle2D swHandle = new Rectangle2D.Double(0, 0, 6, 6);
   private final Rectangle2D seHandle = new Rectangle2D.Double(0, 0, 6, 6);
   private final Rectangle2D northHandle = new Rectangle2D.Double(0, 0, 6, 6);
   private final Rectangle2D eastHandle = new Rectangle2D.Double(0, 0, 6, 6);
   private final Rectangle2D southHandle = new Rectangle2D.Double(0, 0, 6, 6);
   private final Rectangle2D westHandle = new Rectangle2D.Double(0, 0, 6, 6);

   public void invalidate() {
      dirty = true;
   }

   public void sync(ISizeable sizeable, Point2D controlObjectOrigin) {
      // Layout runs only while dirty, so a size change is not seen until invalidate is called.
      if (dirty) {
         Dimension size = sizeable.getSize();
         double x = controlObjectOrigin.getX(), y = controlObjectOrigin.getY();
         innerRect.setFrame(x, y, size.width, size.height);
         // For example, size 100×40 at origin (10,20) gives inner (10,20,100,40) and outer
         // (4,14,112,52).
         outerRect.setFrame(x - 6, y - 6, size.width + 12, size.height + 12);
         Area a = new Area(outerRect);
         a.subtract(new Area(innerRect));
         border = a;
         // Corner handles fill the corner squares of the ring. For edge handles the -3 centers a
         // 6-wide handle on the inner rectangle's middle: with centerX 60, the north handle starts
         // at 57.
         Utils.shiftRect(nwHandle, outerRect.getMinX(), outerRect.getMinY());
         Utils.shiftRect(neHandle, innerRect.getMaxX(), outerRect.getMinY());
         Utils.shiftRect(seHandle, innerRect.getMaxX(), innerRect.getMaxY());
         Utils.shiftRect(swHandle, outerRect.getMinX(), innerRect.getMaxY());
         Utils.shiftRect(northHandle, innerRect.getCenterX()-3, outerRect.getMinY());
         Utils.shiftRect(eastHandle, innerRect.getMaxX(), innerRect.getCenterY()-3);
         Utils.shiftRect(southHandle, innerRect.getCenterX()-3, innerRect.getMaxY());
         Utils.shiftRect(westHandle, outerRect.getMinX(), innerRect.getCenterY()-3);
         dirty = false;
      }
   }

   /**
    * Fills the ring in the translucent paint, then outlines the outer rectangle and fills the
    * handles in baseColor on top.
    */
   public void drawBorder(Graphics2D g, Color baseColor) {
      checkValid();
      g.setPaint(borderPaint);
      g.fill(getFullBorder());
      g.setColor(baseColor);
      g.draw(outerRect);
      g.fill(northHandle);
      g.fill(neHandle);
      g.fill(eastHandle);
      g.fill(seHandle);
      g.fill(southHandle);
      g.fill(swHandle);
      g.fill(westHandle);
      g.fill(nwHandle);
   }

   public boolean intersects(Rectangle2D rect) {
      checkValid();
      return outerRect.intersects(rect);
   }

   public boolean contains(Point2D point) {
      checkValid();
      return outerRect.contains(point);
   }

   public boolean isInner(Point2D point) {
      checkValid();
      return innerRect.contains(point);
   }

   public boolean isInBorder(Point2D point) {
      checkValid();
      return border.contains(point);
   }

   /**
    * Handles are tested before the ring, starting with north, so a point inside a handle returns a
    * resize direction instead of MOVE. The handle tests skip checkValid, but reaching isInBorder
    * while dirty throws.
    */
   public int getResizeDirection(Point2D location) {
      if (northHandle.contains(location)) {
         return NORTH;
      }
      if (nwHandle.contains(location)) {
         return NORTH | WEST;
      }
      if (westHandle.contains(location)) {
         return WEST;
      }
      if (swHandle.contains(location)) {
         return WEST | SOUTH;
      }
      if (southHandle.contains(location)) {
         return SOUTH;
      }
      if (seHandle.contains(location)) {
         return SOUTH | EAST;
      }
      if (eastHandle.contains(location)) {
         return EAST;
      }
      if (neHandle.contains(location)) {
         return NORTH | EAST;
      }
      // Any other point on the ring means a drag of the whole component.
      if (isInBorder(location)) {
         return MOVE;
      }
      return NONE;
   }

   public Shape getFullBorder() {
      checkValid();
      return border;
   }

   public Rectangle2D getInnerRectangle() {
      // Returns the live field without checkValid, so callers see it change on the next sync.
      return innerRect;
   }

   private void checkValid() {
      if (dirty) {
         throw new IllegalStateException("Border should be sync'ed first");
      }
   }
}
