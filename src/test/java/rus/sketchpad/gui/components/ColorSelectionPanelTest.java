package rus.sketchpad.gui.components;

import static org.junit.Assert.assertEquals;

import com.jgoodies.binding.value.ValueHolder;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.MutableComboBoxModel;

import org.junit.Test;

/** A colour picked from the properties dialog's list is the colour shown, also over a transparent default. */
public class ColorSelectionPanelTest {
	/**
	 * Alpha must come out as 255 even though the held colour had alpha 0, so the old alpha is not
	 * carried over to the pick.
	 */
	@Test
	public void pickedColourIsOpaque() {
		// the construction defaults give texts and buttons a fully transparent background
		ValueHolder background = new ValueHolder(new Color(0, 255, 0, 0));
		ColorSelectionPanel panel = new ColorSelectionPanel();
		panel.setModel(new ColorSelectionAdapter(background));
		// The combo box is taken to be the panel's first child.
		JComboBox combo = (JComboBox) panel.getComponent(0);
		((MutableComboBoxModel) combo.getModel()).addElement(Color.YELLOW);
		combo.setSelectedItem(Color.YELLOW);
		assertEquals(255, ((Color) background.getValue()).getAlpha());
		assertEquals(Color.YELLOW, background.getValue());
	}
}
