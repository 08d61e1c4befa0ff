/*
 * Translation dialog with two modes: a fixed offset from two coordinate spinners, or the vector
 * between two chosen points. The radio buttons switch which inputs are enabled, validation demands
 * both points in point mode, and setupTransformationProperties turns the selected mode into a glue
 * on the transformation.
 */
package rus.sketchpad.gui.dialogs.transformations;

import java.awt.Frame;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeListener;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.components.DoubleSpinner;
import rus.sketchpad.gui.components.ObjectChooserField;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationObject;
import rus.sketchpad.model.impl.geom.transformations.FixedTranslateGlue;
import rus.sketchpad.model.impl.geom.transformations.TranslateBy2PointsGlue;
import rus.sketchpad.view.ViewHelpers;

public class TranslationDialog extends TransformationDialog 
{
	/* Translation */
	
	public JRadioButton btnTranslationByCoords;	
	public JRadioButton btnTranslationByTwoPoints;
	public JRadioButton btnTranslationBySegment;

	public DoubleSpinner translationXcoord;
	public DoubleSpinner translationYcoord;

	public ObjectChooserField translationStartPoint;
	public ObjectChooserField translationEndPoint;

	public TranslationDialog(Frame parent, ISheet sheet, AffineTransformationObject transformation) 
	{
		super(parent, sheet, transformation);
	}

	protected void setupHooks()
	{
		// A guard with its own empty set keeps start and end from being the same object.
		final _gathererGuard guard = new _gathererGuard();
        guard.addGuardedField(translationStartPoint);
        guard.addGuardedField(translationEndPoint);
	}
	
	protected void buildGUI()
	{
		super.buildGUI();
		
		ChangeListener stateListener = new TranslationDialogStateListener(this);
		
		// Grouping makes the two modes exclusive; with neither selected, validation passes and
		// setupTransformationProperties leaves the transformation unchanged.
		ButtonGroup group = new ButtonGroup();
		
		btnTranslationByCoords.addChangeListener(stateListener);
		btnTranslationByTwoPoints.addChangeListener(stateListener);
		
		group.add(btnTranslationByCoords);
		group.add(btnTranslationByTwoPoints);
		
		// Syncs the enabled state once at build time; the listener ignores its event, so null is
		// accepted.
		stateListener.stateChanged(null);
		
		// Spinners accept any finite double, step by 0.5 and start at 0.
		translationXcoord.setMaximum(Double.MAX_VALUE);
		translationXcoord.setMinimum(-Double.MAX_VALUE);
		translationXcoord.setStepSize(0.5);
		translationXcoord.setValue(new Double(0));

		translationYcoord.setMaximum(Double.MAX_VALUE);
		translationYcoord.setMinimum(-Double.MAX_VALUE);
		translationYcoord.setStepSize(0.5);
		translationYcoord.setValue(new Double(0));
	}
	
	protected boolean checkInputSanity()
	{
		// Spinner values need no check, so only point mode can fail.
		if(btnTranslationByCoords.isSelected())
		{
			/* nothing to do, all spinners are valid */
		}
		else if(btnTranslationByTwoPoints.isSelected())
		{
			
			IPointObject translationStartPoint = (IPointObject) this.translationStartPoint.getObject();
			IPointObject translationEndPoint = (IPointObject) this.translationEndPoint.getObject();
				
			// Either missing point shows an error and returns false, which stops OK or Apply.
			if (translationStartPoint == null || translationEndPoint == null)
			{
				ViewHelpers.showErrorDialog(
						GuiUtils.getRootFrame(),
						SketchpadResources.getString("transformations.errors.translation-all-points-should-be-specified"));

				return false;
			}
		}
		
		return true;
	}

	public void setupTransformationProperties(AffineTransformationObject transformation)
	{
		if(btnTranslationByCoords.isSelected())
		{
			String transX = translationXcoord.getValue().toString();
			String transY = translationYcoord.getValue().toString();
			
			// The glue starts at a zero vector and the offset comes from expressions; a spinner at
			// 1.5 stores the string 1.5 under glue.x.
			transformation.setGlue(new FixedTranslateGlue(Vector2D.ZERO));
			transformation.getExpressions().setExpression("glue.x", transX);
			transformation.getExpressions().setExpression("glue.y", transY);
		}
		else if(btnTranslationByTwoPoints.isSelected())
		{
			IPointObject startPoint = (IPointObject) this.translationStartPoint.getObject();
			IPointObject endPoint = (IPointObject) this.translationEndPoint.getObject();
			
			// Start and end are passed in that order, so swapping the fields reverses the
			// translation direction.
			transformation.setGlue(new TranslateBy2PointsGlue(startPoint, endPoint));
		}
	}
	
}
