package rus.sketchpad.gui.components;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;
import javax.swing.text.PlainDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.impl.controllers.ObjectGatherer;
import rus.sketchpad.gui.components.expression.IObjectGathererCallback;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.CLList;
import rus.sketchpad.helpers.Commons;
import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.helpers.filters.TypeObjectFilter;
import rus.sketchpad.model.ICanvasObject;

/**
 * <p/>
 * <b>GUI-usable component.</b> <br>
 * Editor for associating canvas objects with other objects. Consists of a text
 * field and a capture focus button. <br>
 * If button is pushed, field <i>enters</i> selection capture
 * mode and waits for user selection, objects which can appear in this field
 * should match {@link rus.sketchpad.helpers.filters.IBooleanObjectFilter} set
 * with {@link #setFilter(IBooleanObjectFilter)} method. <br>
 * If user selects an appropriate object, it's name is placed in the field
 * and {@link javax.swing.event.ChangeEvent} is fired. Object may be retrieved
 * with {@link #getObject()} in {@link javax.swing.event.ChangeListener}
 * implementations. <br>
 * While capturing inside a modal window, the window is hidden and a tool
 * window with the same field and button is shown instead. <br>
 * <b>Usage:</b> <br>
 * Create an instance with default constructor, set appropriate filter with
 * {@link #setFilter(IBooleanObjectFilter)}. Add custom
 * {@link javax.swing.event.ChangeListener implementations} and place component
 * in GUI. <br>
 * 
 * @see rus.sketchpad.helpers.filters.IBooleanObjectFilter
 */
public class ObjectChooserField extends ObjectGathererUser
{
	private static final Log log = LogFactory.getLog(ObjectChooserField.class);
	
	/** Icon for capture button. */
	private static final ImageIcon targetIcon = SketchpadResources.getIcon("icons/button-target.gif");
	
	/** Default title for tool window */
	private String title;
	
	/**
	 * @see #getObject()
	 * @see #setObject(rus.sketchpad.model.ICanvasObject)
	 */
	private ICanvasObject object;
	
	/** Filter which captured objects should match */
	private IBooleanObjectFilter filter;
	
	/** Helper text field shown in panel, not editable */
	private final JTextField textField = new JTextField(ObjectChooserField.EMPTY_VALUE);
	
	private final JToggleButton toggleButton = new JToggleButton();
	
	/** Receives gathered objects. */
	private final _gathererCallback gathererCallback = new _gathererCallback(this);
	
	/**
	 * Listeners get a change event only when setObject actually replaces the object.
	 */
	private final CLList listeners = new CLList();
	
	private ToolWindow toolWindow;
	
	/** Value displayed in filed if underlying object was void */
	public static final String EMPTY_VALUE = "----";
	
	
	/**
	 * Default vacant constructor. <br>
	 * Instantiates members and registers listeners.
	 */
	public ObjectChooserField()
	{
		application = SketchpadApplication.getApplication();
		// The gatherer is bound to this field's callback, so gathered objects and Escape presses
		// come back to this instance.
		gatherer = new ObjectGatherer(application, gathererCallback);
		
		// The inherited capture model drives the button. The tool window wraps the same model, so
		// both buttons show the same state.
		initGUI(this, captureFocusModel, toggleButton, textField);
		
		// A button press toggles capture: an active gatherer is released, otherwise capture
		// starts.
		captureFocusModel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (gatherer.isActive())
				{
					releaseFocus();
				} else
				{
					captureFocus();
				}
			}
		});
		
		addHierarchyListener(hierarchyListener);
		addComponentListener(componentAdapter);
	}
	
	
	/**
	 * While capturing, the parent dialog is hidden and the tool window is shown. An existing tool
	 * window is reused.
	 */
	protected void unsetParentModal()
	{
		if (parentWindow != null)
		{
			parentWindow.setVisible(false);
			
			parentWindowWasModal = true;
			
			if (toolWindow == null)
			{
				toolWindow = new ToolWindow(this);
			}
			
			toolWindow.setVisible(true);
		}
	}
	
	
	/**
	 * Requires that unsetParentModal ran first, so the tool window exists. It is discarded here,
	 * so the next capture builds a new one.
	 */
	protected void restoreParentModality()
	{
		if (parentWindow != null)
		{
			toolWindow.setVisible(false);
			toolWindow = null;
			
			parentWindow.setVisible(true);
		}
	}
	
	
	/**
	 * Initializes some GUI.
	 * 
	 * @param container
	 *            Container the field and button are placed in.
	 * @param buttonModel
	 *            Model which will be wrapped by button.
	 * @param toggleButton
	 *            Button instance.
	 * @param textField
	 *            Text field instance.
	 */
	protected static void initGUI(Container container, ButtonModel buttonModel, JToggleButton toggleButton, JTextField textField)
	{
		// The text field is 70dlu wide, then a 3dlu gap, then the button at its preferred width.
		container.setLayout(new FormLayout("fill:70dlu, 3dlu, pref", "fill:pref"));
		CellConstraints cc = new CellConstraints();
		
		// The field is read-only; its text changes only through setObject.
		textField.setEditable(false);
		textField.setAlignmentX(1.0f);
		
		container.add(textField, cc.xy(1, 1));
		container.add(toggleButton, cc.xy(3, 1));
		
		toggleButton.setIcon(targetIcon);
		
		toggleButton.setFocusPainted(false);
		toggleButton.setMargin(new Insets(0, 0, 0, 0));
		// The button wraps the given model rather than its own, so all buttons built here share
		// one capture state.
		toggleButton.setModel(buttonModel);
	}
	
	
	/**
	 * Gets captured object.
	 * 
	 * @return Selected object or null if none was yet selected.
	 */
	public ICanvasObject getObject()
	{
		return object;
	}
	
	
	/**
	 * Text and listeners are touched only when the object differs by nullSafeEquals. Null shows
	 * EMPTY_VALUE; otherwise the object's toString is shown.
	 */
	public void setObject(ICanvasObject o)
	{
		if (!Commons.nullSafeEquals(object, o))
		{
			object = o;
			
			if (o == null)
			{
				textField.setText(ObjectChooserField.EMPTY_VALUE);
			} else
			{
				textField.setText(o.toString());
			}
			
			listeners.fireStateChange(this);
		}
	}
	
	
	public void setEnabled(boolean value)
	{
		super.setEnabled(value);
		
		// Only the text field follows the enabled state here; the button is not changed.
		textField.setEnabled(value);
	}
	
	
	/**
	 * Return integral property of this field
	 * 
	 * @return Object filer
	 */
	public IBooleanObjectFilter getFilter()
	{
		return filter;
	}
	
	
	/**
	 * Sets integral property of this field
	 * 
	 * @param aFilter
	 *            Filter set to ( not <code>null</code>)
	 * @throws NullPointerException
	 *             if <code>aFilter</code> is <code>null</code>
	 */
	public void setFilter(IBooleanObjectFilter aFilter)
	{
		// Null is rejected before anything is stored, so this field and the gatherer always hold
		// the same filter.
		if (aFilter == null)
		{
			throw new NullPointerException("filter can't be null");
		}
		
		filter = aFilter;
		
		gatherer.setFilter(aFilter);
	}
	
	
	/**
	 * @param name
	 *            Fully qualified class name for filter class used
	 * @throws ClassNotFoundException
	 *             if class could not be found
	 */
	public void setFilterClass(String name) throws ClassNotFoundException
	{
		// The name must be fully qualified for Class.forName. Captured objects must then match
		// that type.
		setFilter(new TypeObjectFilter(Class.forName(name)));
	}
	
	
	public void addChangeListener(ChangeListener l)
	{
		listeners.add(l);
	}
	
	
	public void removeChangeListener(ChangeListener l)
	{
		listeners.remove(l);
	}
	
	
	/**
	 * @return Returns the title.
	 */
	public String getTitle()
	{
		return title;
	}
	
	
	/**
	 * @param title
	 *            The title to set.
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	
	public static void main(String[] args)
	{
		
	}
	
	
	/**
	 * Passes gatherer events on to the owning chooser.
	 */
	static final class _gathererCallback implements IObjectGathererCallback
	{
		private final ObjectChooserField chooser;
		
		
		private _gathererCallback(final ObjectChooserField chooser)
		{
			this.chooser = chooser;
		}
		
		
		public void dispatchEvent(KeyEvent e)
		{
			// Escape ends capture on key release and leaves the current object unchanged.
			if (e.getID() == KeyEvent.KEY_RELEASED && e.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				chooser.releaseFocus();
			}
		}
		
		
		public void objectGathered(ICanvasObject gathered)
		{
			// The object is stored and listeners are notified before capture is released.
			chooser.setObject(gathered);
			
			chooser.releaseFocus();
		}
		
		
		public void focusCaptured()
		{
		}
		
		
		public void focusReleased()
		{
		}
	}
	
	
	/**
	 * Stands in for the hidden modal parent during capture. It shares the capture model and the
	 * text document, so it mirrors the field.
	 */
	static class ToolWindow extends JDialog
	{
		private final JTextField textField = new JTextField();
		
		private final JToggleButton button = new JToggleButton();
		
		private final WindowListener windowListener = new WindowAdapter()
		{
			public void windowOpened(WindowEvent e)
			{
				setTitle(chooser.getTitle());
				chooser.setToolTipText(chooser.getToolTipText());
			}
			
			
			// Closing ends capture, then cuts this window off from the shared model and document.
			public void windowClosing(WindowEvent e)
			{
				chooser.releaseFocus();
				
				removeWindowListener(this);
				button.setModel(null);
				textField.setDocument(new PlainDocument());
			}
		};
		
		private final ObjectChooserField chooser;
		
		
		/**
		 * @param _chooser
		 *            Field whose capture model and document are shared.
		 */
		public ToolWindow(ObjectChooserField _chooser)
		{
			// The parent window must exist and its owner must be a JFrame, or this cast fails.
			super((JFrame) _chooser.getParentWindow().getOwner());
			
			chooser = _chooser;
			
			JPanel contentPane = (JPanel) getContentPane();
			
			ObjectChooserField.initGUI(contentPane, _chooser.captureFocusModel, button, textField);
			// Sharing the document makes text set by the chooser appear here too.
			textField.setDocument(_chooser.textField.getDocument());
			
			contentPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 12));
			addWindowListener(windowListener);
			setResizable(false);
			// pack runs before getSize, so the size used below is the real one.
			pack();
			Dimension parentSize = getOwner().getSize();
			Dimension mySize = getSize();
			
			// For an 800x600 owner and a 150-wide window, the window is placed at (500, 180): x is
			// the owner width minus twice this width, y is 30% of the owner height.
			setLocation(parentSize.width - (mySize.width * 2), (int) (parentSize.height * 0.3));
		}
	}
}
