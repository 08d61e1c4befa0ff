/*
 * A JSpinner over whole numbers starting at 0, bounded by 0 and Integer.MAX_VALUE with a step of
 * 1; the setters change that SpinnerNumberModel's bounds and step in place.
 */
package rus.sketchpad.gui.components;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IntegerSpinner extends JSpinner
{
	public IntegerSpinner()
	{
		super(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
	}
	
	public void setStepSize(int stepSize)
	{
		((SpinnerNumberModel) getModel()).setStepSize(new Integer(stepSize));
	}
	
	public void setMaximum(int maximum)
	{
		((SpinnerNumberModel) getModel()).setMaximum(new Integer(maximum));
	}
	
	public void setMinimum(int minimum)
	{
		((SpinnerNumberModel) getModel()).setMinimum(new Integer(minimum));
	}
}
