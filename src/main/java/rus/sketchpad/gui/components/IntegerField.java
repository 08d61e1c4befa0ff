/*
 * A formatted text field whose parsing and display of values are handled by
 * GuiUtils.INTEGER_FORMATTER.
 */
package rus.sketchpad.gui.components;

import javax.swing.JFormattedTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.GuiUtils;

public class IntegerField extends JFormattedTextField
{
	private static final Log log = LogFactory.getLog(IntegerField.class);
	
	
	public IntegerField()
	{
		super(GuiUtils.INTEGER_FORMATTER);
	}
}
