/*
 * Pairs two radio buttons with a numeric field and an expression editor. The field is bound to the
 * property's value and the editor's document to the object's expression for that property; only
 * the control of the selected button is enabled. setModel picks the first button according to
 * whether an expression exists, then installs a listener that clears or restores the expression
 * when the user switches.
 */
package rus.sketchpad.gui.components;

import com.jgoodies.binding.adapter.DocumentAdapter;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.text.DefaultFormatterFactory;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.components.expression.ExpressionEditorPanel;
import rus.sketchpad.helpers.binding.IBeanModel;

/**
 * Edits a property either as a value or as an expression of the object
 * (stored in the object's expressions under the property's name).
 */
public class ExpressionablePanel extends JPanel
{
	private final JRadioButton btnValue = new JRadioButton(SketchpadResources.getString("gui.expression-panel.value"));
	private final JRadioButton btnExpression = new JRadioButton(SketchpadResources.getString("gui.expression-panel.expression"));
	private final JFormattedTextField valueField = new JFormattedTextField();
	private final ExpressionEditorPanel expressionPanel = new ExpressionEditorPanel();
	
	
	public ExpressionablePanel()
	{
		super();
		ButtonGroup group = new ButtonGroup();
		group.add(btnValue);
		group.add(btnExpression);
		expressionPanel.setCompact(true);
		
		FormLayout layout = new FormLayout("pref, 3dlu, fill:pref:grow(1.0)", "pref, 3dlu, pref");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout, this);
		CellConstraints cc = new CellConstraints();
		builder.add(btnValue, cc.xy(1, 1));
		builder.add(valueField, cc.xy(3, 1));
		builder.add(btnExpression, cc.xy(1, 3));
		builder.add(expressionPanel, cc.xy(3, 3));
	}
	
	public void setModel(IBeanModel bm, String propertyId)
	{
		// Dots in the property id become "->" inside the expression key, e.g. "style.width" is
		// looked up as expressions.expression(style->width).
		final ValueModel expressionModel = bm.getValueModel("expressions.expression(" + propertyId.replaceAll("\\.", "->") + ")");
		
		Class type = bm.getPropertyType(propertyId);
		// Only Integer or int properties get the integer formatter; every other type gets the
		// double formatter.
		boolean integer = Integer.class.equals(type) || int.class.equals(type);
		valueField.setFormatterFactory(new DefaultFormatterFactory(integer ? GuiUtils.INTEGER_FORMATTER : GuiUtils.DOUBLE_FORMATTER));
		// updateProperty2 copies the model's current value into the field at bind time, so the
		// field opens showing it.
		new PropertyConnector(bm.getValueModel(propertyId), "value", valueField, "value").updateProperty2();
		expressionPanel.setDocument(new DocumentAdapter(expressionModel, expressionPanel.getDocument()));
		
		// Only a null expression selects value mode; any non-null string, even an empty one,
		// selects expression mode.
		boolean hasExpression = expressionModel.getValue() != null;
		(hasExpression ? btnExpression : btnValue).setSelected(true);
		updateEnabled();
		
		ItemListener radioChange = new ItemListener()
		{
			// the expression kept aside while the value is in use
			private String savedValue = null;
			
			public void itemStateChanged(ItemEvent e)
			{
				// A ButtonGroup also fires DESELECTED for the button being turned off; skipping it
				// handles each switch once.
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				if (e.getSource() == btnValue)
				{
					// Switching to value keeps the expression in savedValue and blanks the model,
					// so switching back restores it; if savedValue is null, switching to
					// expression leaves the model as it is.
					savedValue = (String) expressionModel.getValue();
					expressionModel.setValue("");
				}
				else if (savedValue != null)
				{
					expressionModel.setValue(savedValue);
				}
				updateEnabled();
			}
		};
		btnValue.addItemListener(radioChange);
		btnExpression.addItemListener(radioChange);
	}
	
	private void updateEnabled()
	{
		valueField.setEnabled(btnValue.isSelected());
		expressionPanel.setEnabled(btnExpression.isSelected());
	}
}
