/*
 * Listens for the pointer entering grid buttons. When it enters a JButton, the listener formats
 * the grid's message pattern with that button's tooltip and shows the result in the grid's info
 * label.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

import rus.sketchpad.global.SketchpadResources;

class ColorPopupGrid$_mouseListener extends MouseAdapter {
	
	private final ColorPopupGrid grid;
    ColorPopupGrid$_mouseListener(final ColorPopupGrid grid) {
        super();
        this.grid = grid;
    }
    
    public void mouseEntered(final MouseEvent e) {
		final Object source = e.getSource();
		if (source instanceof JButton) {
		    final JButton button = (JButton) source;
		    grid.infoLabel.setText(SketchpadResources.formatMessage(grid.messagePattern, button.getToolTipText()));
		}
	}
}
