/*
 * Sets up a dialog for a homothety (a scaling about a center). The center comes either from two
 * coordinate spinners or from a chosen point. The factor is either typed as a number or given by
 * four chosen points. buildGUI groups the radio buttons and makes their listeners enable only the
 * inputs of the selected mode. setupInitialValues prefills from an existing FixedHomothetyGlue,
 * and checkInputSanity rejects missing points. setupTransformationProperties then turns the four
 * center/factor combinations into one of three glue kinds, reading point fields without null
 * checks, which checkInputSanity is what guards against.
 */
package rus.sketchpad.gui.dialogs.transformations;

import java.awt.Frame;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.components.DoubleSpinner;
import rus.sketchpad.gui.components.ObjectChooserField;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationObject;
import rus.sketchpad.model.impl.geom.transformations.FixedHomothetyGlue;
import rus.sketchpad.model.impl.geom.transformations.GenericHomothetyGlue;
import rus.sketchpad.model.impl.geom.transformations.HomothetyBy4PointsGlue;
import rus.sketchpad.view.ViewHelpers;

public class HomothetyDialog extends TransformationDialog
{
    /**
     * Center coordinates, read only when the coordinates radio button is selected.
     */
    public DoubleSpinner    homothetyCenterX;
    public DoubleSpinner    homothetyCenterY;
    public ObjectChooserField    homothetyCenterPoint;
    public JRadioButton     btnCenterSpecifiedByCoordinates;
    public JRadioButton     btnCenterSpecifiedByPoint;
    public JRadioButton     btnFactorSpecifiedNumerically;
    public JRadioButton     btnFactorSpecifiedByPoints;
       public DoubleSpinner    homothetyFactor;
    /**
     * Four points for the point-based factor; in coordinate-center mode the factor expression is
     * dist(first, second) / dist(third, fourth).
     */
    public ObjectChooserField    firstPoint;
       public ObjectChooserField    secondPoint;
       public ObjectChooserField    thirdPoint;
       public ObjectChooserField    fourthPoint;

    public HomothetyDialog(Frame parent, ISheet sheet, AffineTransformationObject transformation) {
        super(parent, sheet, transformation);
    }

    @Override
    protected void buildGUI() {
        super.buildGUI();
        // Toggles the center inputs: the coordinate spinners are enabled exactly when point mode
        // is not selected, and the point chooser is enabled otherwise.
        ChangeListener centerListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (btnCenterSpecifiedByPoint.isSelected()) {
                    homothetyCenterX.setEnabled(false);
                    homothetyCenterY.setEnabled(false);
                    homothetyCenterPoint.setEnabled(true);
                } else {
                    homothetyCenterX.setEnabled(true);
                    homothetyCenterY.setEnabled(true);
                    homothetyCenterPoint.setEnabled(false);
                }
            }
        };
        // Toggles the factor inputs; if neither factor button is selected, no enabled state
        // changes.
        ChangeListener factorListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (btnFactorSpecifiedNumerically.isSelected()) {
                    homothetyFactor.setEnabled(true);
                    firstPoint.setEnabled(false);
                    secondPoint.setEnabled(false);
                    thirdPoint.setEnabled(false);
                    fourthPoint.setEnabled(false);
                } else if (btnFactorSpecifiedByPoints.isSelected()) {
                    homothetyFactor.setEnabled(false);
                    firstPoint.setEnabled(true);
                    secondPoint.setEnabled(true);
                    thirdPoint.setEnabled(true);
                    fourthPoint.setEnabled(true);
                }
            }
        };
        btnCenterSpecifiedByCoordinates.addChangeListener(centerListener);
        btnCenterSpecifiedByPoint.addChangeListener(centerListener);
        btnFactorSpecifiedNumerically.addChangeListener(factorListener);
        btnFactorSpecifiedByPoints.addChangeListener(factorListener);
        // Each ButtonGroup makes its pair of radio buttons mutually exclusive, so the listeners
        // added above fire whenever the selection moves within the pair.
        ButtonGroup bg1 = new ButtonGroup();
        bg1.add(btnCenterSpecifiedByCoordinates);
        bg1.add(btnCenterSpecifiedByPoint);
        // The listener ignores its event, so calling it with null brings the enabled states in
        // line with the current selection before the user acts.
        centerListener.stateChanged(null);
        ButtonGroup bg2 = new ButtonGroup();
        bg2.add(btnFactorSpecifiedNumerically);
        bg2.add(btnFactorSpecifiedByPoints);
        factorListener.stateChanged(null);
        
        // The range runs over all finite doubles in both directions; the arrows step by 0.5 and
        // the value starts at 0.0.
        homothetyCenterX.setMaximum(Double.MAX_VALUE);
        homothetyCenterX.setMinimum(-Double.MAX_VALUE);
        homothetyCenterX.setStepSize(0.5);
        homothetyCenterX.setValue(new Double(0.0));
        
        homothetyCenterY.setMaximum(Double.MAX_VALUE);
        homothetyCenterY.setMinimum(-Double.MAX_VALUE);
        homothetyCenterY.setStepSize(0.5);
        homothetyCenterY.setValue(new Double(0.0));
        
        homothetyFactor.setMaximum(Double.MAX_VALUE);
        homothetyFactor.setMinimum(-Double.MAX_VALUE);
        homothetyFactor.setStepSize(0.5);
        homothetyFactor.setValue(new Double(0.0));
    }

    @Override
    protected void setupHooks() {
        // Registers the five point chooser fields with the guard.
        _gathererGuard g = new _gathererGuard();
        g.addGuardedField(homothetyCenterPoint);
        g.addGuardedField(firstPoint);
        g.addGuardedField(secondPoint);
        g.addGuardedField(thirdPoint);
        g.addGuardedField(fourthPoint);
    }

    @Override
    protected void setupInitialValues() {
        IGlue glue = transformation.getGlue();
        // Only a FixedHomothetyGlue is read back, filling its center point and factor. Other glue
        // kinds keep the defaults, and the radio selections are not changed here.
        if (glue instanceof FixedHomothetyGlue) {
            FixedHomothetyGlue _glue = (FixedHomothetyGlue)glue;
            homothetyCenterPoint.setObject(_glue.getCenter());
            homothetyFactor.setValue(new Double(_glue.getFactor()));
        }
    }

    @Override
    protected boolean checkInputSanity() {
        // In any state other than coordinate mode, including none selected, a center point must be
        // chosen.
        if (
            !btnCenterSpecifiedByCoordinates.isSelected() &&
            null == (IPointObject)homothetyCenterPoint.getObject())
        {
            ViewHelpers.showErrorDialog(GuiUtils.getRootFrame(),
                    SketchpadResources.getString("transformations.errors.homothety-center-should-be-specified"));
            return false;
        }
        // A numeric factor needs no check; a point-based factor needs all four points, or an error
        // is shown and false returned.
        if (!btnFactorSpecifiedNumerically.isSelected() && btnFactorSpecifiedByPoints.isSelected()) {
            IPointObject fp = (IPointObject)firstPoint.getObject();
            IPointObject sp = (IPointObject)secondPoint.getObject();
            IPointObject tp = (IPointObject)thirdPoint.getObject();
            IPointObject Fp = (IPointObject)fourthPoint.getObject();
            if (null == fp || null == sp || null == tp || null == Fp) {
                ViewHelpers.showErrorDialog(GuiUtils.getRootFrame(),
                        SketchpadResources.getString("transformations.errors.homothety-all-points-should-be-specified"));
                return false;
            }
        }
        return true;
    }

    /**
     * Picks the glue from the two choices. Coordinates with a number give a GenericHomothetyGlue
     * with that factor. Coordinates with points give a GenericHomothetyGlue plus a factor
     * expression. A point with a number gives a FixedHomothetyGlue. A point with points gives a
     * HomothetyBy4PointsGlue.
     */
    public void setupTransformationProperties(AffineTransformationObject transformation) {
        if (btnCenterSpecifiedByCoordinates.isSelected()) {
            double rotationCenterXValue = ((Double)homothetyCenterX.getValue()).doubleValue();
            double rotationCenterYValue = ((Double)homothetyCenterY.getValue()).doubleValue();
            if (btnFactorSpecifiedNumerically.isSelected()) {
                // The value read here is the factor spinner, despite the variable's name.
                double rotationAngleValue = ((Double)homothetyFactor.getValue()).doubleValue();
                transformation.setGlue(new GenericHomothetyGlue(rotationCenterXValue, rotationCenterYValue, rotationAngleValue));
            } else {
                IPointObject fp = (IPointObject)firstPoint.getObject();
                IPointObject sp = (IPointObject)secondPoint.getObject();
                IPointObject tp = (IPointObject)thirdPoint.getObject();
                IPointObject Fp = (IPointObject)fourthPoint.getObject();
                // Builds the factor text from point uids. For uids a, b, c, d it yields
                // "dist(a,b)/dist(c,d)", so distances 6 and 3 would give 2.
                String angleExpression = new StringBuffer()
                    .append("dist(")
                    .append(fp.getUid())
                    .append(",")
                    .append(sp.getUid())
                    .append(")/dist(")
                    .append(tp.getUid())
                    .append(",")
                    .append(Fp.getUid())
                    .append(")")
                    .toString();
                // The glue is constructed with factor 0.0, and the distance-ratio text is then set
                // on the transformation's expressions under the key "glue.factor".
                transformation.setGlue(new GenericHomothetyGlue(rotationCenterXValue, rotationCenterYValue, 0.0));
                transformation.getExpressions().setExpression("glue.factor", angleExpression);
            }
        } else {
            // Point-center mode; after checkInputSanity the center point is non-null.
            IPointObject ro = (IPointObject)homothetyCenterPoint.getObject();
            if (btnFactorSpecifiedNumerically.isSelected()) {
                double rotationAngleValue = ((Double)homothetyFactor.getValue()).doubleValue();
                transformation.setGlue(new FixedHomothetyGlue(rotationAngleValue, ro));
            } else {
                IPointObject fp = (IPointObject)firstPoint.getObject();
                IPointObject sp = (IPointObject)secondPoint.getObject();
                IPointObject tp = (IPointObject)thirdPoint.getObject();
                IPointObject Fp = (IPointObject)fourthPoint.getObject();
                // The four points and the center go straight to HomothetyBy4PointsGlue; no
                // expression is set on this path.
                transformation.setGlue(new HomothetyBy4PointsGlue(fp, sp, tp, Fp, ro));
            }
        }
    }
}
