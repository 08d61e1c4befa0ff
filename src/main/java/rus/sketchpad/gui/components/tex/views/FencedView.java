package rus.sketchpad.gui.components.tex.views;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The <b>fenced</b> construct is a presentation schema used to <i>fence</i> another MathML expression with delimiters.<br> 
 * Since generation of stretchy delimiters for arbitrary bracketed content is outside of the scope of traditional MathML presentation markup, 
 * these constructs are provided to stand in lieu of general mrow-interpretation and mfrac-layout constructs.<br>
 * The delimiters are drawn as characters of a font scaled to the height of the view.
 */
public class FencedView extends InsettedBoxView {
	private static final Log LOG = LogFactory.getLog(FencedView.class); 
	private String openChar = "(";
	private String closeChar = ")";

	
	public static final String OPEN_CHAR_KEY = "open";
	public static final String CLOSE_CHAR_KEY = "close";
	
	protected Font bracketFont;
	protected FontMetrics bracketFontMetrics;
	protected Rectangle2D openRect;
	protected Rectangle2D closeRect;
	
	/**
	 * A correction factor that is necessary for the font to fit the height
	 */
	public static final float FONT_ADJUSTMENT_FACTOR = 1.05f;
	
	
	public FencedView(Element elem, int axis) {
		super(elem, axis);
		AttributeSet as = elem.getAttributes();
		// Attribute values are cast to String; a value of another type throws ClassCastException.
		if (as.isDefined(OPEN_CHAR_KEY))
			this.openChar = (String)as.getAttribute(OPEN_CHAR_KEY);
		if (as.isDefined(CLOSE_CHAR_KEY))
			this.closeChar = (String)as.getAttribute(CLOSE_CHAR_KEY);
	}

	public void paint(Graphics g, Shape a) {
		super.paint(g, a);
		Color color = getForeground();
		Rectangle alloc = a instanceof Rectangle ? (Rectangle)a : a.getBounds();
		int left = alloc.x + this.getLeftInset();
		int top = alloc.y + this.getTopInset();
		// bracketFontMetrics is set in getInsets(), so layout must have run before paint.
		LineMetrics metrics = bracketFontMetrics.getLineMetrics(openChar, g);
		LineMetrics closeMetrics = bracketFontMetrics.getLineMetrics(closeChar, g);
		int span = alloc.width - getLeftInset() - getRightInset();
		// The baseline is lifted above the bottom inset by the larger descent divided by 1.8. For
		// example, a descent of 9 lifts it by 5, keeping most of the descender inside.
		float y = top + alloc.height - getBottomInset() - Math.max(metrics.getDescent(), closeMetrics.getDescent()) / 1.8f;
		Graphics2D g2d = (Graphics2D)g;
		Stroke oldStroke = g2d.getStroke();
		Paint oldPaint = g2d.getPaint();
		
		g2d.setPaint(color);
		g2d.setFont(bracketFont);
		g2d.drawString(openChar, left, y);
		g2d.drawString(closeChar, left + span - insets.right, y);
		
		g2d.setStroke(oldStroke); //restore old stroke
		g2d.setPaint(oldPaint); //restore old paint
	}
	
	/**
	 * <b>WARNING</b>: Please note that a font rendered with this font metrics is always trimmed compared to the font's ascent/descent
	 */
	protected Insets getInsets(float viewWidth, float viewHeight) {
		// The font is recomputed on every call, so the brackets follow the current view height.
		this.bracketFont = getFontByHeight(viewHeight);
		this.bracketFontMetrics = getContainer().getFontMetrics(bracketFont);
		this.openRect = bracketFontMetrics.getStringBounds(openChar, null);
		this.closeRect = bracketFontMetrics.getStringBounds(closeChar, null);
		// Widths are rounded to the nearest pixel, so 7.5 becomes 8. The brackets take no vertical
		// insets.
		return new Insets(0, (int)(openRect.getWidth()+0.5), 0, (int)(closeRect.getWidth()+0.5));
	}
	
	/**
	 * Returns a font with a given height
	 * @param height the desired height of the font
	 * @return a font with the specified height
	 */
	protected Font getFontByHeight(float height) {
		Font originalFont = getFont();
		FontMetrics fm = getContainer().getFontMetrics(originalFont);
		// The font is scaled by ascent. With ascent 10, size 12 and height 30, the new size is 36,
		// or 37.8 after the adjustment factor. A zero ascent would give an infinite size.
		float scalingFactor = height/fm.getAscent();
		float newFontSize = originalFont.getSize()*scalingFactor;
		return originalFont.deriveFont(newFontSize*FONT_ADJUSTMENT_FACTOR);
	}
}
