/*
 * Edits construction defaults. A checkbox holds the inverse of "autoresize" and enables the width
 * and height spinners. The spinners give the canvas size in zoomed pixels, and any spinner change
 * stores a canvas rectangle centered on the origin, divided by the zoom. The "gridStep" field is
 * enabled only while "showGrid" is checked.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.geom.Rectangle2D;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.gui.components.AbstractPanelController;
import rus.sketchpad.storage.ConstructionDefaults;

public class ConstructionDefaultsViewController extends AbstractPanelController {

	public ConstructionDefaultsViewController(JComponent panel) {
		super(panel);
		final ConstructionDefaults value = (ConstructionDefaults)getObjectResolver().getValue();
		final ValueModel valueModel = model.getValueModel("autoresize");
		final JCheckBox box = (JCheckBox)engine.find("$constrainted-size");
		final JSpinner spinner = (JSpinner)engine.find("$width");
		final JSpinner spinner1 = (JSpinner)engine.find("$height");
		ChangeListener l = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (!box.isSelected()) {
					valueModel.setValue(Boolean.TRUE);
					spinner.setEnabled(false);
					spinner1.setEnabled(false);
				}
				else {
					valueModel.setValue(Boolean.FALSE);
					spinner.setEnabled(true);
					spinner1.setEnabled(true);
				}
			}
		};
		// The checkbox is set before its listener is attached, so this does not fire it; the
		// direct call below then syncs the spinners.
		box.setSelected(!(Boolean)valueModel.getValue());
		box.addChangeListener(l);
		l.stateChanged(null);
		
		final ValueModel valueModel2 = model.getValueModel("canvasRect");
		ChangeListener l2 = new ChangeListener() {
			
			public void stateChanged(ChangeEvent e) {
				int dw = ((Number)spinner.getModel().getValue()).intValue();
				int dh = ((Number)spinner1.getModel().getValue()).intValue();
				
				double scale = value.getZoom();
				// Example: zoom 2 with spinners at 800 and 600 gives w 400 and h 300, stored as
				// the rectangle (-200, -150, 400, 300).
				double w = dw / scale, h = dh / scale;
				valueModel2.setValue(new Rectangle2D.Double(-w/2.0, -h/2.0, w, h));
			}
		};

		double scale = value.getZoom();
		// The stored size times zoom is truncated to int. l2 is attached only afterwards, so these
		// sets do not write back; the call after it stores the rectangle once.
		spinner.setValue(new Integer((int)(value.getCanvasRect().getWidth() * scale)));
		spinner1.setValue(new Integer((int)(value.getCanvasRect().getHeight() * scale)));

		spinner.getModel().addChangeListener(l2);
		spinner1.getModel().addChangeListener(l2);
		
		l2.stateChanged(null);
		
		final JCheckBox box1 = (JCheckBox)engine.find("showGrid");
		ChangeListener l1 = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (box1.isSelected())
					setEnabled("gridStep", true);
				else
					setEnabled("gridStep", false);
			}
		};
		box1.addChangeListener(l1);	
		l1.stateChanged(null);
	}		
	
}
