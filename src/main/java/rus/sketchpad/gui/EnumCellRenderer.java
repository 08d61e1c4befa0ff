package rus.sketchpad.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import rus.sketchpad.helpers.EnumType;
import rus.sketchpad.helpers.IconizedEnumType;

/**
 * A list cell renderer that can show icons for IconizedEnumType items and
 * texts for EnumType items
 */
class EnumCellRenderer extends DefaultListCellRenderer {
	
	public Component getListCellRendererComponent(JList list, Object obj, int index,
			boolean isSelected, boolean cellHasFocus) {
		// The superclass call applies the list's selection and focus colours before the icon and
		// text are replaced.
		super.getListCellRendererComponent(list, obj, index, isSelected, cellHasFocus);
		// Every list item must be an EnumType. Any other type fails the cast, and a null item
		// fails on toString.
		EnumType enumType = (EnumType) obj;
		if (enumType instanceof IconizedEnumType) {
			setIcon(((IconizedEnumType) enumType).getIcon());
		} else {
			// One renderer instance draws every cell, so the icon must be cleared or the previous
			// cell's icon would stay.
			setIcon(null);
		}
		setText(enumType.toString());
		return this;
	}
}
