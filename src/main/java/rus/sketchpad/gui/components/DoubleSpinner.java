/*
 * A JSpinner for double values whose text editor uses the decimal symbols of
 * GuiUtils.DECIMAL_FORMAT and shows at least three fraction digits, so 0.01 appears as 0.010.
 */
package rus.sketchpad.gui.components;

import java.text.DecimalFormat;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.GuiUtils;

public class DoubleSpinner extends JSpinner
{
	private static final Log log = LogFactory.getLog(DoubleSpinner.class);
	
	
	public DoubleSpinner()
	{
		// The spinner starts at 0.01 with a range of 0.0 to 0.01 and a step of 0.01, so only two
		// values can be reached until setMaximum widens the range.
		super(new SpinnerNumberModel(0.01, 0.0, 0.01, 0.01));
		DecimalFormat format = ((NumberEditor) getEditor()).getFormat();
		format.setDecimalFormatSymbols(GuiUtils.DECIMAL_FORMAT.getDecimalFormatSymbols());
		format.setMinimumFractionDigits(3);
	}
	
	public void setStepSize(double stepSize)
	{
		((SpinnerNumberModel) getModel()).setStepSize(new Double(stepSize));
	}
	
	public void setMaximum(double maximum)
	{
		((SpinnerNumberModel) getModel()).setMaximum(new Double(maximum));
	}
	
	public void setMinimum(double minimum)
	{
		((SpinnerNumberModel) getModel()).setMinimum(new Double(minimum));
	}
}
