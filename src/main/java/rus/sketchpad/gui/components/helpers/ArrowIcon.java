/*
 * Paints a small filled downward triangle in a fixed color, black by default, in an 11-by-6 icon
 * area.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Иконка стрелки вниз.
 */
public class ArrowIcon implements Icon {
	private Polygon polygon;
	/**
	 * The vertices are (1,0), (5,6) and (9,0): the base runs along the top and the point sits at
	 * the bottom centre.
	 */
	private static final int[] X_POINTS = {1, 5, 9};
	private static final int[] Y_POINTS = {0, 6, 0};
	private final static Color DEFAULT_COLOR = Color.BLACK;

	private final Color color;

	public ArrowIcon() {
		polygon = new Polygon(X_POINTS, Y_POINTS, X_POINTS.length);
		color = DEFAULT_COLOR;
	}

	public ArrowIcon(Color color) {
		polygon = new Polygon(X_POINTS, Y_POINTS, X_POINTS.length);
		this.color = color;
	}

	/**
	 * The cast to Graphics2D turns on antialiasing, so this method needs a 2D graphics context.
	 */
	public void paintIcon(Component component, Graphics g, int x, int y) {

		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		g.setColor(color);
		// The shared polygon is moved to the icon origin for the fill and then moved back, so
		// these two translates must stay paired.
		polygon.translate(x, y);
		g.fillPolygon(polygon);
		polygon.translate(-x, -y);
	}

	public int getIconWidth() {
		return 11;
	}

	public int getIconHeight() {
		return 6;
	}
}
