/*
 * Replaces the active sheet's selection with the parents or the children of the currently selected
 * persistent objects. The controller listens to the workbook for active sheet switches and to the
 * active sheet's selection. On each change, and whenever either command's hint changes, it
 * recomputes whether the two commands are enabled. They need the selection to report persistent
 * objects, no "block-action-command" hint and no suppressed controller invocation. execute picks
 * the direction from the event hint and collects the related objects without duplicates.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.HintChangeListener;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.AbstractActionController;
import rus.sketchpad.control.impl.commands.SimpleActionCommand;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;

/**
 * Selects the parents or the children of the selected objects.
 */
public class HighlightParentChildrenController extends AbstractActionController implements ChangeListener, IWorkbookSheetListener {
	
	private final static Log LOG = LogFactory.getLog(HighlightParentChildrenController.class);
	
	public final static String 	TYPE_ID 		= "highlight-parent-child";
	public final static String 	PARENTS_ID 		= "highlight-parents";
	public final static String 	CHILDREN_ID 	= "highlight-children";
	public final static String 	PARENTS_HINT 	= "parents";
	public final static String 	CHILDREN_HINT 	= "children";
	
	private SimpleActionCommand parentsCommand;
	private SimpleActionCommand childrenCommand;
	
	public HighlightParentChildrenController() {
		super(TYPE_ID);
	}
	
	@Override
	public void initialize(IApplicationGlobal app) {
		// Listeners are attached after super.initialize. stateChanged(null) is called once so both
		// commands start with a computed enabled state instead of waiting for the first selection
		// change.
		super.initialize(app);
		getWorkbook().addWorkbookSheetsListener(this);
		getActiveSheet().getSelection().addChangeListener(this);
		stateChanged(null);
	}

	@Override
	protected void initializeActionCommand() {
		parentsCommand = SimpleActionCommand.createCommand(
			getActionDispatcher(), PARENTS_ID, TYPE_ID, PARENTS_HINT);
		childrenCommand = SimpleActionCommand.createCommand(
			getActionDispatcher(), CHILDREN_ID, TYPE_ID, CHILDREN_HINT);
		// Any hint change on either command refreshes enablement, since isBlocked reads the
		// "block-action-command" hint from both.
		parentsCommand.addHintChangeListener(new HintChangeListener() {
			public void hintChanged(Object hintName, Object oldHint, Object newHint) {
				updateUI();
			}
		});
		childrenCommand.addHintChangeListener(new HintChangeListener() {
			public void hintChanged(Object hintName, Object oldHint, Object newHint) {
				updateUI();
			}
		});
	}
	
	public void stateChanged(ChangeEvent e) {
		updateUI();
	}
	
	/**
	 * A value under "block-action-command" on either command, or suppressed controller invocation
	 * in the dispatcher, blocks both commands together.
	 */
	private boolean isBlocked() {
		return 
			null != parentsCommand.getHint("block-action-command") || 
			null != childrenCommand.getHint("block-action-command") ||
			SketchpadApplication.getApplication().getActionDispatcher().isControllerInvocationSuppressed();
	}
	
	/**
	 * Both commands always get the same state. For example, a selection with persistent objects
	 * while the parents command carries a block hint disables parents and children alike.
	 */
	private void updateUI() {
		boolean hasPersistent = getActiveSheet().getSelection().hasPersistentObjects();
		boolean blocked = isBlocked();
		parentsCommand.setEnabled(hasPersistent && !blocked);
		childrenCommand.setEnabled(hasPersistent && !blocked);
	}
	
	public void sheetListChanged() {}
	
	/**
	 * Moves the selection listener from the old sheet to the new one, so only the active sheet's
	 * selection drives enablement. Either argument may be null.
	 */
	public void activeSheetChanged(ISheet oldActive, ISheet newActive) {
		if (null != oldActive) oldActive.getSelection().removeChangeListener(this);
		if (null != newActive) newActive.getSelection().addChangeListener(this);		
		stateChanged(null);
	}

	public void execute(ActionControllerEvent event) {
		// The selection is cleared only when children were found, so they replace it. When none
		// are found, a warning is shown, the selection is not cleared, and the empty list is still
		// passed to add.
		if (CHILDREN_HINT.equals(event.getHint())) {
			final List children = findChildren(getActiveSheet().getSelection().getPersistentObjects());
			if (!children.isEmpty()) {
				getActiveSheet().getSelection().clear();
			} else {				
				JOptionPane.showMessageDialog(null, 
					SketchpadResources.getString("controllers.highlight-children.no-children"), 
					SketchpadResources.getString("warning.title"), JOptionPane.PLAIN_MESSAGE);
			}
			getActiveSheet().getSelection().add(children);
		} else if (PARENTS_HINT.equals(event.getHint())) {  
			final List parents = findParents(getActiveSheet().getSelection().getPersistentObjects());
			if (!parents.isEmpty()) {
				getActiveSheet().getSelection().clear();
			} else {
				JOptionPane.showMessageDialog(null, 
					SketchpadResources.getString("controllers.highlight-parents.no-parents"), 
					SketchpadResources.getString("warning.title"), JOptionPane.PLAIN_MESSAGE);				
			}
			getActiveSheet().getSelection().add(parents);
		} else {
			// Any hint other than the two constants is rejected with an exception rather than
			// ignored.
			throw new IllegalArgumentException("Unrecognized hint:" + event.getHint());
		}
	}

	/**
	 * Collects the direct parents of each object in encounter order. contains keeps each parent
	 * once, so two selected points sharing one parent line yield a single entry.
	 */
	private List findParents(Collection objs) {
		final List res = new ArrayList(30);
		for(Iterator i = objs.iterator(); i.hasNext(); ) {
			final ICanvasObject o = (ICanvasObject) i.next();
			for(Iterator parentsIterator = o.getParents().iterator(); parentsIterator.hasNext(); ) {
				final ICanvasObject parent = (ICanvasObject) parentsIterator.next();
				if (!res.contains(parent)) {
					res.add(parent);
				}
			}
		}
		return res;
	}

	/**
	 * Scans every object on the active sheet once per given object and keeps those whose parents
	 * include it. The cost therefore grows with the selection size times the sheet size. An object
	 * that is a child of several given objects is added only once.
	 */
	private List findChildren(Collection objs) {
		final List res = new ArrayList(30);
		for(Iterator i = objs.iterator(); i.hasNext(); ) {
			final ICanvasObject object = (ICanvasObject) i.next();
			for(Iterator iterator = getActiveSheet().getObjects().iterator(); iterator.hasNext(); ) {
				final ICanvasObject canvasObject = (ICanvasObject) iterator.next();
				if (!res.contains(canvasObject)) {
					if (canvasObject.getParents().contains(object)) {
						res.add(canvasObject);
					}
				}
			}
		}
		return res;
	}
}
