/*
 * Lays out a fraction as a vertical box of exactly two children, the numerator above the
 * denominator. A gap of lineThickness separates them, and paint draws a horizontal rule in that
 * gap. The major-axis requirements add the thickness to the children's summed spans and set the
 * alignment at the rule plus the center-line ascent. Layout then shrinks the target span by the
 * thickness and pushes the second child down.
 */
package rus.sketchpad.gui.components.tex.views;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import javax.swing.SizeRequirements;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.View;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.components.tex.MathMLUtils;

public class FractionView extends InsettedBoxView {
	private static final Log LOG = LogFactory.getLog(FractionView.class);
	
	public static final String LINE_WIDTH_KEY = "linethickness";
	
	private float lineThickness = 1f;
	public static final Insets INSETS = new Insets(0, 3, 0, 3);

	public FractionView(Element elem) {
		super(elem, Y_AXIS);
		if (elem.getElementCount() != 2)
			throw new IllegalArgumentException("Fraction should have 2 children:" + elem.getElementCount());
		AttributeSet as = elem.getAttributes();
		if (as.isDefined(LINE_WIDTH_KEY))
			lineThickness = Float.parseFloat((String)as.getAttribute(LINE_WIDTH_KEY));
	}
	
	protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
		float min = 0;
		float pref = 0;
		float max = 0;
		int n = getViewCount();
		for (int i = 0; i < n; i++) {
			View v = getView(i);
			min += v.getMinimumSpan(axis);
			pref += v.getPreferredSpan(axis);
			max += v.getMaximumSpan(axis);
		}
		if (r == null) {
			r = new SizeRequirements();
		}
		r.minimum = (int) (min + lineThickness);
		r.preferred = (int) (pref + lineThickness);
		r.maximum = (int) (max + lineThickness);

		// Alignment is the distance from the top to the middle of the rule, plus the center-line
		// ascent, divided by the preferred span. For example, with a numerator of 10, a thickness
		// of 2, an ascent of 3 and a preferred span of 25, it is (10+1+3)/25 = 0.56.
		float align = (getView(0).getPreferredSpan(axis)+lineThickness/2+MathMLUtils.getCenterLineAscent(this))/r.preferred;
		r.alignment = align;
		
		return r;
	}
	
	protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
		super.layoutMajorAxis((int)(targetSpan-lineThickness), axis, offsets, spans);
		// This moves the denominator down by half the thickness, opening the gap where the rule is
		// painted.
		offsets[1] += lineThickness/2;
	}
	
	protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
		super.layoutMinorAxis(targetSpan, axis, offsets, spans);
		// Only a wider numerator re-centers the denominator. A wider denominator keeps the offsets
		// computed by the superclass.
		if (spans[0] > spans[1]) //span of the first number is greater than of the second one
			offsets[1] = offsets[0] + (int)((spans[0]-spans[1])/2); //center the second child under the first one
	}

	public void paint(Graphics g, Shape a) {
		super.paint(g, a);
		Color color = getForeground();
		Rectangle alloc = a instanceof Rectangle ? (Rectangle)a : a.getBounds();

		int x0 = alloc.x + getLeftInset()-insets.left; //cancel insetting
		// y0 is the rule's center line, which lies half the thickness below the numerator's bottom
		// edge.
		float y0 = alloc.y + getTopInset() + getOffset(Y_AXIS, 0) + getSpan(Y_AXIS, 0)+lineThickness/2;

		// The rule covers the wider child plus both insets. It starts at the smaller child offset,
		// measured from the left edge without the inset.
		int spanX = Math.max(getSpan(X_AXIS, 0), getSpan(X_AXIS, 1)) + insets.left + insets.right;
		int x1 = x0 + Math.min(getOffset(X_AXIS, 0), getOffset(X_AXIS, 1));
		
		Graphics2D g2d = (Graphics2D)g;
		Stroke oldStroke = g2d.getStroke();
		Paint oldPaint = g2d.getPaint();

		g2d.setPaint(color);
		g2d.setStroke(new BasicStroke(lineThickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		g2d.draw(new Line2D.Float(x1, y0, x1+spanX, y0));
		
		g2d.setStroke(oldStroke); //restore old stroke
		g2d.setPaint(oldPaint); //restore old paint
	}
	
	protected Insets getInsets(float viewWidth, float viewHeight) {
		return INSETS;
	}
}
