/*
 * A toggle button that shows a small down arrow beside a main button and sizes itself to match
 * that button. In a horizontal toolbar, or in any parent that is not a toolbar, its preferred and
 * maximum heights copy the main button's. In a vertical toolbar its widths copy the main button's
 * instead.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Кнопка с выпадающим списов.
 */
public class ArrowButton extends JToggleButton {
	private AbstractButton mainButton;

	public ArrowButton(AbstractButton mainButton, Icon icon, Icon disabledIcon) {
		super(icon);
		setDisabledIcon(disabledIcon);

		this.mainButton = mainButton;
		// Zero margins keep the button close around the 11-by-6 arrow icon.
		setMargin(new Insets(0, 0, 0, 0));
	}

	public ArrowButton(AbstractButton mainButton) {
		// The second icon is gray and is shown while the button is disabled.
		this(mainButton, new ArrowIcon(), new ArrowIcon(Color.GRAY));
	}

	public AbstractButton getMainButton() {
		return mainButton;
	}

	public Dimension getPreferredSize() {
		Dimension pref = super.getPreferredSize();
		Dimension mainPref = mainButton.getPreferredSize();
		return adjustSize(pref, mainPref);
	}

	public Dimension getMaximumSize() {
		Dimension max = super.getMaximumSize();
		Dimension mainMax = mainButton.getMaximumSize();
		return adjustSize(max, mainMax);
	}

	/**
	 * Overwrites one side of d in place with the main button's value, keeps the other side from
	 * this button, and returns the same object.
	 */
	private Dimension adjustSize(Dimension d, Dimension mainSize) {
		Container parent = getParent();
		if (parent instanceof JToolBar) {
			JToolBar tb = (JToolBar) parent;
			if (tb.getOrientation() == JToolBar.HORIZONTAL) {
				d.height = mainSize.height;
			} else {
				d.width = mainSize.width;
			}
		} else {
			d.height = mainSize.height;
		}
		return d;

	}
}
