/*
 * A font chooser panel with a family combo box, bold and italic toggle buttons and a size spinner,
 * all bound to an optional FontSelectionAdapter. setModel copies the adapter's font into the
 * controls. After that, any change to a control calls gatherFontFields, which builds a new Font
 * from all four controls and stores it in the adapter. Without an adapter, the built font is only
 * kept in the font field.
 */
package rus.sketchpad.gui.components;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.SketchpadResources;

/**
 * Font browser.
 */
public class FontSelectionPanel extends JPanel implements ItemListener, PropertyChangeListener, ChangeListener
{
	private static final Log log = LogFactory.getLog(FontSelectionPanel.class);
	
	
	// Combo box displaying the font list.
	private JComboBox fontFamilies;
	
	/**
	 * Whole point sizes from 5 to 72 are allowed, starting at 12.
	 */
	private JSpinner sizeSpinner = new JSpinner(new SpinnerNumberModel(12, 5, 72, 1));
	
	private FontSelectionAdapter model;
	
	private Font font;
	
	private JToggleButton boldToggle;
	private JToggleButton italicToggle;
	
	
	/**
	 * Constructs a new font browser component.
	 */
	public FontSelectionPanel()
	{
		super();
		
		Image boldIcon = SketchpadResources.getImage("/rus/sketchpad/gui/icons/button-bold.gif");
		Image italicIcon = SketchpadResources.getImage("/rus/sketchpad/gui/icons/button-italic.gif");
		
		boldToggle = new JToggleButton();
		italicToggle = new JToggleButton();
		
		// The icons are scaled to 16x16 pixels to fit the 15dlu toggle columns that init lays out.
		boldToggle.setIcon(new ImageIcon(boldIcon.getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
		italicToggle.setIcon(new ImageIcon(italicIcon.getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
		
		// init has to run after the toggles are created, because it registers listeners on them
		// and places them in the layout.
		init();
	}
	
	
	public FontSelectionAdapter getModel()
	{
		return model;
	}
	
	public void setModel(FontSelectionAdapter adapter)
	{
		model = adapter;
		setupFromModel();
	}
	
	
	/**
	 * Creates the components, registers listeners and lays them out.
	 */
	private void init()
	{
		// The family list comes from the local graphics environment, so it differs between
		// machines. In a non-editable JComboBox, selecting a family that is not in the list leaves
		// the selection unchanged.
		String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		
		fontFamilies = new JComboBox(fonts);
		
		// The model is still null during construction, so this call does nothing here. It also
		// runs before the listeners are added.
		setupFromModel();
		fontFamilies.addItemListener(this);
		
		sizeSpinner.addChangeListener(this);
		// A ChangeListener on a ButtonModel hears every state change, including armed, pressed and
		// rollover as well as selected. One click can therefore run gatherFontFields several
		// times.
		boldToggle.getModel().addChangeListener(this);
		italicToggle.getModel().addChangeListener(this);
		
		// The toggle fonts are derived from the panel's own font, not from the chosen font.
		Font f = getFont();
		boldToggle.setFont(f.deriveFont(Font.BOLD));
		boldToggle.setFocusPainted(false);
		boldToggle.setMargin(new Insets(0, 0, 1, 0));
		
		italicToggle.setFont(f.deriveFont(Font.ITALIC));
		italicToggle.setFocusPainted(false);
		italicToggle.setMargin(new Insets(0, 0, 1, 0));
		
		FormLayout layout = new FormLayout("fill:15dlu, 3dlu, fill:15dlu, 3dlu, fill:pref:grow(1.0)", "pref, 1dlu, fill:pref");
		
		DefaultFormBuilder builder = new DefaultFormBuilder(layout, this);
		
		CellConstraints cc = new CellConstraints();
		// Row 1 holds the family combo box across all five columns. Row 3 holds bold, italic and
		// the size spinner, which takes the growing column.
		builder.add(fontFamilies, cc.xyw(1, 1, 5));
		builder.add(boldToggle, cc.xy(1, 3));
		builder.add(italicToggle, cc.xy(3, 3));
		builder.add(sizeSpinner, cc.xy(5, 3));
	}
	
	
	private void setupFromModel()
	{
		if (model != null)
		{
			Font f = model.getSelectedFont();
			
			// The adapter must hold a non-null font, because f is dereferenced here.
			fontFamilies.setSelectedItem(f.getFamily());
			sizeSpinner.setValue(new Integer(f.getSize()));
			
			boldToggle.setSelected(f.isBold());
			italicToggle.setSelected(f.isItalic());
			
			font = f;
		}
	}
	
	
	/**
	 * Reacts on selection changing.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		gatherFontFields();
	}
	
	
	public void propertyChange(PropertyChangeEvent evt)
	{
		gatherFontFields();
	}
	
	
	public void stateChanged(ChangeEvent e)
	{
		gatherFontFields();
	}
	
	
	private void gatherFontFields()
	{
		String family = (String) fontFamilies.getSelectedItem();
		
		Number sizeNumber = (Number) sizeSpinner.getValue();
		// The spinner model holds Integers, and intValue reads the size as an int.
		int size = sizeNumber.intValue();
		
		int style = Font.PLAIN;
		
		// Style is a bit mask: with both toggles selected, PLAIN | BOLD | ITALIC = 0 | 1 | 2 = 3,
		// which is BOLD_ITALIC.
		style |= (boldToggle.isSelected() ? Font.BOLD : 0);
		style |= (italicToggle.isSelected() ? Font.ITALIC : 0);
		
		// If the family name is unknown, Font falls back to a default logical family.
		font = new Font(family, style, size);
		
		if (model != null)
		{
			model.setSelectedFont(font);
		}
	}
}
