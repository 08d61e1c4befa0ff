/*
 * Shows a combo of recently used colors next to a "..." button that opens a JColorChooser; both
 * write the chosen color into the ColorSelectionAdapter given to setModel. The recent-colors list
 * is one static list, and each setModel call builds a new combo model over that same list.
 */
package rus.sketchpad.gui.components;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import rus.sketchpad.control.impl.controllers.PaletteController;
import rus.sketchpad.global.SketchpadResources;

/**
 * Color browser: the recently used colors and the "more colors" chooser.
 */
public class ColorSelectionPanel extends JPanel implements ActionListener
{
	/** Recently used colors, shared by all the panels. */
	private static final List recentColors = new ArrayList();
	
	private final JComboBox colorsCombo = new JComboBox();
	
	private final JButton moreButton = new JButton("...");
	
	/**
	 * Stays null until setModel is called; while it is null, actionPerformed does nothing.
	 */
	private ColorSelectionAdapter model;
	
	
	public ColorSelectionPanel()
	{
		super();
		init();
	}
	
	
	public void setModel(ColorSelectionAdapter adapter)
	{
		model = adapter;
		colorsCombo.setModel(new RecentColorsComboBoxModel(adapter, recentColors));
	}
	
	
	private void init()
	{
		colorsCombo.setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus)
			{
				JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Only Color items get a 24 by 12 swatch and a palette title; other values render
				// as the default text.
				if (value instanceof Color)
				{
					label.setIcon(new ColorIcon((Color) value, 24, 12));
					label.setText(PaletteController.getColorTitle((Color) value, null));
				}
				return label;
			}
		});
		colorsCombo.addActionListener(this);
		
		moreButton.setMargin(new Insets(0, 2, 0, 2));
		moreButton.addActionListener(this);
		
		FormLayout layout = new FormLayout("fill:pref:grow(1.0), 3dlu, pref", "pref");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout, this);
		CellConstraints cc = new CellConstraints();
		builder.add(colorsCombo, cc.xy(1, 1));
		builder.add(moreButton, cc.xy(3, 1));
	}
	
	
	/**
	 * Serves both the combo and the "..." button; the event source decides which path runs.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (model == null) return;
		Color current = model.getSelectedColor();
		if (e.getSource() == moreButton)
		{
			String title = SketchpadResources.getString("controllers.colorsetter.dialog-title");
			// The chooser opens at the current color; Cancel returns null and leaves the model
			// unchanged.
			Color color = JColorChooser.showDialog(this, title, current);
			if (color != null)
			{
				model.setSelectedColor(color);
				// Repaints the combo so its shown entry is redrawn after the model's color
				// changes.
				colorsCombo.repaint();
			}
		}
		else
		{
			// The selected item is null when the combo is empty, in which case nothing is set.
			Color color = (Color) colorsCombo.getSelectedItem();
			if (color != null)
			{
				model.setSelectedColor(color);
			}
		}
	}
}
