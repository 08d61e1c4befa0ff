package rus.sketchpad.view.renderers;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.Range;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ISmartable;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.ISpaceTransformer;
import rus.sketchpad.view.IView;
import rus.sketchpad.view.RenderHints;
import rus.sketchpad.view.styles.CurveStyle;

/**
 * Draws arcs and circles. A curve whose screen radius reaches a threshold is drawn as straight
 * lines instead, because a huge Arc2D or Ellipse2D is replaced by a line at that scale.
 */
public class ArcRenderer extends BaseCurveRenderer {

   private static final Log log = LogFactory.getLog(ArcRenderer.class);

   /**
    * Draws the shape if its bounds intersect the clip rectangle. When the
    * object is selected, two selection rings are drawn 2 pixels outside and
    * inside of it.
    */
   protected void drawRectangularShape(
                        Point2D center, double radius, RectangularShape shape,
                        Graphics2D g, RenderHints rh, CurveStyle cs) {
      final Rectangle2D clipRect = rh.getClipRect();
      if (! shape.getBounds2D().intersects(clipRect))
         return;
      configureGraphPrimary(rh, cs, g);
      g.draw(shape);
      if (rh.isSelected()) {
         configureGraphSlave(rh, cs, g);
         double radius1 = radius + 2.0;
         // The caller's shape is reused for the rings and is left holding the inner ring's frame.
         // For an Arc2D, setFrame keeps the start and extent, so the rings cover the same angular
         // span.
         shape.setFrame(center.getX()-radius1, center.getY()-radius1, 2 * radius1, 2 * radius1);
         g.draw(shape);
         // A radius below 2 gives the inner ring a negative frame size.
         radius1 = radius - 2.0;
         shape.setFrame(center.getX()-radius1, center.getY()-radius1, 2 * radius1, 2 * radius1);
         g.draw(shape);
      }
   }

   private void drawLine (Graphics2D g, Point2D v1, Point2D v2, CurveStyle cs, RenderHints rh) {
      final Line2D segment = new Line2D.Double(v1,v2);
      if (! segment.intersects(rh.getClipRect()))
         return;
      configureGraphPrimary(rh, cs, g);
      g.draw(segment);
      if (rh.isSelected()) {
         // The offset (vx, vy) is the segment direction turned by 90 degrees and scaled to length
         // 2. For v1=(10,0) and v2=(0,0) the difference is (10,0) and the offset is (0,-2).
         final double vNormX = v1.getX()- v2.getX(), vNormY = v1.getY()- v2.getY();
         final double vNormL = Math.sqrt(vNormX * vNormX + vNormY * vNormY);
         // selection lines are offset 2 pixels to both sides of the segment
         final double vx = 2.0 * vNormY / vNormL,
            vy = -2.0 * vNormX / vNormL;     
         configureGraphSlave(rh, cs, g);
         segment.setLine(v1.getX()+vx,v1.getY()+vy, v2.getX()+vx,v2.getY()+vy);
         g.draw(segment);
         segment.setLine(v1.getX()-vx,v1.getY()-vy, v2.getX()-vx,v2.getY()-vy);
         g.draw(segment);
      }
   }
   
   /**
    * At the moment a circle is the special case of an arc. This renderer method
    * can been used in order to explicitly render full circle.
    */
   protected void renderCircle(ISheet sheet, IView view, ICircleObject arc,
                               ISpaceTransformer st, Graphics2D g,
                               RenderHints rh, CurveStyle cs) {
      final Point2D center = st.toScreen(arc.getCenter());
      final double radius = st.scaleToScreen(arc.getRadius());      
      // The frame is a square of side 2*radius centred on the screen centre.
      final RectangularShape nullRect = new Ellipse2D.Double(
                                       center.getX()-radius, center.getY()-radius,
                                       radius * 2, radius * 2);
      drawRectangularShape (center, radius, nullRect, g, rh, cs);
   }
   

   /**
    * Draws the arc between its range bounds (the smart range if the object
    * is smart) using <tt>Arc2D</tt>, without any further clipping.
    */
   protected void renderSmartCircleOrArc(ISheet sheet, IView view,
                                         IArcObject arc, ISpaceTransformer st,
                                         Graphics2D g, RenderHints rh,
                                         CurveStyle cs) {
      final Point2D center = st.toScreen(arc.getCenter());
      final double radius = st.scaleToScreen(arc.getRadius());
      // The angles given here are overwritten by setAngles below.
      Arc2D arc2d = new Arc2D.Double(center.getX()-radius, center.getY()-radius,
                           radius * 2, radius * 2,
                           0, 0, Arc2D.OPEN);

      double l, u;
      l = arc.getRangeLower();
      u = arc.getRangeUpper();
      // The smart range replaces the object's own range only while the object is ISmartable and
      // currently smart.
      if (arc instanceof ISmartable) {
         ISmartable smArc = (ISmartable) arc;
         if (smArc.isSmart()) {
            final Range sr = smArc.getSmartRange(sheet, view);
            l = sr.getLower();
            u = sr.getUpper();
         }
      }

      final Vector2D arcVL = arc.toCoordinate(l),
                     arcVU = arc.toCoordinate(u);

      // Arc2D runs counterclockwise from the first point to the second, so the lower bound must be
      // passed first.
      arc2d.setAngles(st.toScreen(arcVL),st.toScreen(arcVU));
      drawRectangularShape(center, radius, arc2d, g, rh, cs);
   }

	/**
	 * Normally returns clipping coordinates of circle and rect intersection or
	 * null if no intersection is found. Finds only first intersection. 
	 * The idea is to use '''r==null''' test as early exit.
	 */
   protected Vector2D intersectWithRectangle(Vector2D circleCenter,
                                             double circleRadius,
                                             Rectangle2D r) {
      final List intersections = Utils.circleRectangleIntersection(circleCenter,
                                                         circleRadius,
                                                         r);
      if (intersections.isEmpty())
         return null;
      // Only the first intersection is used; their order is whatever Utils returns.
      final Vector2D result = (Vector2D) intersections.get(0);
      return result;
   }

   /**
    * Returns a <tt>List</tt> of the vectors of those parent points
    * which lie on the given <tt>IArcObject</tt>.
    */
   protected List findParentPoints(IArcObject arc) {
      final List parents = arc.getParents();
      // A capacity of 3 matches the three-point case in renderLine.
      final List result = new ArrayList(3);
      for (Iterator i = parents.iterator(); i.hasNext();) {
         Object iParent = i.next();
         if (iParent instanceof IPointObject) {
            IPointObject candidate = (IPointObject) iParent;
            // Parents that do not lie on the arc are not counted.
            if (arc.contains(candidate.getVector())) {
               result.add(candidate.getVector());
            }
         }
      }
      return result;
   }

   /**
    * Tells whether any parent point lies on the given <tt>IArcObject</tt>.
    */
   protected boolean hasPointAsParent(IArcObject arc) {
      final List params = findParentPoints(arc);
      return !(params.isEmpty());
   }

   /**
    * Renders the part of the line through <tt>v</tt> along <tt>direction</tt>
    * that lies within the logical canvas bounds.
    */
   protected void renderLine (ISheet sheet, IView view, Vector2D v, Vector2D direction, ISpaceTransformer st, Graphics2D g, RenderHints rh, CurveStyle cs) {
      // r is a parameter range along direction, and each end point is v + t*direction. A null r
      // means the line misses the bounds and nothing is drawn.
      final Range r = Utils.lineRectIntersection(sheet.getLogicalCanvasBounds(), v, direction);
      if (r == null) {
         return;
      }
      final Vector2D from = new Vector2D(v.getX() + r.getLower() * direction.getX(),
                                         v.getY() + r.getLower() * direction.getY());
      final Vector2D to = new Vector2D(v.getX() + r.getUpper() * direction.getX(),
                                       v.getY() + r.getUpper() * direction.getY());
      drawLine(g, st.toScreen(from), st.toScreen(to), cs, rh);
   }
   
   /**
    * Renders a huge non-smart circle as a straight line: through the parent
    * points when three of them lie on it, otherwise as the tangent at the
    * first intersection with the logical canvas bounds.
    */
   protected void renderLine (ISheet sheet, IView view, IArcObject arc, ISpaceTransformer st, Graphics2D g,
                              RenderHints rh, CurveStyle cs) {
      final List parents = findParentPoints(arc);
      final Vector2D center;
      final Vector2D direction;
      // Three points on a huge circle: h is the signed distance of the third point from the line
      // through the first two. The drawn line runs parallel to that line, halfway to the third
      // point. For (0,0), (10,0), (5,4): h=4, centre=(0,2), so the line is y=2.
      if (3 == parents.size()) {
         final Vector2D rawParents [] = (Vector2D [])(parents.toArray(new Vector2D[0]));
         Vector2D dif21 = rawParents[1].diff(rawParents[0]);
         Vector2D perpDirUnit = new Vector2D(-dif21.getY(), dif21.getX()).norm();
         double   edge = Math.sqrt(dif21.x * dif21.x + dif21.y * dif21.y),
                  h = ((rawParents[0].x - rawParents[2].x)*dif21.y + 
                        dif21.x*(rawParents[2].y - rawParents[0].y))/edge,
                        h2 = h/2;
         center = new Vector2D( rawParents[0].x+perpDirUnit.x*h2,
                                rawParents[0].y+perpDirUnit.y*h2);
         direction = dif21;
      }
      else if (1 < parents.size()) {
         throw new java.lang.IllegalStateException(
            "Attempted to render the unknown type of circle! parents: " + parents.size());
      }
      else {
         final Rectangle2D logicalCanvasBounds = sheet.getLogicalCanvasBounds();
         // No intersection with the canvas bounds means nothing is drawn.
         center = intersectWithRectangle (arc.getCenter(), arc.getRadius(), logicalCanvasBounds);
         if (null == center) {
            return;
         }
         final Vector2D radiusVector = arc.getCenter().diff(center);
         // Turning the radius vector by 90 degrees gives the tangent direction.
         direction = new Vector2D(-radiusVector.getY(), radiusVector.getX());
      }
      renderLine(sheet, view, center, direction, st, g, rh, cs);
   }
   
   protected void renderSmartCircleAsSegment (ISheet sheet, IView view, ICircleObject smartArc, ISpaceTransformer st, Graphics2D g, RenderHints rh, CurveStyle cs) {
      final Vector2D center = smartArc.getCenter();
      final double rad = smartArc.getRadius();
      final Range sr = smartArc.getSmartRange( sheet, view );
      // Smart range values are fractions of a full turn: 0.25 gives an angle of pi/2.
      final Vector2D l1 = new Vector2D(
                  center.getX()+ rad * Math.cos(sr.getLower()*Math.PI*2.0d),
                  center.getY()+ rad * Math.sin(sr.getLower()*Math.PI*2.0d) ),
            u1 = new Vector2D(
                  center.getX()+ rad * Math.cos(sr.getUpper()*Math.PI*2.0d),
                  center.getY()+ rad * Math.sin(sr.getUpper()*Math.PI*2.0d) );
      
      final Vector2D u1Hatch = u1.diff(l1);
      final Range r = Utils.lineRectIntersection(sheet.getLogicalCanvasBounds(), l1,
                                                 u1Hatch);
      // The chord is drawn only if its line meets the canvas bounds. The chord itself is drawn
      // between l1 and u1, not clipped to r.
      if (null == r) {
         return;
      }
      drawLine(g, st.toScreen(l1), st.toScreen(u1), cs, rh);
   }


   /**
    * True when the upper point's polar angle about c is not less than the lower point's.
    */
   protected boolean isCounterClockwise (Vector2D c, Vector2D l1, Vector2D u1) {
      double angleL1 = l1.diff(c).phi(), angleU1 = u1.diff(c).phi();
      return (angleU1 >=  angleL1);
   }
   
   protected void renderArcAsSegment (ISheet sheet, IView dv, IArcObject arc, ISpaceTransformer st, Graphics2D g, RenderHints rh, CurveStyle cs) {
      final double l1 = arc.getRangeLower(),  u1 = arc.getRangeUpper();
      final Vector2D v1 = arc.toCoordinate (l1),v2 = arc.toCoordinate (u1);
         
      // Counterclockwise end points are joined by their chord.
      if (isCounterClockwise (arc.getCenter(), v1, v2)) {
         final Vector2D direction = v2.diff(v1);
         final Range r1 = Utils.lineRectIntersection(sheet.getLogicalCanvasBounds(), v1,
                                                direction);
         if (null == r1) {
            return;
         }
         drawLine(g, st.toScreen(v1), st.toScreen(v2), cs, rh);
      }				
      else {
         // clockwise: draw the rays leaving both end points outwards,
         // each clipped to the logical canvas bounds
         final Vector2D v1Diff = v2.diff(v1), v2Diff = v1.diff(v2);
         final Rectangle2D logicalCanvasBounds = sheet.getLogicalCanvasBounds();
         final Range r1 = Utils.lineRectIntersection(logicalCanvasBounds, v2, v1Diff),
                     r2 = Utils.lineRectIntersection(logicalCanvasBounds, v1, v2Diff);
         Vector2D v1Addon, v2Addon;
         if (null!=r1) {
            // End of the ray from v2 along v1Diff, at the upper parameter where that line leaves
            // the canvas bounds.
            v1Addon = v2.add(v1Diff.mul(r1.getUpper()));
            drawLine  (g, st.toScreen(v2), st.toScreen(v1Addon), cs, rh);            
         }
         if (null!=r2) {
            v2Addon = v1.add(v2Diff.mul(r2.getUpper()));				
            drawLine  (g, st.toScreen(v1), st.toScreen(v2Addon), cs, rh);
         }
      }
   }
   
   /**
    * Renders a huge smart circle or arc as straight segments clipped to the
    * logical canvas bounds.
    */
   protected void renderSegment(ISheet sheet, IView view, IArcObject arc, ISpaceTransformer st, Graphics2D g, RenderHints rh, CurveStyle cs) {
      if (arc instanceof ICircleObject) {
         final ICircleObject circle = (ICircleObject) arc;
         renderSmartCircleAsSegment(sheet, view, circle, st, g, rh, cs);
      } else {
         renderArcAsSegment(sheet, view, arc, st, g, rh, cs);
      }
   }
      
   /**
    * Renders an arc or circle; ones with a huge screen radius are
    * approximated by straight lines.
    */
   public void render(ISheet sheet, ICanvasObject obj, Graphics2D g, RenderHints rh, IView view) {
      final IArcObject arc = (IArcObject) obj;
      final CurveStyle cs = (CurveStyle) arc.getStyle();
      final ISpaceTransformer st = sheet.getSpaceTransformer();
      final double radius = st.scaleToScreen(arc.getRadius());
      // screen radius up to which the curve is drawn as a real circle or arc
      final double MAX_SCREEN_DISTANCE = hasPointAsParent(arc)? 20000:40000;
	   
      // Non-circle arcs always count as smart. The ICircleObject casts in renderCircle and
      // renderLine are therefore reached only for circles.
      final boolean isSmart = (arc instanceof ICircleObject)
                              ? ((ICircleObject) arc).isSmart()
                              : true;

      if (radius < MAX_SCREEN_DISTANCE) {
			if (!isSmart)
				renderCircle(sheet, view, (ICircleObject) arc, st, g, rh, cs);
			else
			   renderSmartCircleOrArc(sheet, view, arc, st, g, rh, cs);
      } else {
         if (!isSmart) {
            renderLine(sheet, view, arc, st, g, rh, cs);
         } else {
            renderSegment (sheet, view, arc, st, g, rh, cs);
         }
      }
   }

   /**
    * Screen bounds of the circle extended by the selection border;
    * null for a huge screen radius.
    */
   public Rectangle2D getBoundRectangle(ICanvasObject obj, ISheet sheet, IView view) {
      final IArcObject arc = (IArcObject) obj;
      final ISpaceTransformer st = sheet.getSpaceTransformer();
      final Point2D center = st.toScreen(arc.getCenter());
      Rectangle2D br = null;
      final double radius = st.scaleToScreen(arc.getRadius());
      // This threshold is fixed at 20000 whether or not a parent point lies on the curve. The
      // result is null from 20000 upwards.
      final double MAX_SCREEN_DISTANCE = 20000;
      if (radius < MAX_SCREEN_DISTANCE) {
         // The extent is the radius plus 2 for the outer selection ring plus a further 6. A radius
         // of 100 gives a square of side 216.
         final double extent = radius + 2.0d + 6.0d;
         br = new Rectangle2D.Double(center.getX() - extent,
               center.getY() - extent, 2.0d * extent, 2.0d * extent);
      }
      return br;
   }
   
   /**
    * Smart objects depend on their smart dependencies.
    */
   public List getVisualDependencies (ICanvasObject obj, ISheet sheet, IView view) {
      // A smart object reports its smart dependencies instead of the empty base list.
      if (obj instanceof ISmartable) {
         final ISmartable sa = (ISmartable) obj;
         if (sa.isSmart())
            return sa.getSmartDependencies(sheet, view);
      }
      return super.getVisualDependencies(obj, sheet, view);
   }
}
