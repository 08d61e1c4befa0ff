/*
 * Lets the user pick a line and sets a ReflectedByLineGlue built from that line on the
 * transformation.
 */
package rus.sketchpad.gui.dialogs.transformations;

import java.awt.Frame;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.components.ObjectChooserField;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationObject;
import rus.sketchpad.model.impl.geom.transformations.ReflectedByLineGlue;
import rus.sketchpad.view.ViewHelpers;

public class ReflectionDialog extends TransformationDialog
{
    public ObjectChooserField symmetryLine;

    public ReflectionDialog(Frame parent, ISheet sheet, AffineTransformationObject transformation) {
        super(parent, sheet, transformation);
    }

    /**
     * Registers no hooks, unlike the other transformation dialogs, which guard their
     * object-chooser fields.
     */
    @Override
    protected void setupHooks() {
    }

    @Override
    protected boolean checkInputSanity() {
        // The line is required; with none chosen an error dialog is shown and false is returned.
        if (null == (ILineObject)symmetryLine.getObject()) {
            ViewHelpers.showErrorDialog(GuiUtils.getRootFrame(),
                    SketchpadResources.getString("transformations.errors.line-should-be-specified"));
            return false;
        }
        return true;
    }

    /**
     * Replaces whatever glue the transformation had with a reflection across the chosen line.
     */
    public void setupTransformationProperties(AffineTransformationObject transformation) {
        ILineObject symmetry = (ILineObject)symmetryLine.getObject();
        transformation.setGlue(new ReflectedByLineGlue(symmetry));
    }
}
