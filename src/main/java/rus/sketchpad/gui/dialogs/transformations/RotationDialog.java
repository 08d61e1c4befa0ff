/*
 * Collects the center and angle of a rotation and stores them on the transformation as a glue
 * object plus angle expressions. The center comes from coordinate spinners or a chosen point, and
 * the angle from a spinner in degrees or radians or from three chosen points. Change listeners
 * keep only the inputs of the selected sources enabled. checkInputSanity reports missing points.
 * setupTransformationProperties then picks GenericRotationGlue, FixedRotateGlue or
 * RotateBy3PointsGlue and, for most choices, writes the angle under "glue.angle" as an expression
 * string.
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
import rus.sketchpad.model.impl.geom.transformations.FixedRotateGlue;
import rus.sketchpad.model.impl.geom.transformations.GenericRotationGlue;
import rus.sketchpad.model.impl.geom.transformations.RotateBy3PointsGlue;
import rus.sketchpad.view.ViewHelpers;

public class RotationDialog extends TransformationDialog
{
    public JRadioButton     btnCenterSpecifiedByCoordinates;
    public JRadioButton     btnCenterSpecifiedByPoint;
       public JRadioButton     btnAngleSpecifiedNumerically;
       public JRadioButton     btnUseDegrees;
       public JRadioButton     btnUseRadians;
       public JRadioButton     btnAngleSpecifiedByPoints;
    public DoubleSpinner    rotationCenterX;
    public DoubleSpinner    rotationCenterY;
    public ObjectChooserField     rotationCenterPoint;
    public DoubleSpinner    rotationAngle;
    public ObjectChooserField     firstPoint;
       public ObjectChooserField     secondPoint;
       public ObjectChooserField     thirdPoint;

    public RotationDialog(Frame parent, ISheet sheet, AffineTransformationObject transformation) {
        super(parent, sheet, transformation);
    }

    @Override
    protected void buildGUI() {
        // The widget fields must be assigned by super.buildGUI(), because the listeners and the
        // syncing calls below dereference them immediately.
        super.buildGUI();
        // Enables the two coordinate spinners only in coordinate mode; in every other state,
        // including when no center button is selected, only the center point chooser is enabled.
        ChangeListener centerListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (btnCenterSpecifiedByCoordinates.isSelected()) {
                    rotationCenterX.setEnabled(true);
                    rotationCenterY.setEnabled(true);
                    rotationCenterPoint.setEnabled(false);
                } else {
                    rotationCenterX.setEnabled(false);
                    rotationCenterY.setEnabled(false);
                    rotationCenterPoint.setEnabled(true);
                }
            }
        };
        // In numeric mode the angle spinner and the degrees/radians buttons are enabled and the
        // three point choosers are disabled; any other state, including no selection, flips all
        // six.
        ChangeListener angleListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (btnAngleSpecifiedNumerically.isSelected()) {
                    firstPoint.setEnabled(false);
                    secondPoint.setEnabled(false);
                    thirdPoint.setEnabled(false);
                    btnUseRadians.setEnabled(true);
                    btnUseDegrees.setEnabled(true);
                    rotationAngle.setEnabled(true);
                } else {
                    firstPoint.setEnabled(true);
                    secondPoint.setEnabled(true);
                    thirdPoint.setEnabled(true);
                    btnUseRadians.setEnabled(false);
                    btnUseDegrees.setEnabled(false);
                    rotationAngle.setEnabled(false);
                }
            }
        };
        btnCenterSpecifiedByPoint.addChangeListener(centerListener);
        btnCenterSpecifiedByCoordinates.addChangeListener(centerListener);
        // Runs the listener once with a null event, which it ignores, so the enabled state matches
        // whatever selection the buttons already have.
        centerListener.stateChanged(null);
        btnAngleSpecifiedByPoints.addChangeListener(angleListener);
        btnAngleSpecifiedNumerically.addChangeListener(angleListener);
        angleListener.stateChanged(null);
        // The groups are formed after the listeners are attached and synced; each group makes its
        // pair mutually exclusive, so one change event reaches the listener for each button that
        // changes state.
        ButtonGroup bg1 = new ButtonGroup();
        bg1.add(btnCenterSpecifiedByCoordinates);
        bg1.add(btnCenterSpecifiedByPoint);
        ButtonGroup bg2 = new ButtonGroup();
        bg2.add(btnUseDegrees);
        bg2.add(btnUseRadians);
        ButtonGroup bg3 = new ButtonGroup();
        bg3.add(btnAngleSpecifiedNumerically);
        bg3.add(btnAngleSpecifiedByPoints);
        
        // The range is every finite double, because -Double.MAX_VALUE is the most negative finite
        // double; the step is 0.5 and the start is 0.0.
        rotationCenterX.setMaximum(Double.MAX_VALUE);
        rotationCenterX.setMinimum(-Double.MAX_VALUE);
        rotationCenterX.setStepSize(0.5);
        rotationCenterX.setValue(new Double(0.0));
        
        rotationCenterY.setMaximum(Double.MAX_VALUE);
        rotationCenterY.setMinimum(-Double.MAX_VALUE);
        rotationCenterY.setStepSize(0.5);
        rotationCenterY.setValue(new Double(0.0));
        
        // The angle spinner has no fixed unit; the degrees/radians selection decides later how its
        // number is turned into an expression.
        rotationAngle.setMaximum(Double.MAX_VALUE);
        rotationAngle.setMinimum(-Double.MAX_VALUE);
        rotationAngle.setStepSize(0.5);
        rotationAngle.setValue(new Double(0.0));
    }

    @Override
    protected void setupHooks() {
        // Registers the four object-chooser fields with a _gathererGuard; the spinners and radio
        // buttons are not registered.
        _gathererGuard g = new _gathererGuard();
        g.addGuardedField(rotationCenterPoint);
        g.addGuardedField(firstPoint);
        g.addGuardedField(secondPoint);
        g.addGuardedField(thirdPoint);
    }

    @Override
    protected void setupInitialValues() {
        IGlue glue = transformation.getGlue();
        // Only a FixedRotateGlue fills in a field, namely the center point chooser; the angle and
        // the radio buttons keep their defaults.
        if (glue instanceof FixedRotateGlue) {
            FixedRotateGlue _glue = (FixedRotateGlue)glue;
            rotationCenterPoint.setObject(_glue.getCenter());
        }
        if (glue instanceof RotateBy3PointsGlue) {
            RotateBy3PointsGlue _glue = (RotateBy3PointsGlue)glue;
        }
    }

    @Override
    protected boolean checkInputSanity() {
        // A center point is required whenever the coordinates button is not selected.
        if (
            !btnCenterSpecifiedByCoordinates.isSelected() &&
            null == (IPointObject)rotationCenterPoint.getObject())
        {
            ViewHelpers.showErrorDialog(GuiUtils.getRootFrame(),
                    SketchpadResources.getString("transformations.errors.rotation-center-should-be-specified"));
            return false;
        }
        // Any state other than numeric angle, including no angle button selected, needs all three
        // points; this matches the else branch in setupTransformationProperties, which reads their
        // uids.
        if (!btnAngleSpecifiedNumerically.isSelected()) {
            IPointObject fp = (IPointObject)firstPoint.getObject();
            IPointObject sp = (IPointObject)secondPoint.getObject();
            IPointObject tp = (IPointObject)thirdPoint.getObject();
            if (null == fp || null == sp || null == tp) {
                ViewHelpers.showErrorDialog(GuiUtils.getRootFrame(),
                        SketchpadResources.getString("transformations.errors.rotation-all-points-should-be-specified"));
                return false;
            }
        }
        return true;
    }

    /**
     * Coordinates with a number give GenericRotationGlue plus centerX, centerY and angle
     * expressions; coordinates with points give GenericRotationGlue plus an angle expression; a
     * point with a number gives FixedRotateGlue(0.0, center) plus an angle expression; a point
     * with points gives RotateBy3PointsGlue and no expression.
     */
    public void setupTransformationProperties(AffineTransformationObject transformation) {
        if (btnCenterSpecifiedByCoordinates.isSelected()) {
            double rotationCenterXValue = ((Double)rotationCenterX.getValue()).doubleValue();
            double rotationCenterYValue = ((Double)rotationCenterY.getValue()).doubleValue();
            if (btnAngleSpecifiedNumerically.isSelected()) {
                double rotationAngleValue = ((Double)rotationAngle.getValue()).doubleValue();
                transformation.setGlue(new GenericRotationGlue(rotationCenterXValue, rotationCenterYValue, rotationAngleValue));
                // Stores the center coordinates as decimal strings, so 1.5 becomes "1.5" under
                // "glue.centerX".
                transformation.getExpressions().setExpression("glue.centerX", Double.toString(rotationCenterXValue));
                transformation.getExpressions().setExpression("glue.centerY", Double.toString(rotationCenterYValue));
                // Any state other than radians, including no unit button selected, treats the
                // number as degrees.
                if (btnUseRadians.isSelected()) {
                    transformation.getExpressions().setExpression("glue.angle", Double.toString(rotationAngleValue));
                } else {
                    // Converts degrees to radians inside the expression, so 90 becomes
                    // "3.14159265358*(90.0)/180.00"; the parentheses keep a negative value such as
                    // -45.0 grouped.
                    transformation.getExpressions().setExpression(
                        "glue.angle", 
                        new StringBuffer()
                            .append("3.14159265358*(")
                            .append(Double.toString(rotationAngleValue))
                            .append(")/180.00")
                            .toString()
                    );
                }
            } else {
                IPointObject[] p = new IPointObject[3];
                p[0] = (IPointObject)firstPoint.getObject();
                p[1] = (IPointObject)secondPoint.getObject();
                p[2] = (IPointObject)thirdPoint.getObject();
                // Builds the angle from the three point uids, for example "angle(A,B,C);" for uids
                // A, B and C, with the semicolon appended as written.
                String angleExpression = new StringBuffer()
                    .append("angle(")
                    .append(p[0].getUid())
                    .append(",")
                    .append(p[1].getUid())
                    .append(",")
                    .append(p[2].getUid())
                    .append(");")
                    .toString();
                // The glue gets 0.0 as its numeric angle, and the angle comes only from the
                // expression stored under "glue.angle".
                transformation.setGlue(new GenericRotationGlue(rotationCenterXValue, rotationCenterYValue, 0.0));
                transformation.getExpressions().setExpression("glue.angle", angleExpression);
            }
        } else {
            IPointObject ro = (IPointObject)rotationCenterPoint.getObject();
            if (btnAngleSpecifiedNumerically.isSelected()) {
                double rotationAngleValue = ((Double)rotationAngle.getValue()).doubleValue();
                // The glue gets 0.0 as its angle, and the spinner value reaches the transformation
                // only through the "glue.angle" expression set below.
                transformation.setGlue(new FixedRotateGlue(0.0, ro));
                if (btnUseRadians.isSelected()) {
                    transformation.getExpressions().setExpression("glue.angle", Double.toString(rotationAngleValue));
                } else {
                    transformation.getExpressions().setExpression(
                        "glue.angle", 
                        new StringBuffer()
                            .append("3.14159265358*(")
                            .append(Double.toString(rotationAngleValue))
                            .append(")/180.00")
                            .toString()
                    );
                }
            } else {
                IPointObject fp = (IPointObject)firstPoint.getObject();
                IPointObject tp = (IPointObject)thirdPoint.getObject();
                IPointObject sp = (IPointObject)secondPoint.getObject();
                // The points are passed in the order first, third, second, followed by the center
                // point.
                transformation.setGlue(new RotateBy3PointsGlue(fp, tp, sp, ro));
            }
        }
    }
}
