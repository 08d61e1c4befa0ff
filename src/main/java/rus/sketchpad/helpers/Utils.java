package rus.sketchpad.helpers;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.Vector2D;

/** В классе реализованы различные функции, небходимые в различных частях программы.
 */ 
public class Utils {
	private static final Log log = LogFactory.getLog(Utils.class);
	// Очень маленькое вещественное число, по сравнению с выражением (x^2+y^2)*r^2 и без учета округлений. Если оно меньше этого числа,
	// то уже можно считать, что объект вырожден. 
	public static final double EFFECTIVE_ZERO = 1e-10;
	public static final double EFFECTIVE_INFINITY = 1E50;
	
	public static final double LN_10 = Math.log(10);
	/**
	 * Переводит точку в параметрическое представление
	 */
	public static double pointToLineParametric(final Vector2D point, final Vector2D start, final Vector2D end) {
		final double dx = end.x - start.x, dy = end.y - start.y;
		// Returns u with projection = start + u*(end - start), so 0 is start, 1 is end, and values
		// outside [0,1] lie beyond the segment. Example: start (0,0), end (2,0), point (1,5) gives
		// u = 2/4 = 0.5. When start equals end the denominator is 0 and the result is NaN or
		// infinite.
		return ((point.x - start.x) * dx + (point.y - start.y) * dy) / (dx * dx + dy * dy);
	}
	/**
	 * Переводит точку в параметрическое представление на прямой, заданной точкой и направляющим вектором
	 */
	public static double pointToLineByOrtParametric(final Vector2D point, final Vector2D start, final Vector2D lineOrt) {
		final double dx = point.x - start.x, dy = point.y - start.y;
		// Here u is in units of lineOrt's length, so with a unit lineOrt it is the signed distance
		// from start. Example: start (0,0), lineOrt (0,2), point (3,4) gives u = 8/4 = 2, i.e. the
		// foot (0,4).
		return (lineOrt.x * dx + lineOrt.y * dy) / (lineOrt.x * lineOrt.x + lineOrt.y * lineOrt.y);
	}
	/**
	 * Returns the foot of perpendicular from the specified point to the
	 * specified line
	 */
	public static Vector2D pointToLine(final Vector2D point, final Vector2D start, final Vector2D end) {
		// find the projection of point to the line
		final double u = pointToLineParametric(point, start, end); // точка проекции задается как
		
		final double dx = end.x - start.x, dy = end.y - start.y;
		// p0 = (x0, y0), p1 = (x1, y1), p = (x, y) => p = p0 + u*(p1-p0).
		return new Vector2D(start.x + u * dx, start.y + u * dy);
	}
	/**
	 * Returns the foot of perpendicular from the specified point to the
	 * infinite line
	 */
	public static Vector2D pointToLineByOrt(final Vector2D point, final Vector2D start, final Vector2D lineOrt) {
		double u = pointToLineByOrtParametric(point, start, lineOrt);
		// The foot is start + u*lineOrt; any nonzero length of lineOrt gives the same point.
		return new Vector2D(start.x + u*lineOrt.x, start.y + u*lineOrt.y);
	}
	/**
	 * Returns the length of perpendicular from the specified point to the
	 * specified line
	 */
	public static double distanceToLine(final Vector2D point, final Vector2D start, final Vector2D end) {
		final double dx = end.x - start.x, dy = end.y - start.y;
		// a is the cross product of (end - start) and (point - start) with its sign flipped. |a|
		// divided by the segment length is the distance, and squaring under the root drops the
		// sign. Example: start (0,0), end (4,0), point (1,3): a = -12, sqrt(144/16) = 3.
		double a = dx * (start.y - point.y) + (point.x - start.x) * dy;
		return Math.sqrt((a * a) / (dx * dx + dy * dy));
	}
	/**
	 * Returns the length of perpendicular from the specified point to the
	 * specified line
	 */
	public static double distanceToLineByOrt(final Vector2D point, final Vector2D start, final Vector2D ort) {
		// Same as distanceToLine with ort as the direction; the length of ort cancels out.
		double a = ort.x * (start.y - point.y) + (point.x - start.x) * ort.y;
		return Math.sqrt((a * a) / (ort.x * ort.x + ort.y * ort.y));
	}
	/**
	 * Get the length of perpendicular from the point to the segment
	 */
	public static double distanceToSegment(final Vector2D point, final Vector2D ls, final Vector2D le) {
		final double U = pointToLineParametric(point, ls, le);
		// Only a projection strictly inside the segment uses the perpendicular; otherwise the
		// nearer endpoint is closest. At u exactly 0 or 1 both give the same value.
		return U > 0 && U < 1 ? distanceToLine(point, ls, le) : Math.min(point.distance(ls), point.distance(le));
	}
	/**
	 * Получить точку на окружности, ближайшую к данной точке
	 * @param center
	 * @param R
	 * @param point
	 * @return
	 */
	public static Vector2D projectPointToCircle(final Vector2D center, final double R, final Vector2D point) {
		Vector2D diff = point.diff(center);
		// At the center every circle point is equally near, so the point at angle 0 is returned.
		// This also avoids normalizing a zero-length vector.
		if (diff.labs() < EFFECTIVE_ZERO)
			return new Vector2D(center.x + R, center.y);
		Vector2D norm = diff.norm();
		return new Vector2D(center.x + norm.x * R, center.y + norm.y * R);
	}
	/**
	 * Получить расстояние от точки до окружности 
	 * @param center
	 * @param R
	 * @param point
	 * @return
	 */
	public static double distanceToCircle(final Vector2D center, final double R, final Vector2D point) {
		return point.distance(projectPointToCircle(center, R, point));
	}
	/**
	 * Получить точку на дуге окружности, ближайшую к данной точке
	 * @return
	 */
	public static Vector2D projectPointToArc(final Vector2D center, final double R, final double startAngle, final double endAngle, final Vector2D point) {
		Vector2D pProj = projectPointToCircle(center, R, point);
		double phi = pProj.diff(center).phi(); 
		// The arc runs from startAngle toward increasing angle up to endAngle, with both offsets
		// normalized into [0, 2π). Subtracting EFFECTIVE_ZERO turns equal start and end angles
		// into a span just under 2π, so they mean a full circle, not a single point.
		if (normalize(phi - startAngle) <= normalize(endAngle - startAngle - EFFECTIVE_ZERO)) {
			return pProj;
		} else {
			Vector2D startArcPt= new Vector2D(center.x + R*Math.cos(startAngle), center.y + R*Math.sin(startAngle));
			Vector2D endArcPt= new Vector2D(center.x + R*Math.cos(endAngle), center.y + R*Math.sin(endAngle));
			// Off the arc, the nearest arc point is one of its ends; on a tie the end point is
			// returned.
			return point.distance(startArcPt) < point.distance(endArcPt) ? startArcPt : endArcPt;
		}
	}
	/**
	 * Получить расстояние от точки до дуги окружности 
	 * @return
	 */
	public static double distanceToArc(final Vector2D center, final double R, final double startAngle, final double endAngle, final Vector2D point) {
		return point.distance(projectPointToArc(center, R, startAngle, endAngle, point));
	}
	
	
	/**
	 * Находит пересечение двух диапазонов значений
	 * @param val1
	 * @param val2
	 */
	public static Range intersectRanges(final Range val1, final Range val2) {
		// A null range yields null, the same result as an empty intersection.
		if (val1 == null || val2 == null)
			return null;
		return intersectRanges(val1.getLower(), val1.getUpper(), val2.getLower(), val2.getUpper()); 
		
	}
	/**
	 * Находит пересечение двух линий: заданных рядом значений ([lo1 ... hi1] и
	 * [lo2 ... hi2])
	 * @param lo1
	 * @param hi1
	 */
	public static Range intersectRanges(double lo1, double hi1, double lo2, double hi2) {
		// Either range may be given reversed (lo greater than hi), and each branch reads the ends
		// in the right order. The result always has lower <= upper. Ranges that only touch give a
		// zero-length Range, and disjoint ones give null. Example: (0, 5) and (7, 3) give [3, 5].
		if (lo1 < hi1) {
			if (lo2 < hi2) {
				if (Math.min(hi1, hi2) < Math.max(lo1, lo2)) {
					return null;
				}
				else {
					return new Range(Math.max(lo1, lo2), Math.min(hi1, hi2));
				}
			}
			else {
				if (Math.min(hi1, lo2) < Math.max(lo1, hi2)) {
					return null;
				}
				double lower = Math.max(lo1, hi2);
				double upper = Math.min(hi1, lo2);
				return new Range(lower, upper);
			}
			
		} else {
			if (lo2 < hi2) {
				if (Math.min(lo1, hi2) < Math.max(hi1, lo2)) {
					return null;
				}
				return new Range(Math.max(hi1, lo2), Math.min(lo1, hi2));
			}
			else {
				if (Math.min(lo1, lo2) < Math.max(hi1, hi2)) {
					return null;
				}
				double lower = Math.max(hi1, hi2);
				double upper = Math.min(lo1, lo2);
				if(Double.isNaN(lower) || Double.isNaN(upper)){
					log.error("lower or upper is NaN:" + lower + ":" + upper);
					return null;
				}
				return new Range(lower, upper);
			}
			
		}
	}
	/**
	 * Пересечение бесконечной линии и прямоугольника
	 * @param rect
	 * @param lo
	 * @param dir
	 */
	public static Range lineRectIntersection(Rectangle2D rect, Vector2D lo, Vector2D dir){
		// The result holds the parameters t for which lo + t*dir lies in rect. In the general case
		// the t interval cut by the x bounds is intersected with the one cut by the y bounds.
		// intersectRanges accepts reversed ends, so negative dir components need no swap. Example:
		// rect (0,0)-(10,10), lo (0,0), dir (1,2) gives x: [0,10], y: [0,5], result [0,5].
		double left = rect.getMinX();
		double top = rect.getMinY();
		double right = rect.getMaxX();
		double bottom = rect.getMaxY();
		
		// A near-zero dir.x would make the x quotients huge, so only y limits t, provided lo.x
		// lies within the rectangle. The ends are not reordered here: a negative dir.y gives lower
		// greater than upper.
		if (Math.abs(dir.x) < EFFECTIVE_ZERO) { // вертикальная прямая
			if(!(lo.x >= left && lo.x <= right))
				return null;
			double lower = (top - lo.y) / dir.y;
			double upper = (bottom - lo.y) / dir.y;
			return new Range(lower, upper);
		} else if (Math.abs(dir.y) < EFFECTIVE_ZERO) { // горизонтальная прямая
			if(!(lo.y >= top && lo.y <= bottom))
				return null;
			return new Range((left - lo.x) / dir.x, (right - lo.x) / dir.x);
		} else
			return intersectRanges((left - lo.x) / dir.x, (right - lo.x) / dir.x,
					(top - lo.y) / dir.y, (bottom - lo.y) / dir.y);
	}
	
	/**
	 * Возвращает список всех объектов из l1, которых нет в списке l2
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static List exclude(List l1, List l2) {
		// Keeps the order and duplicates of l1. Membership is tested with List.contains, that is
		// with equals.
		List result = new ArrayList();
		for (Object object : l1) {
			if (!l2.contains(object)) {
				result.add(object);
			}
		}
		return result;
	}
	/**
	 * симметрическая разность двух списков
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static List xor(List l1, List l2) {
		// Elements found only in l2 come first, followed by those found only in l1.
		List result = exclude(l2, l1);
		result.addAll(exclude(l1, l2));
		return result;
	}
	
	/**
	 * Circle center (x1, y1), radius r1; line through (x, y) along (dx, dy). With p0 the point
	 * relative to the center and m the unit direction, the points p0 + d*m on the circle satisfy
	 * d^2 + 2b*d + |p0|^2 - r1^2 = 0, so d = -b ± sqrt(discr). isPlus selects the minus root, the
	 * one further back along the direction. A zero direction divides by zero.
	 */
	public static Vector2D lineCircleIntersection(double x1, double y1, double r1,
			final double x, final double y, final double dx, final double dy, boolean isPlus){
		double x0 = x - x1;
		double y0 = y - y1;
		// приведение направляющего вектора прямой к единичной длине
		double mDX = dx / Math.sqrt(dx * dx + dy * dy);
		double mDY = dy / Math.sqrt(dx * dx + dy * dy);
		
		double b = (x0 * mDX + mDY * y0);
		// подкоренное выражение
		double discr = b * b - (x0 * x0 + y0 * y0 - r1 * r1);
		// если много меньше нуля
		if (discr < -2e-13*r1)
			return null;
		// если ноль, то ограничить по нулю снизу (это может появиться из-за
		// ошибок округления)
		if (discr < 0)
			discr = 0;
		// Example: center (0,0), r1 = 5, line through (0,3) along (1,0): b = 0, discr = 16. isPlus
		// gives (-4,3), otherwise (4,3).
		if(isPlus)
			discr = -Math.sqrt(discr);
		else
		discr = Math.sqrt(discr);
		
		double d = -b + discr;
		return new Vector2D(x0 + mDX * d + x1, y0 + mDY * d + y1);
	}
	/**
	 * Compute a logarithm with base 10
	 */
	public static double log10(double x) {
		// For x <= 0 the result follows Math.log: NaN for negatives, negative infinity for 0.
		return Math.log(x) / LN_10;
	}
	
	/**
	 * Returns the center of the circle through a, b and c, or null when they are nearly collinear.
	 * d is the cross product of a->b and b->c, compared with an absolute threshold. The center is
	 * the midpoint of ab moved along (-a_b.y, a_b.x) by t/2. Example: a (0,0), b (2,0), c (2,2): d
	 * = 4, t = 1, center (1,1).
	 */
	public static Vector2D circleCenter(final Vector2D a, final Vector2D b, final Vector2D c) {
		Vector2D a_b = b.diff(a);
		Vector2D b_c = c.diff(b);
		Vector2D a_c = c.diff(a);
		
		double d = a_b.x*b_c.y - a_b.y*b_c.x;
		
		if (Math.abs(d) < EFFECTIVE_ZERO)
			return null; // сдесь прямая
		
		double t = a_c.dotprod(b_c)/d;
		double x = ((a.x + b.x - a_b.y*t)/2d);
		double y = ((a.y + b.y + a_b.x*t)/2d);
		
		return new Vector2D(x,y);
	}
	
	public static void union(Rectangle2D rect1, Rectangle2D rect2, Rectangle2D result) {
		// Rectangle2D.union would stretch the result to reach an empty rectangle's position, so an
		// empty operand is ignored. When both are empty, result takes rect2.
		if (rect1.isEmpty()) {
			result.setFrame(rect2);
			return;
		}
		if (rect2.isEmpty()) {
			result.setFrame(rect1);
			return;
		}
		Rectangle2D.union(rect1, rect2, result);
	}
	/**
	 * Возвращает пересечение прямоугольников 
	 * @param rect1
	 * @param rect2
	 * @return
	 */
	public static Rectangle2D intersectRectangles(Rectangle2D rect1, Rectangle2D rect2) {
		// The comparisons are strict, so rectangles that share only an edge give a zero-width or
		// zero-height rectangle rather than null. A new Rectangle2D.Double is always returned.
		if (rect1.getMaxX() < rect2.getMinX() || rect1.getMinX() > rect2.getMaxX() || rect1.getMaxY() < rect2.getMinY()
				|| rect1.getMinY() > rect2.getMaxY())
			return null;
		double x1 = Math.max(rect1.getMinX(), rect2.getMinX());
		double y1 = Math.max(rect1.getMinY(), rect2.getMinY());
		double x2 = Math.min(rect1.getMaxX(), rect2.getMaxX());
		double y2 = Math.min(rect1.getMaxY(), rect2.getMaxY());
		return new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
	}
	/**
	 * Передвигает границы прямоугольника на указанное расстояние во все
	 * стороны. Возвращая при этом modified прямоугольник
	 * 
	 */
	public static Rectangle2D extendRect(Rectangle2D rect, double gap) {
		// Changes rect itself and returns the same object. A negative gap shrinks it, and a gap
		// beyond half the size gives a negative width or height.
		rect.setFrame(rect.getX() - gap, rect.getY() - gap, rect.getWidth() + 2 * gap, rect.getHeight() + 2 * gap);
		return rect;
	}
	/**
	 * Передвигает границы прямоугольника на указанное расстояние во все
	 * стороны. Возвращая при этом clone прямоугольника
	 * 
	 */
	public static Rectangle2D extendRectCopy(Rectangle2D rect, double gap) {
		// clone keeps rect's concrete class, and rect is left unchanged.
		Rectangle2D result = (Rectangle2D)rect.clone();
		result.setFrame(rect.getX() - gap, rect.getY() - gap, rect.getWidth() + 2 * gap, rect.getHeight() + 2 * gap);
		return result;
	}
	
	public static boolean isRectangleInfinite(final Rectangle2D rect) {
		return 
			Double.isInfinite(rect.getX()) || Double.isNaN(rect.getX()) || 
			Double.isInfinite(rect.getY()) || Double.isNaN(rect.getY()) || 
			Double.isInfinite(rect.getWidth()) || Double.isNaN(rect.getWidth()) || 
			Double.isInfinite(rect.getHeight()) || Double.isNaN(rect.getHeight());
	}
	
	public static boolean isCollinear(final Vector2D v1, final Vector2D v2) {
		// The cross product is compared with an absolute threshold that is not scaled by the
		// vector lengths, so a zero vector counts as collinear with anything.
		return (Math.abs(v1.x*v2.y - v1.y*v2.x) <= EFFECTIVE_ZERO);
	}
	
	/**
	 * Проверка равенства окружностей (радиусов и центров)
	 * @param curve1
	 * @param curve2
	 * @return
	 */
	public static boolean areCirclesEqual(final IArcObject curve1, final IArcObject curve2) {
		Vector2D c1 = curve1.getCenter();
		Vector2D c2 = curve2.getCenter();
		double r1 = curve1.getRadius();
		double r2 = curve2.getRadius();
		
		// Both tolerances are relative to the smaller radius. When that radius is 0 or less, the
		// first test always holds and the circles are never reported equal.
		double r = Math.min(r1, r2);
		
		if (Math.abs(r1-r2) >= r*EFFECTIVE_ZERO || c1.distance(c2) > r*EFFECTIVE_ZERO)
			return false;
		else
			return true;		
	}
	
	/**
	 * Unlike Math.signum, NaN gives 0 here, because both comparisons are false for it.
	 */
	public static double signum(double x) {
		if (x>0d)
			return 1d;
		else if (x<0d)
			return -1d;
		else 	    
			return 0d;
		
	}
	
	/**
	 * Приводит углы к диапазону от 0 до 2 пи
	 * @param alpha
	 * @return
	 */
	public static double normalize(final double alpha) {
		// Maps any angle into [0, 2π) by subtracting whole turns. Example: -π/2 gives 3π/2, and 7
		// gives about 0.717.
		return alpha - 2 * Math.PI * Math.floor(alpha / 2 / Math.PI);
	}
	
	/**
	 * For each side line the circle equation is solved for the other coordinate. A side line that
	 * misses the circle gives a NaN root, and NaN fails every range test, so nothing is added for
	 * it. x[0..3] are the roots on the positive side of the center and x[4..7] their mirrors. A
	 * tangent side gives equal roots, so its point is added twice.
	 */
	public static List circleRectangleIntersection(final Vector2D center, double R, final Rectangle2D rect) {
		double left = rect.getX();
		double top = rect.getY();
		double right = left + rect.getWidth();
		double bottom = top + rect.getHeight();
		
		double x[] = new double[8];
		x[0] = Math.sqrt(R * R - (center.getX() - left) * (center.getX() - left));
		x[1] = Math.sqrt(R * R - (center.getX() - right) * (center.getX() - right));
		
		x[2] = Math.sqrt(R * R - (center.getY() - top) * (center.getY() - top));
		x[3] = Math.sqrt(R * R - (center.getY() - bottom) * (center.getY() - bottom));
		
		x[0] = x[0] + center.getY();
		x[1] = x[1] + center.getY();
		x[2] = x[2] + center.getX();
		x[3] = x[3] + center.getX();
		
		List list = new ArrayList(8);
		
		if (x[0] >= top && x[0] <= bottom)
			list.add(new Vector2D(left, x[0]));
		if (x[1] >= top && x[1] <= bottom)
			list.add(new Vector2D(right, x[1]));
		
		if (x[2] >= left && x[2] <= right)
			list.add(new Vector2D(x[2], top));
		if (x[3] >= left && x[3] <= right)
			list.add(new Vector2D(x[3], bottom));
		
		x[4] = -x[0] + 2*center.getY();
		x[5] = -x[1] + 2*center.getY();
		x[6] = -x[2] + 2*center.getX();
		x[7] = -x[3] + 2*center.getX();		

		if (x[4] >= top && x[4] <= bottom)
			list.add(new Vector2D(left, x[4]));
		if (x[5] >= top && x[5] <= bottom)
			list.add(new Vector2D(right, x[5]));

		if (x[6] >= left && x[6] <= right)
			list.add(new Vector2D(x[6], top));
		if (x[7] >= left && x[7] <= right)
			list.add(new Vector2D(x[7], bottom));
		
		return list;
	}
	
	public static void shiftRect(final Rectangle2D rect, final double x, final double y) {
		// x and y become the new corner; they are not offsets. The size is unchanged.
		rect.setFrame(x, y, rect.getWidth(), rect.getHeight());
	}
	
	/**
	 * Проверка равенства нулю с учетом точности double
	 * @param x
	 * @return
	 */
	public static boolean isZero(double x) {
		return (Math.abs(x) < EFFECTIVE_ZERO);
	}
    /**
     * Returns 2n sorted slopes (dy/dx): those of every edge, the closing edge included, and those
     * of the directions from testPtr to each vertex. The slopes are clamped to ±1000 so vertical
     * ones stay finite.
     */
    private static double[] computeAngles(final Vector2D[] polygon, final Vector2D testPtr) {
        // 1. холм между x и x+1 ... x+2n
        // 2. впадина между x+2n+1 и x ... x-1
        int nPoints = polygon.length;
        Vector2D[] vec1 = new Vector2D[nPoints];
        Vector2D[] vec2 = new Vector2D[nPoints];
        double[] k = new double[2 * nPoints];

        for (int i = 0; i < nPoints; i++) {
            vec1[i] = polygon[(i+1)%nPoints].diff(polygon[i]);
            vec2[i] = polygon[i].diff(testPtr);
        }

        for (int i = 0; i < nPoints; i++) {
            k[i] = vec1[i].y/vec1[i].x;
            k[i+nPoints] = vec2[i].y/vec2[i].x;
        }

        // ограничиваем слишком большие по модулю наклоны (почти вертикальные прямые)
        for (int i=0; i < 2 * nPoints; i++) {
            if (k[i] > 1000d) k[i] = 1000d;
            if (k[i] < -1000d) k[i] = -1000d;
        }
        
        Arrays.sort(k);
        return k;
	}
    private static double findAngle(final double[] k) {
        int lastIndex  = k.length - 1;
        // Picks the midpoint of the widest gap between neighbouring slopes, so the ray is as far
        // as possible from being parallel to an edge or passing through a vertex. Needs at least
        // two values. Example: {-1, 0, 3} gives 1.5.
        double maxLen =  k[1] - k[0];
        double midAlpha = 0.5 * (k[1] + k[0]);

        for (int i = 1; i < lastIndex; i++) {
			double len = k[i+1] - k[i];
			if (len > maxLen) {
				maxLen = len;
				midAlpha = 0.5 * (k[i] + k[i+1]);
			}
        }

        return midAlpha;	
	}
    private static boolean doesRayIntersectWithSegment(final Vector2D ptr, final Vector2D dir, final Vector2D begin, final Vector2D end) {
        Vector2D regRay1 = begin.diff(ptr);
        Vector2D regRay2 = end.diff(ptr);
        
        // ss1 and ss2 are cross products of dir with the vectors from ptr to the segment ends. The
        // same sign means both ends lie on one side of the ray's line.
        double ss1 = dir.x*regRay1.y - dir.y*regRay1.x;
        double ss2 = dir.x*regRay2.y - dir.y*regRay2.x;
        
        // находимся слева или справе обоих лучей
        if ((ss1 >= EFFECTIVE_ZERO && ss2 >= EFFECTIVE_ZERO) ||
            (ss1 <= -EFFECTIVE_ZERO && ss2 <= -EFFECTIVE_ZERO))
            return  false;

        double d = ss2 - ss1;
        if (Math.abs(d) < EFFECTIVE_ZERO)   // вообще идентичны
            return false;

        // c1 - c2 = 1, so p is the point of the segment's line where the cross product is zero,
        // i.e. where it meets the ray's line.
        double c1 = ss2 / d;
        double c2 = ss1 / d;

        Vector2D p = new Vector2D(begin.x*c1 - end.x*c2, begin.y*c1 - end.y*c2);	// точка пересечения

        Vector2D noticeable = p.diff(ptr); // заметная точка
		Vector2D nNoticeable = noticeable.norm();

        // p lies ahead of ptr only if the unit vector toward it equals dir, so dir must be a unit
        // vector. Crossings behind ptr are rejected.
        double error = nNoticeable.diff(dir).labs();
        return (error <= EFFECTIVE_ZERO);
	}
    private static int indexDelta(final Vector2D dir, final Vector2D h1dv, final Vector2D h2dv) {
        Vector2D r = h2dv.diff(h1dv);
        double ss = dir.x*r.y - dir.y*r.x;
        // Returns +1 when the segment runs to the left of dir by the cross product sign and -1
        // otherwise, giving a signed crossing count.
        return ss >= EFFECTIVE_ZERO ? 1 : -1;
	}
    // возвращает индекс (число оборотов) замкнутой ломаной относительно точки testPtr
    public static int curveIndex(final Vector2D[] polygon, final Vector2D testPtr) {
		int nPoints = polygon.length;
		double init = findAngle(computeAngles(polygon, testPtr));
		// The ray starts at testPtr with slope init and always points toward positive x. The
		// polygon is closed from its last vertex back to the first. An empty array makes findAngle
		// read past its end.
		Vector2D dir = (new Vector2D(1, init)).norm();
		int index = 0;
		
		for (int i = 0; i < nPoints; i++) {
            Vector2D h1dv = polygon[i];
            Vector2D h2dv = polygon[(i+1)%nPoints];
            if (doesRayIntersectWithSegment(testPtr, dir, h1dv, h2dv)) {
            	index += indexDelta(dir, h1dv, h2dv);
            }
        }
        return index;
	}
}
