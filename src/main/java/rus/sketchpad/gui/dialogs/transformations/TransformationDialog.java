/*
 * Base dialog for editing an affine transformation. It loads a shared Swixml layout, inserts a
 * subclass layout into settingsPanel, and wires OK, Apply, Cancel and Help to one listener.
 * Subclasses supply validation, hooks and the code that writes their settings into a
 * transformation, and the registered adapter is told of each OK, Apply or Cancel. The nested guard
 * keeps several object-chooser fields from holding the same object.
 */
package rus.sketchpad.gui.dialogs.transformations;

import java.awt.Frame;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.components.ObjectChooserField;
import rus.sketchpad.gui.dialogs.SwixmlDialog;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationObject;
import rus.sketchpad.view.ViewHelpers;

public abstract class TransformationDialog extends SwixmlDialog
{
	private static final Log log = LogFactory.getLog(TransformationDialog.class);
	final ISheet sheet;

	public JToggleButton btnTranslation;
	public JToggleButton btnRotation;
	public JToggleButton btnHomothety;
	public JToggleButton btnSymmetry;

	public JComponent settingsPanel;

	public JButton btnOK;
	public JButton btnAPPLY;
	public JButton btnCANCEL;
	public JButton btnHELP;
	
	protected AffineTransformationObject transformation;

	private TransformationDialogAdapter adapter;
	
	protected TransformationDialog(Frame parent, ISheet sheet, AffineTransformationObject transformation)
	{
		super(parent, "rus/sketchpad/gui/dialogs/transformations/TransformationDialog.xml");
		
		this.transformation = transformation;
		this.sheet = sheet;
		
		// setupInitialValues and then setupHooks run after sheet and transformation are assigned,
		// so overriding hooks can read both.
		setupInitialValues();
		
		setTitle(SketchpadResources.getString("transformation.dialog.title"));
		setupHooks();
	}
	
	/**
	 * Maps a type name to its dialog subclass; any other string throws IllegalArgumentException,
	 * null included, since equals on the literal is false for null.
	 */
	public static TransformationDialog createTransformationDialog(Frame parent, ISheet sheet, AffineTransformationObject transformation, String type)
	{
		if("translation".equals(type))	return new TranslationDialog(parent, sheet, transformation);
		if("rotation".equals(type))		return new RotationDialog(parent, sheet, transformation);
		if("reflection".equals(type))	return new ReflectionDialog(parent, sheet, transformation);
		if("homothety".equals(type))	return new HomothetyDialog(parent, sheet, transformation);
		
		throw new IllegalArgumentException("Unknown type of transformation: " + type);
	}
	
	public void setAdapter(TransformationDialogAdapter adapter) {
		this.adapter = adapter;
	}
	
	protected void buildGUI()
	{
		super.buildGUI();
		
		try
		{
			// The subclass layout is found from the runtime class, so each subclass gets its own
			// form inside settingsPanel; any load failure becomes an unchecked exception.
			swingEngine.insert(GuiUtils.findSwixmlDescriptor(getClass()), settingsPanel);
		}
		catch (Exception e)
		{
			throw new RuntimeException("Failed to create the dialog for " + getClass(), e);
		}
		
		TransformationDialogActionListener buttonsListener = new TransformationDialogActionListener(this); 
		btnAPPLY .addActionListener(buttonsListener);
		btnCANCEL.addActionListener(buttonsListener);
		btnOK    .addActionListener(buttonsListener);
		btnHELP  .addActionListener(buttonsListener);
	}

	/**
	 * Applies before hiding, so the adapter sees onAPPLY then onOK; input validation happens in
	 * the button listener, not here.
	 */
	public void onOK()
	{
		onAPPLY();
		setVisible(false);
		adapter.onOK();
	}

	public void onCANCEL()
	{
		setVisible(false);
		adapter.onCANCEL();
	}

	/**
	 * The handlers call the adapter without a null check, so setAdapter must come before any
	 * button is used.
	 */
	public void onAPPLY()
	{
		adapter.onAPPLY(); 
	}
	
	protected void setupInitialValues(){}
	
	protected abstract void setupHooks();

	protected abstract boolean checkInputSanity();
	
	public abstract void setupTransformationProperties(AffineTransformationObject transformation);

	/**
	 * Rejects choosing the same object in more than one of the guarded fields.
	 */
	public class _gathererGuard implements ChangeListener
	{
		/**
		 * Objects currently chosen in any guarded field; current maps each field to its own choice
		 * so that choice can be released when it changes.
		 */
		private final Set guarded;
		private final Map current = new HashMap();

		public _gathererGuard()
		{
			this.guarded = new HashSet();
		}

		/**
		 * The given set is used as is, so objects already in it count as taken.
		 */
		public _gathererGuard(Set guarded)
		{
			this.guarded = guarded;
		}

		public void stateChanged(ChangeEvent e)
		{
			ObjectChooserField field = (ObjectChooserField) e.getSource();
			ICanvasObject obj = field.getObject();
			// Frees the field's previous choice first. Example: start holds A, end holds B,
			// guarded is {A,B}; picking A in end removes B, finds A taken, warns and clears end.
			guarded.remove(current.put(field, obj));
			if(null == obj)
			{
				return;
			}

			if(guarded.contains(obj))
			{
				ViewHelpers.showWarningDialog(
						GuiUtils.getRootFrame(),
						MessageFormat.format(
								SketchpadResources.getString("objects-should-be-different"),
								obj));

				current.put(field, null);
				field.setObject(null);
			}
			else
			{
				guarded.add(obj);
			}
		}

		public void addGuardedField(ObjectChooserField field)
		{
			field.addChangeListener(this);
			current.put(field, field.getObject());
			// A field that starts empty adds null, which HashSet accepts; stateChanged returns
			// before checking a null choice.
			guarded.add(field.getObject());
		}
	}
}
