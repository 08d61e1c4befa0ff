/*
 * Opens a frame holding one DoubleSpinner whose number model steps by 0.01 from 0.0 to 10.0,
 * starting at 1.1, for a manual look at that component.
 */
package rus.sketchpad.gui;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.components.DoubleSpinner;

public class GuiTest extends JFrame {

	static private final Log log = LogFactory.getLog(GuiTest.class);

	public static void main(String[] args) {
		GuiTest gt = new GuiTest();
		JSpinner spin = new DoubleSpinner();
		// The cast throws ClassCastException unless DoubleSpinner installs a SpinnerNumberModel.
		SpinnerNumberModel numberModel = (SpinnerNumberModel) spin.getModel();
		numberModel.setStepSize(new Double(0.01));
		numberModel.setMinimum(new Double(0.0));
		numberModel.setMaximum(new Double(10.0));
		numberModel.setValue(new Double(1.1));
		gt.getContentPane().add(spin, BorderLayout.CENTER);
		// Sizes the frame to the spinner's preferred size before it is shown.
		gt.pack();
		gt.setVisible(true);
	}
}
