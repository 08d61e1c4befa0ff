package rus.sketchpad.gui.components.tex.views;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.View;

/**
 * Helper methods for displaying the view's internal representation 
 */

public class DebugUtils {
	/**
	 * These switches are static, so changing one affects every view in the JVM at once.
	 */
	public static boolean debug = false;
	public static boolean drawOuterBounds = false;
	public static boolean drawInnerBounds = false;
	public static boolean drawBaseline = false;
	
	/**
	 * The colors are translucent (alpha 0.5 for the baseline, 0.2 for the bounds) so that any
	 * drawn overlay leaves the content visible.
	 */
	public static final Color BASELINE_COLOR = new Color(0,1,0,0.5f);
	public static final Color OUTER_BOUNDS_COLOR = new Color(1,0,0,0.2f);
	public static final Color INNER_BOUNDS_COLOR = new Color(0,0,1,0.2f);

	/**
	 * Hook for visualizing the baseline of a view; currently draws nothing
	 */
	public static void drawBaseline(Graphics g, Rectangle alloc, View view) {
	}
	
	/**
	 * Hook for visualizing the specified rectangle; currently draws nothing
	 */
	public static void drawBounds(Graphics g, Shape b, Color c) {
	}

	/**
	 * Visualizes the allocation to this view (after the shape was restored) using the outer bounds color
	 */
	public static void drawOuterBounds(Graphics g, Shape b) {
		// This goes through drawBounds, so it draws exactly what that hook draws, using a fixed
		// color.
		drawBounds(g, b, OUTER_BOUNDS_COLOR);
	}
	
	/**
	 * Visualizes shape available to child views (that will be passed to children's paint()) using the inner bounds color
	 */
	public static void drawInnerBounds(Graphics g, Shape b) {
		drawBounds(g, b, INNER_BOUNDS_COLOR);
	}
}
