/*
 * Drives sheet navigation for a workbook through four named commands (create, remove, next,
 * previous). When the command manager already holds the pages group, it also adds one selectable
 * command per sheet. Every command goes through the action dispatcher to execute, which tells them
 * apart by the event hint: a string constant for the named commands, or an Integer sheet index for
 * the per-sheet ones. As a workbook sheet listener, it rebuilds the group when the sheet list
 * changes and re-marks the selected entry when the active sheet changes.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.AbstractVisitor;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.CommandManager;
import org.pietschy.command.Face;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.AbstractActionController;
import rus.sketchpad.control.impl.commands.SelectableActionCommand;
import rus.sketchpad.control.impl.commands.SimpleActionCommand;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.view.ViewHelpers;

public class WorkbookController extends AbstractActionController implements IWorkbookSheetListener {

	private static final Log log = LogFactory.getLog(WorkbookController.class);

	public static final String TYPE_ID = "workbook";

	public static final String CREATE_ID = "create-page";

	public static final String REMOVE_ID = "remove-page";

	public static final String NEXT_ID = "next-page";

	public static final String PREV_ID = "prev-page";

	public static final String GROUP_ID = "pages-group";

	public static final String HINT_CREATE = "create";

	public static final String HINT_REMOVE = "remove";

	public static final String HINT_NEXT = "next";

	public static final String HINT_PREV = "prev";

	/**
	 * Stays null unless the command manager already defines GROUP_ID when the commands are
	 * initialized; in that case both update methods do nothing.
	 */
	private CommandGroup pagesGroup;

	public WorkbookController() {
		super(TYPE_ID);
	}

	public void initialize(IApplicationGlobal global) {
		super.initialize(global);
		updateGroupContent();
		updateActivePage();
		getWorkbook().addWorkbookSheetsListener(this);
	}

	@Override
	protected void initializeActionCommand() {
		CommandManager mgr = getApplication().getViewManager().getCommandManager();
		if (mgr.isGroup(GROUP_ID)) {
			this.pagesGroup = mgr.getGroup(GROUP_ID);
		}
		SimpleActionCommand.createCommand(getActionDispatcher(), CREATE_ID, TYPE_ID, HINT_CREATE);
		SimpleActionCommand.createCommand(getActionDispatcher(), REMOVE_ID, TYPE_ID, HINT_REMOVE);
		SimpleActionCommand.createCommand(getActionDispatcher(), NEXT_ID, TYPE_ID, HINT_NEXT);
		SimpleActionCommand.createCommand(getActionDispatcher(), PREV_ID, TYPE_ID, HINT_PREV);
		getWorkbook().addWorkbookSheetsListener(this);
	}

	/**
	 * Discards all entries and adds one anonymous command per sheet in list order, with the
	 * sheet's position as its hint. For sheets A, B, C the hints are 0, 1, 2, which are the values
	 * execute passes to setActiveSheet.
	 */
	protected void updateGroupContent() {
		if (pagesGroup != null) {
			pagesGroup.reset();
			int i = 0;
			for (ISheet sheet : (List<ISheet>) getWorkbook().getSheets()) {
				SelectableActionCommand action = SelectableActionCommand.createAnonymousCommand(getActionDispatcher(), TYPE_ID, new Integer(i));
				Face face = action.getDefaultFace(true);
				face.setText(sheet.getName());
				face.setDescription(sheet.getName());
				pagesGroup.add(action);
				i++;
			}
		}
	}

	/**
	 * Selects the entry whose hint equals the active index and deselects all others. The shallow
	 * visitor descends into nested groups only through the explicit group visit below.
	 */
	protected void updateActivePage() {
		if (pagesGroup != null) {
			final Integer activeIndex = new Integer(getWorkbook().getActiveSheetIndex());
			pagesGroup.acceptVisitor(new AbstractVisitor(AbstractVisitor.SHALLOW) {
				@Override
				public void visit(ActionCommand action) {
					if (action instanceof SelectableActionCommand) {
						SelectableActionCommand prepare = (SelectableActionCommand) action;
						prepare.setSelected(activeIndex.equals(prepare.getEvent().getHint()));
					}
				}

				@Override
				public void visit(CommandGroup group) {
					conditionallyVisitChildren(group);
				}
			});
		}
	}

	/**
	 * The sheet list changed, so the entries are rebuilt before the selection is reapplied; the
	 * rebuilt entries start from their default state.
	 */
	public void sheetListChanged() {
		updateGroupContent();
		updateActivePage();
	}

	public void activeSheetChanged(ISheet oldActive, ISheet newActive) {
		updateActivePage();
	}

	public void execute(ActionControllerEvent e) {
		Object hint = e.getHint();
		IWorkbook wb = getWorkbook();
		if (HINT_CREATE.equals(hint)) {
			// The new sheet is created, added and made active before the settings controller is
			// invoked with the sheet-settings hint.
			ISheet sheet = getWorkbook().createSheet();
			wb.addSheet(sheet);
			wb.setActiveSheet(sheet);
			getActionDispatcher().invokeActionController(new ActionControllerEvent(null, "settings", "sheet-settings"));
		} else if (HINT_REMOVE.equals(hint)) {
			int res = ViewHelpers.showConfirmOkCancelDialog(GuiUtils.getRootFrame(), SketchpadResources.getString("gui.warning.removepage"));
			// Any dialog result other than CANCEL_OPTION removes the active sheet.
			if (res != JOptionPane.CANCEL_OPTION) {
				wb.removeSheet(getActiveSheet());
			}
		} else if (HINT_NEXT.equals(hint)) {
			// Wraps to the first sheet past the end. With 3 sheets and active index 2, index 3 is
			// out of range, so sheet 0 becomes active.
			int index = wb.getActiveSheetIndex() + 1;
			if (index >= wb.getSheets().size()) {
				wb.setActiveSheet(0);
			} else {
				wb.setActiveSheet(index);
			}
		} else if (HINT_PREV.equals(hint)) {
			// Wraps backwards: from index 0 the candidate -1 selects the last sheet, at size - 1.
			int index = wb.getActiveSheetIndex() - 1;
			if (index < 0) {
				wb.setActiveSheet(wb.getSheets().size() - 1);
			} else {
				wb.setActiveSheet(index);
			}
		} else if (hint instanceof Integer) {
			// Integer hints come from the per-sheet commands built in updateGroupContent.
			wb.setActiveSheet(((Integer) hint).intValue());
		}
	}
}
