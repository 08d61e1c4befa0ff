/*
 * Shows a hovered grid button's tool tip in the popup's info label, formatted through the grid's
 * info pattern.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

import rus.sketchpad.global.SketchpadResources;

class InfoMouseListener extends MouseAdapter {
	private final SimplePopupGrid grid;
	InfoMouseListener(SimplePopupGrid grid) {
		this.grid = grid;
	}

	public void mouseEntered(MouseEvent e) {
		Object source = e.getSource();
		// Only button sources are handled, so other components leave the label as it is.
		if (source instanceof JButton) {
			JButton button = (JButton) source;
			grid.infoLabel.setText(
				SketchpadResources.formatMessage(grid.infoPattern, button.getToolTipText())
			);
		}
	}
}
