/*
 * Carries per-paint state for renderers: four flags set by the repainter, plus highlight colors,
 * fill patterns and decoration colors fixed at construction, and a clip rectangle. The resolving
 * getters share one precedence, selected over rollover over hidden: the first flag that is set
 * picks its override, and when none is set the caller's own value comes back, or null for the
 * decoration color. So an object that is both selected and hidden gets the selection color.
 */
package rus.sketchpad.view;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.storage.ApplicationSettings;
import rus.sketchpad.view.renderers.PaintUtils;

/**
 * Rendering hints to aid in painting.
 * <br>Repainter is responsible for setting correct flags.
 *
 * 
 */

public class RenderHints {
	private static final Log log = LogFactory.getLog(RenderHints.class);

	/**
	 * Alpha value for fill color when object is selected.
	 */
	public static final int FILL_SELECTION_ALPHA = 50;

	/**
	 * Transparent color from black.
	 */
	public static final Color TRANSPARENT = new Color(0, 0, 0, FILL_SELECTION_ALPHA);

	private boolean selected = false;
	private boolean rollover = false;
	private boolean hidden = false;
	/**
	 * None of the resolving getters below read this flag; it only stores what the repainter sets.
	 */
	private boolean tracing = false;

	private Color selectedColor;
	private Color rolloverColor;
	private Color hiddenColor;

	private FilledPatternType selectedPattern;
	private FilledPatternType rolloverPattern;
	private FilledPatternType hiddenPattern;

	/**
	 * Decoration colors for selected, rollover and hidden objects.
	 */
	private Color selectedDecorationColor;
	private Color rolloverDecorationColor;
	private Color hiddenDecorationColor;

	private Rectangle2D clipRect;

	/**
	 * Constructor assigns clipping rect to repainter instance and sets proper default rendering attributes.
	 * 
	 * @param clipRect
	 */
	public RenderHints(final Rectangle2D clipRect, final ApplicationSettings settings) {
		// Outline and decoration colors for selection, rollover and hidden all come from settings,
		// each decoration color equal to its outline color; selection and rollover get PLAIN_GRID
		// fills, hidden gets SOLID.
		this(
		    settings.getSelectionColor(),
		    settings.getRolloverColor(),
		    settings.getHiddenColor(),

		    TRANSPARENT,
		    TRANSPARENT,
		    settings.getHiddenColor(),

		    FilledPatternType.PLAIN_GRID,
		    FilledPatternType.PLAIN_GRID,
		    FilledPatternType.SOLID,

		    settings.getSelectionColor(),
		    settings.getRolloverColor(),
		    settings.getHiddenColor(),

		    clipRect
		    );
	}

	private RenderHints(final Color selectedColor, final Color rolloverColor, final Color hiddenColor,
	                    final Color selectedFillColor, final Color rolloverFillColor, final Color hiddenFillColor,
	                    final FilledPatternType selectedPattern, final FilledPatternType rolloverPattern,
	                    final FilledPatternType hiddenPattern,
	                    final Color selectedDecorationColor, final Color rolloverDecorationColor, final Color hiddenDecorationColor,
	                    final Rectangle2D clipRect) {
		this.selectedColor = selectedColor;
		this.rolloverColor = rolloverColor;
		this.hiddenColor = hiddenColor;

		this.selectedPattern = selectedPattern;
		this.rolloverPattern = rolloverPattern;
		this.hiddenPattern = hiddenPattern;

		this.selectedDecorationColor = selectedDecorationColor;
		this.rolloverDecorationColor = rolloverDecorationColor;
		this.hiddenDecorationColor = hiddenDecorationColor;
		this.clipRect = clipRect;
	}

	// -----------------------------------------------------------------------
	// Setters/getters
	// -----------------------------------------------------------------------

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	public boolean isRollover() {
		return rollover;
	}

	public void setRollover(final boolean rollover) {
		this.rollover = rollover;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(final boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isTracing() {
		return tracing;
	}

	public void setTracing(final boolean tracing) {
		this.tracing = tracing;
	}

	/**
	 * Returns proper color to paint.
	 */
	public Color getColor(final Color rawColor) {
		if (selected) {
			return selectedColor;
		}
		if (rollover) {
			return rolloverColor;
		}
		if (hidden) {
			return hiddenColor;
		}
		return rawColor;
	}

	public Color getSelectedColor() {
		return selectedColor;
	}

	public Color getRolloverColor() {
		return rolloverColor;
	}

	public Color getHiddenColor() {
		return hiddenColor;
	}

	/**
	 * Returns fill color.
	 * 
	 * @param rawFillColor
	 *            color.
	 * @return
	 */
	public Color getFillColor(final Color rawFillColor) {
		// Selected and rollover objects keep their own fill color but pass it to PaintUtils.alpha
		// with FILL_SELECTION_ALPHA, while hidden objects take the hidden color instead of their
		// own.
		if (selected) {
			return PaintUtils.alpha(rawFillColor, FILL_SELECTION_ALPHA);
		}
		if (rollover) {
			return PaintUtils.alpha(rawFillColor, FILL_SELECTION_ALPHA);
		}
		if (hidden) {
			return PaintUtils.alpha(hiddenColor, FILL_SELECTION_ALPHA);
		}
		return rawFillColor;
	}

	/**
	 * Returns default decoration color when needed in all renederers.
	 * 
	 * @return
	 */
	public Color getComponentDecorationColor() {
		if (selected) {
			return selectedDecorationColor;
		}
		if (rollover) {
			return rolloverDecorationColor;
		}
		if (hidden) {
			return hiddenDecorationColor;
		}
		// No flag is set, so there is no decoration color; callers must handle null.
		return null;
	}

	/**
	 * Returns pattern type.
	 * 
	 * @param type
	 *            pattern.
	 * @return
	 */
	public FilledPatternType getFillPatternType(final FilledPatternType type) {
		if (selected) {
			return selectedPattern;
		}

		if (rollover) {
			return rolloverPattern;
		}

		if (hidden) {
			return hiddenPattern;
		}

		// Falls back to the object's own pattern only when no flag is set.
		return type;
	}

	/**
	 * Set once at construction; there is no setter, so it stays fixed for this instance.
	 */
	public Rectangle2D getClipRect() {
		return clipRect;
	}
}
