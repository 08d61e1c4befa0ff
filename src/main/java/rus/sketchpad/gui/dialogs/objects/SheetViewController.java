/*
 * Links the sheet settings form to the model. A size checkbox toggles autoresize and the width and
 * height spinners. Spinner values in screen units become centred logical canvas bounds. The grid
 * checkbox enables the grid step field. Each listener is run once by hand so the controls match
 * the model on opening.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.geom.Rectangle2D;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.AbstractPanelController;
import rus.sketchpad.view.ISpaceTransformer;

public class SheetViewController extends AbstractPanelController {

    public SheetViewController(JComponent component) {
        super(component);

        final ValueModel vm = model.getValueModel("settings.autoresize");
        final JCheckBox constrainedSize = (JCheckBox) engine.find("$constrainted-size");
        final JSpinner width = (JSpinner) engine.find("$width");
        final JSpinner height = (JSpinner) engine.find("$height");

        ChangeListener constrainedSizeListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!constrainedSize.isSelected()) {
                    vm.setValue(Boolean.TRUE);
                    width.setEnabled(false);
                    height.setEnabled(false);
                } else {
                    vm.setValue(Boolean.FALSE);
                    width.setEnabled(true);
                    height.setEnabled(true);
                }
            }
        };
        // The checkbox shows the inverse of autoresize, and the value must be a non-null Boolean
        // or the unboxing throws. The listener is attached only after this call and the manual
        // run, so setting the box here does not fire it.
        constrainedSize.setSelected(!(Boolean) vm.getValue());
        constrainedSizeListener.stateChanged(null);
        constrainedSize.addChangeListener(constrainedSizeListener);

        final ValueModel vm1 = model.getValueModel("logicalCanvasBounds");
        final ISheet sheet = getSheet();
        final ISpaceTransformer spaceTransformer = sheet.getSpaceTransformer();

        ChangeListener listener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                int lw = ((Number) width.getModel().getValue()).intValue();
                int lh = ((Number) height.getModel().getValue()).intValue();
                // Spinners hold screen sizes, and the rectangle is centred on the origin. Example:
                // if the transformer scales 400 and 300 screen units to 4.0 and 3.0, the bounds
                // become (-2, -1.5, 4, 3).
                double sw = spaceTransformer.scaleToLogical(lw);
                double sh = spaceTransformer.scaleToLogical(lh);
                Rectangle2D bounds = new Rectangle2D.Double(-sw / 2, -sh / 2, sw, sh);
                vm1.setValue(bounds);
            }
        };

        // initial setup
        Rectangle2D bounds = sheet.getLogicalCanvasBounds();
        bounds = spaceTransformer.toScreen(bounds);
        // Screen sizes are truncated to int, so a width of 399.8 shows as 399.
        width.setValue(new Integer((int) bounds.getWidth()));
        height.setValue(new Integer((int) bounds.getHeight()));

        width.getModel().addChangeListener(listener);
        height.getModel().addChangeListener(listener);
        // This manual run writes a centred rectangle back to logicalCanvasBounds on opening,
        // replacing off-centre bounds even when the user changes nothing.
        listener.stateChanged(null);

        final JCheckBox showGrid = (JCheckBox) engine.find("settings.showGrid");
        ChangeListener showGridListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (showGrid.isSelected()) {
                    setEnabled("settings.gridStep", true);
                } else {
                    setEnabled("settings.gridStep", false);
                }
            }
        };
        showGrid.addChangeListener(showGridListener);
        showGridListener.stateChanged(null);
    }
}
