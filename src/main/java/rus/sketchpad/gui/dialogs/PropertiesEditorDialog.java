/*
 * Edits the properties of one resolved object in a dialog whose form the superclass loads, through
 * a buffered bean model, so field edits reach the object only when committed. makeBindings wraps
 * the target, creates a fresh commit trigger and bean model, and binds the form components to that
 * model. OK and Apply fire the trigger, repaint the canvas and mark an undo breakpoint, while
 * Cancel and Escape flush the buffer instead. When a commit fails, the error is shown and the
 * sheet's undo manager is asked to undo. rebind switches to another target by rebuilding the form
 * inside the same dialog.
 */
package rus.sketchpad.gui.dialogs;

import com.jgoodies.binding.value.Trigger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.helpers.binding.BufferedBeanModel;
import rus.sketchpad.helpers.binding.BufferedUndoableBeanModel;
import rus.sketchpad.helpers.binding.IBeanModel;
import rus.sketchpad.helpers.binding.IObjectResolver;
import rus.sketchpad.helpers.binding.SheetResolverFactory;
import rus.sketchpad.view.IViewCanvas;
import rus.sketchpad.view.ViewHelpers;

public class PropertiesEditorDialog extends SwixmlDialog {
	private final static Log log = LogFactory.getLog(PropertiesEditorDialog.class);
	
	// Controls for binding
	protected JButton btnOK;
	protected JButton btnAPPLY;
	protected JButton btnCANCEL;
	protected JButton btnHELP;
	/**
	 * One listener is shared by all four buttons and tells them apart by event source.
	 */
	private ActionListener actionListener;
	
	protected ISheet sheet;
	protected IViewCanvas viewCanvas;
	protected IObjectResolver target;
	protected IObjectResolver wrappedTarget;
	protected IBeanModel beanModel;
	protected Trigger commitTrigger;
	/**
	 * Final and set in every constructor after super() but before makeBindings, because
	 * createBeanModel reads it to choose the undoable model.
	 */
	protected final boolean undoable;
	
	public PropertiesEditorDialog(ISheet sheet, IViewCanvas viewCanvas, IObjectResolver target) {
		undoable = true;
		makeBindings(sheet, viewCanvas, target);
	}

	public PropertiesEditorDialog(ISheet sheet, IViewCanvas viewCanvas, IObjectResolver target, String xulFormPath) {
		super(xulFormPath);
		undoable = true;
		makeBindings(sheet, viewCanvas, target);
	}
	
	public PropertiesEditorDialog(ISheet sheet, IViewCanvas viewCanvas, IObjectResolver target, String xulFormPath, boolean undoable) {
		super(xulFormPath);
		this.undoable = undoable; 
		makeBindings(sheet, viewCanvas, target);
	}

	public PropertiesEditorDialog(ISheet sheet, IViewCanvas viewCanvas, IObjectResolver target, boolean undoable) {
		this.undoable = undoable; 
		makeBindings(sheet, viewCanvas, target);
	}

	/**
	 * Runs from the superclass constructor's buildGUI, before this class's field initializers, so
	 * the listener is created here lazily. The null check keeps the same instance across the
	 * rebuild done by rebind, which lets the button setters detach it from the old buttons.
	 * escapeAction is looked up only when Cancel fires, and by then it has been assigned.
	 */
	protected void assingComponents(Map idMap) {
		if (actionListener == null)
			actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (e.getSource() == btnOK) {
						try {
							commitTrigger.triggerCommit();
							viewCanvas.queueRepaint();
							sheet.getUndoManager().addBreakpoint(
								SketchpadResources.formatMessage("undo.set-properties.description.single", target.getValue())
							);
							dispose();
						} catch (Throwable ex) {
							log.error("Error applying properies", ex );
							ViewHelpers.showErrorDialog(
								PropertiesEditorDialog.this, 
								SketchpadResources.formatMessage("error.apply-properties", 
									GuiUtils.getRootCause(ex).getMessage() 
								) 
							);
							// Any Throwable from the commit, the repaint or the breakpoint lands
							// here; after the error dialog the sheet's undo manager is asked to
							// undo, and the dialog stays open.
							sheet.getUndoManager().undo();
						}
					} else if (e.getSource() == btnAPPLY) {
					//	Commit the buffered values without closing the dialog
						try {
							commitTrigger.triggerCommit();
							viewCanvas.queueRepaint();
							sheet.getUndoManager().addBreakpoint(
								SketchpadResources.formatMessage("undo.set-properties.description.single", target.getValue())
							);
						} catch (Throwable ex) {
							log.error("Error applying properies", ex );
							ViewHelpers.showErrorDialog(
								PropertiesEditorDialog.this, 
								SketchpadResources.formatMessage("error.apply-properties", 
									GuiUtils.getRootCause(ex).getMessage() 
								) 
							);
							sheet.getUndoManager().undo();
						}
					} else if (e.getSource() == btnCANCEL) {
					//	Reset all values to the original target and close the dialog
						escapeAction.actionPerformed(e);
					} else if (e.getSource() == btnHELP) {
					//	Display the help
						String helpID = GuiUtils.findHelpID((JComponent) getContentPane());
						sheet.getWorkbook().getApplication().getHelpBroker().showHelp(helpID);
					}
				}
			};
		super.assingComponents( idMap );
	}

/**
	Rebinds the dialog to another object without creating a new dialog
	@param target - A new object to be bound to the dialog
*/
	public void rebind(IObjectResolver target) {
		// Discards edits still buffered for the old target before its form is torn down.
		if (commitTrigger != null) commitTrigger.triggerFlush();
		getContentPane().removeAll();
		((JComponent) getContentPane()).unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
		// Creates a new SwingEngine and calls assingComponents again, which reuses the existing
		// listener.
		buildGUI();
		// Passes the current sheet and canvas fields, so only the target changes.
		makeBindings(sheet, viewCanvas, target);
		// Register the escape action on the rebuilt content pane
		((JComponent) getContentPane()).registerKeyboardAction(escapeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		requestFocus();
	}
	
	protected void makeBindings(ISheet sheet, IViewCanvas viewCanvas, IObjectResolver target) {
		this.sheet = sheet;
		this.viewCanvas = viewCanvas;
		this.target = target;
		// The bean model sees an objectWrapper rather than the target itself, so the form reaches
		// the resolved object through its "target" property.
		wrappedTarget = new resolverWrapper(target);
		// Each binding gets a new trigger, so OK, Apply and Cancel act only on the bean model
		// created below.
		commitTrigger = new Trigger();
		// Must follow the two lines above, since createBeanModel passes commitTrigger and
		// wrappedTarget.
		beanModel = createBeanModel(sheet);
	    GuiUtils.bindComponents(swingEngine.getIdMap(), beanModel, this);
	    // The title is the target value's string form, so a null value throws NullPointerException
	    // here.
	    setTitle(target.getValue().toString());
	    pack();
	}

	protected IBeanModel createBeanModel(ISheet sheet) {
		// Undoable models also get the sheet's undo manager and a resolver factory for the sheet;
		// both kinds are driven by the same commit trigger.
		if (undoable)
			return new BufferedUndoableBeanModel(sheet.getUndoManager(), commitTrigger, wrappedTarget, new SheetResolverFactory(sheet));
		else
			return new BufferedBeanModel(commitTrigger, wrappedTarget);
	}

	public JButton getBtnOK() {
		return btnOK;
	}

	public void setBtnOK(JButton btnOK) {
		// Detaches the shared listener from a replaced button so that both buttons do not fire it;
		// a null argument throws NullPointerException at addActionListener.
		if (this.btnOK != null)
			this.btnOK.removeActionListener(actionListener);
		this.btnOK = btnOK;
		btnOK.addActionListener(actionListener);
		// Makes Enter in the dialog activate OK.
		getRootPane().setDefaultButton(btnOK);
	}

	public JButton getBtnAPPLY() {
		return btnAPPLY;
	}

	public void setBtnAPPLY(JButton btnAPPLY) {
		if (this.btnAPPLY != null)
			this.btnAPPLY.removeActionListener(actionListener);
		this.btnAPPLY = btnAPPLY;
		btnAPPLY.addActionListener(actionListener);
	}

	public JButton getBtnCANCEL() {
		return btnCANCEL;
	}

	public void setBtnCANCEL(JButton btnCANCEL) {
		if (this.btnCANCEL != null)
			this.btnCANCEL.removeActionListener(actionListener);
		this.btnCANCEL = btnCANCEL;
		btnCANCEL.addActionListener(actionListener);
	}

	public JButton getBtnHELP() {
		return btnHELP;
	}

	public void setBtnHELP(JButton btnHELP) {
		if (this.btnHELP != null)
			this.btnHELP.removeActionListener(actionListener);
		this.btnHELP = btnHELP;
		btnHELP.addActionListener(actionListener);
	}
	
	public ISheet getSheet() {
		return sheet;
	}

	public IViewCanvas getViewCanvas() {
		return viewCanvas;
	}

	public IObjectResolver getTarget() {
		return target;
	}

	public IBeanModel getBeanModel() {
		return beanModel;
	}

	public Trigger getCommitTrigger() {
		return commitTrigger;
	}

	/**
	 * Flushing resets the buffered values to the target's current ones, so uncommitted edits are
	 * dropped before the dialog is disposed.
	 */
	private final Action escapeAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			commitTrigger.triggerFlush();
			dispose();
		}
	};

	/**
	 * Exposes the resolved object as the "target" property for binding.
	 */
	public static class objectWrapper {
		private IObjectResolver resolver;
		
		public objectWrapper(IObjectResolver resolver) {
			super();
			this.resolver = resolver;
		}

		/**
		 * Resolves on every call, so the bindings see the resolver's current object.
		 */
		public Object getTarget() {
			return resolver.getValue();
		}
	}

	static class resolverWrapper implements IObjectResolver {
		private objectWrapper objectWrapper;
		
		public resolverWrapper(IObjectResolver resolver) {
			super();
			this.objectWrapper = new objectWrapper(resolver); 
		}

		public Object getValue() {
			// Returns the same wrapper instance each time, created once per resolver.
			return objectWrapper;
		}
	}
}
