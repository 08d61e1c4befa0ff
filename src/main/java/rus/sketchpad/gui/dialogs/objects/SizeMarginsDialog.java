/*
 * Builds a non-resizable dialog from a SwiXML layout whose components are bound by id to the given
 * bean model. lockSizeProperties disables the bounds width and height fields when passed true and
 * re-enables them when passed false.
 */
package rus.sketchpad.gui.dialogs.objects;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.dialogs.SwixmlDialog;
import rus.sketchpad.helpers.binding.IBeanModel;

class SizeMarginsDialog extends SwixmlDialog {

    public SizeMarginsDialog(IBeanModel model) {
        super(GuiUtils.getRootFrame(), "rus/sketchpad/gui/dialogs/objects/SizeInsetsDialog.xml");
        GuiUtils.bindComponents(swingEngine.getIdMap(), model, this);
        setTitle(SketchpadResources.getString("text.dialog.insets-and-margins"));
        pack();
        setResizable(false);
    }

    public void lockSizeProperties(boolean lock) {
        swingEngine.find("style.boundsHeight").setEnabled(!lock);
        swingEngine.find("style.boundsWidth").setEnabled(!lock);
    }
}
